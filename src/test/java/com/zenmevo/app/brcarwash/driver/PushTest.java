/*
 * Feeds Firebase messages straight into MyFirebaseMessagingService and checks the outcome of each.
 * An ordinary message posts a notification whose tap opens MainActivity. An account-closure type
 * forces a sign-out, and an unreadable payload posts nothing. A token pushed before sign-in
 * reaches the server. Payloads arrive as a JSON string under the "message" data key, and
 * notifications are read back from the NotificationManager shadow.
 */
package com.zenmevo.app.brcarwash.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.zenmevo.app.brcarwash.driver.firebase.MyFirebaseMessagingService;
import com.zenmevo.app.brcarwash.driver.helper.AppPrefs;
import com.zenmevo.app.brcarwash.driver.helper.Constants;
import com.zenmevo.app.brcarwash.driver.ui.activities.LoginActivity;
import com.zenmevo.app.brcarwash.driver.ui.activities.MainActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTest {

    private static MyFirebaseMessagingService service() {
        // A fresh service is created for each call, so no instance state is shared between
        // messages.
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    private static List<Notification> receive(String message) {
        // The JSON payload goes in as one string under the "message" key. The returned list holds
        // every notification posted so far in the test, not just this message's.
        service().onMessageReceived(new RemoteMessage.Builder("driver@fcm").addData("message", message).build());
        return posted();
    }

    private static List<Notification> posted() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void dataMessagePostsANotificationOpeningMain() {
        // A user id is set so that the test can check that an ordinary notification leaves it in
        // place.
        AppPrefs.setStringKeyvaluePrefs(app(), AppPrefs.KEY_UID, "1");
        List<Notification> posted = receive("{\"type\":\"NewTask\",\"message\":\"A new task is waiting\"}");
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(app().getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new task is waiting", notification.extras.getString(Notification.EXTRA_TEXT));
        // The pending intent's saved intent names MainActivity and carries the payload type under
        // Constants.NOTIFICATION_TYPE.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("NewTask", opens.getStringExtra(Constants.NOTIFICATION_TYPE));
        assertEquals("1", AppPrefs.getStringKeyvaluePrefs(app(), AppPrefs.KEY_UID));
        // The message only posts a notification and starts no activity by itself.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void deactivatedOrDeletedDriverIsSignedOut() {
        // Both "DEACTIVATED" in capitals and "deleted" in lower case sign the driver out. The user
        // id is reset before each round, and getNextStartedActivity takes each round's login
        // intent off the queue.
        for (String type : new String[] {"DEACTIVATED", "deleted"}) {
            AppPrefs.setStringKeyvaluePrefs(app(), AppPrefs.KEY_UID, "1");
            receive("{\"type\":\"" + type + "\",\"message\":\"Your account is closed\"}");
            assertEquals("", AppPrefs.getStringKeyvaluePrefs(app(), AppPrefs.KEY_UID));
            Intent login = shadowOf(app()).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            // NEW_TASK lets the login screen start from the service, and CLEAR_TASK clears the
            // activities below it.
            assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        }
    }

    @Test
    public void messageThatIsNotJsonOrMissingPostsNothing() {
        assertTrue(receive("not json").isEmpty());
        // A message with no data at all is also ignored.
        service().onMessageReceived(new RemoteMessage.Builder("driver@fcm").build());
        assertTrue(posted().isEmpty());
    }

    @Test
    public void newDeviceTokenIsSentAtSignIn() {
        // The token arrives before any sign-in, and the sign-in that follows delivers it to the
        // server.
        service().onNewToken("token-from-firebase");
        signIn(EMAIL, PASSWORD);
        assertEquals("token-from-firebase", server.driver(EMAIL).device_token);
    }
}
