/*
 * Shared base for the app's Robolectric tests. Each test gets its own StandInServer, built from
 * StandInServer.SEED and stopped afterwards, and the helpers drive real activities against it.
 * Most helpers return at once, so tests pair an action with waitFor or next. Those two pump the
 * main looper until a reply or a started activity shows up. login only taps the button, while
 * signIn also waits for MainActivity.
 */
package com.zenmevo.app.brcarwash.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.zenmevo.app.brcarwash.driver.ui.activities.LoginActivity;
import com.zenmevo.app.brcarwash.driver.ui.activities.MainActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Base of the app's tests: a fresh server stand-in per test, with the app's settings pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Sign-in pairs that tests expect the seeded server to accept; ProfileTest checks the profile
     * values that belong to EMAIL.
     */
    protected static final String EMAIL = "sam.driver@example.com";
    protected static final String PASSWORD = "washer123";
    protected static final String IDLE_EMAIL = "alex.idle@example.com";
    protected static final String IDLE_PASSWORD = "quiet4567";

    /**
     * startServer replaces this in every test, so no server state carries over. url is the address
     * startForApp returned, and tests use it to check uploaded image links.
     */
    protected StandInServer server;
    protected String url;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(StandInServer.SEED);
        url = server.startForApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, as replies arrive from the stand-in. */
    protected static void waitFor(BooleanSupplier condition) {
        // Each round advances the main looper's clock by 20 ms, checks the condition, then sleeps
        // 20 ms of real time so background threads can deliver replies. 500 rounds bound the wait
        // at about 10 s of real sleep before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked only after idling, so even a condition that is already true
            // costs one round. waitFor(() -> true) uses this to flush pending main-looper work.
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    protected static void waitForToast(String text) {
        // Only the latest toast is compared, so a matching toast that is still the latest
        // satisfies the wait at once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the activity to start another one by its name, and starts that one as the phone would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // The wait ends only at an intent that names a component. getNextStartedActivity then
        // removes that intent from the queue, so each started activity is taken once and the next
        // call sees the one after it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
                && shadowOf(from).peekNextStartedActivity().getComponent() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String field(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    protected static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    protected static LoginActivity login(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.mEditEmail, email);
        type(login, R.id.mEditPassword, password);
        login.findViewById(R.id.mButtonLogin).performClick();
        return login;
    }

    protected static RecyclerView drawer(MainActivity main) {
        return main.findViewById(R.id.RecyclerView);
    }

    protected static void tapDrawerRow(MainActivity main, int position) {
        // The row must already be laid out, since findViewHolderForAdapterPosition gives null for
        // a position with no bound view holder.
        drawer(main).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    protected static MainActivity signIn(String email, String password) {
        MainActivity main = next(login(email, password), MainActivity.class);
        assertNotNull(main);
        return main;
    }
}
