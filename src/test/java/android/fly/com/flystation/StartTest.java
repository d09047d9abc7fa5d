package android.fly.com.flystation;

import android.fly.com.flystation.dialog.AgreeUserPrivacyDialog;
import android.fly.com.flystation.newui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchAsksConsent() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("AgreeUserPrivacyDialog"));
    }
}
