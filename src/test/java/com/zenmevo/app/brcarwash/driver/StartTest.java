/*
 * Checks the app's entry path under Robolectric. The launch intent that the package manager
 * resolves for this package must name LoginActivity. Starting that activity from the same intent
 * must run inside MyApplication and show the email field, the password field and the login button.
 */
package com.zenmevo.app.brcarwash.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenmevo.app.brcarwash.driver.commonclasses.MyApplication;
import com.zenmevo.app.brcarwash.driver.ui.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherIntentOpensSignInWithTheApplication() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());

        // setup() takes the activity through create, start, resume and visible, so isShown() can
        // be true for its views.
        Activity screen = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        assertTrue(screen.getApplication() instanceof MyApplication);
        assertTrue(screen.findViewById(R.id.mEditEmail).isShown());
        assertTrue(screen.findViewById(R.id.mEditPassword).isShown());
        assertTrue(screen.findViewById(R.id.mButtonLogin).isShown());
    }
}
