/*
 * The host's part of starting the app, which runs under Robolectric here: the server stand-in up on
 * a free local port, the app's settings pointed at it, the launcher intent from the manifest
 * started, and the screen that shows printed (activity and visible texts). With -Demail and
 * -Dpassword it then signs in from that screen, as a driver would, and prints what follows.
 * Run: mvn -q test -Dtest=StartApp [-Demail=... -Dpassword=...]
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmevo.app.brcarwash.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(StandInServer.SEED);
        System.out.println("Server stand-in at " + server.startForApp());

        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = start(launcher);
        String email = System.getProperty("email");
        if (email != null) {
            ((EditText) screen.findViewById(R.id.mEditEmail)).setText(email);
            ((EditText) screen.findViewById(R.id.mEditPassword)).setText(System.getProperty("password", ""));
            screen.findViewById(R.id.mButtonLogin).performClick();
            for (int i = 0; i < 250 && shadowOf(screen).peekNextStartedActivity() == null && ShadowToast.getLatestToast() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
            if (shadowOf(screen).peekNextStartedActivity() != null) {
                start(shadowOf(screen).getNextStartedActivity());
            }
        }
        server.stop();
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + type.getName());
        print(activity.getWindow().getDecorView());
        return activity;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && (((TextView) view).length() > 0 || ((TextView) view).getHint() != null)) {
            TextView text = (TextView) view;
            String kind = view instanceof EditText ? "field" : view.isClickable() ? "button" : "text";
            System.out.println("  " + kind + ": " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
