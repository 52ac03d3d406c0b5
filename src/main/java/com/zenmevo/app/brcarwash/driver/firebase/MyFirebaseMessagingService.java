/*
 * Shows push messages from Firebase Cloud Messaging as notifications and signs the driver out when
 * the account is deactivated or deleted. onMessageReceived reads the data map's "message" entry as
 * a JSON object and takes its "type" and "message" fields. For the two account-removal types it
 * blanks the stored uid and restarts at LoginActivity. It then hands the type and text to the
 * static sendNotification. onNewToken only saves the token in AppPrefs. The instance fields and
 * the static NotificationManager are overwritten on every message.
 */
package com.zenmevo.app.brcarwash.driver.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zenmevo.app.brcarwash.driver.R;
import com.zenmevo.app.brcarwash.driver.helper.AppPrefs;
import com.zenmevo.app.brcarwash.driver.helper.Constants;
import com.zenmevo.app.brcarwash.driver.ui.activities.LoginActivity;
import com.zenmevo.app.brcarwash.driver.ui.activities.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
	private static final String TAG = "MyFirebaseMsgService";

	private static NotificationManager mNotificationManager;
	/**
	 * Android reads this as alternating off/on times in milliseconds: wait 1s, vibrate 1s, pause
	 * 1s, vibrate 1s, pause 1s.
	 */
	private static final long[] vPattern = { 1000, 1000, 1000, 1000, 1000 };

	/**
	 * These three fields hold only the latest message; each call overwrites them.
	 */
	Context context;
	String notificationType;
	String notificationMessage;

	/**
	 * Called when message is received.
	 * @param remoteMessage Object representing the message received from FCM.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Log.d(TAG, "From: " + remoteMessage.getFrom());
		Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification());
		Log.d(TAG, "Data Message Body: " + remoteMessage.getData());

		context = this;
		// Only the data payload is used, and its "message" value must itself be a JSON string. A
		// null result skips the message with no notification.
		JSONObject jsonObject = parseNotification(context, remoteMessage.getData());
		if (jsonObject != null) {
			try {
				// getString throws when "type" or "message" is absent; the catch below then drops
				// the message, so no logout and no notification happen.
				notificationType = jsonObject.getString("type");
				notificationMessage = jsonObject.getString("message");

				// The match ignores case, so a type of "deleted" also logs the driver out.
				if (notificationType.equalsIgnoreCase(Constants.DEACTIVE_USER) || notificationType.equalsIgnoreCase(Constants.DELETE_USER)) {
					// The uid is blanked rather than removed; AppPrefs string getters return ""
					// for both cases, so readers see no signed-in user either way.
					AppPrefs.setStringKeyvaluePrefs(this, AppPrefs.KEY_UID, "");
					Intent logoutIntent = new Intent(this, LoginActivity.class);
					// NEW_TASK is needed to start an activity from a service context. CLEAR_TASK
					// drops the existing back stack, so Back cannot return to signed-in screens.
					logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(logoutIntent);
				}
				// Runs for every type, including right after the logout above.
				sendNotification(context, notificationType, notificationMessage);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Firebase hands each new device token here; sign-in sends the stored one to the server.
	 */
	@Override
	public void onNewToken(String token) {
		AppPrefs.setStringKeyvaluePrefs(this, AppPrefs.KEY_DEVICE_TOKEN, token);
	}

	/**
	 * Returns null when the map is null or its "message" entry is missing or fails to parse as a
	 * JSON object.
	 */
	private JSONObject parseNotification(Context context, Map<String, String> map) {
		if (map != null && map.get("message") != null) {
			String details = map.get("message");

			try {
				return new JSONObject(details);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Static so it can be called with any Context; any exception is printed and no notification is
	 * posted.
	 */
	public static void sendNotification(Context ctx, String type, String msg) {

		try {

			mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

			@SuppressWarnings("static-access")
			Integer notificationID = (int) System.currentTimeMillis();

			String appname = ctx.getResources().getString(R.string.app_name);

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx);

			// The collapsed view shows msg as content text; BigTextStyle shows the full text when
			// expanded.
			mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
			mBuilder.setContentTitle(appname);
			mBuilder.setContentText(msg);

			Intent intent = new Intent(ctx, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra(Constants.NOTIFICATION_TYPE, type);

			@SuppressWarnings("deprecation")
			PendingIntent contentIntent = PendingIntent.getActivity(ctx, notificationID, intent, 0);

			Bitmap iconbitmap = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher);
			mBuilder.setContentIntent(contentIntent);
			mBuilder.setSmallIcon(R.mipmap.ic_launcher);
			mBuilder.setLargeIcon(iconbitmap);

			mBuilder.setVibrate(vPattern);
			mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			// Tapping the notification removes it.
			mBuilder.setAutoCancel(true);

			mNotificationManager.notify(notificationID, mBuilder.build());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
