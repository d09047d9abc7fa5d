/*
 * Walks the app from its splash screen the way a user would: it accepts the consent dialog if one
 * is shown, logs in, and opens the main screen. Each screen it reaches is laid out at 720×1280
 * pixels, drawn to a PNG under target/screens/, and its path is printed. next() links the steps.
 * It waits for the current screen to start another, builds that screen from the captured intent,
 * waits two seconds for content to load, and then draws it.
 */
package android.fly.com.flystation;

import android.app.Activity;
import android.content.Intent;
import android.fly.com.flystation.dialog.AgreeUserPrivacyDialog;
import android.fly.com.flystation.newui.activity.SplashActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start here (README): the stand-in server, then SplashActivity under Robolectric,
 * as a user goes: consent, login with a seeded account, the main screen. Each screen is printed
 * and drawn to target/screens/. Run with: mvn -B test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends ServerTestBase {

    @Test
    public void start() throws Exception {
        // setup() takes the splash through create, start and resume, so its views and any dialog
        // it opens exist before it is drawn.
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(screen);
        // The consent dialog is looked up only by its tag. When none is shown, the lookup gives
        // null, the instanceof check fails, and the flow goes on without tapping.
        DialogFragment consent = (DialogFragment) ((SplashActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("AgreeUserPrivacyDialog");
        if (consent instanceof AgreeUserPrivacyDialog) {
            tap(consent.requireDialog().findViewById(R.id.btnConfirm));
        }
        // Waits until the splash starts the login screen, then builds that screen from the intent.
        screen = next(screen);
        ((EditText) screen.findViewById(R.id.etUserName)).setText(System.getProperty("user", "13800000001"));
        ((EditText) screen.findViewById(R.id.etPassword)).setText(System.getProperty("password", "123456"));
        tap(screen.findViewById(R.id.btnLogin));
        // Waiting for the login screen to finish ensures the intent read next is the one for the
        // screen after a successful login.
        idleUntil(screen::isFinishing);
        next(screen);
    }

    private Activity next(Activity from) throws Exception {
        // peekNextStartedActivity leaves the intent queued; getNextStartedActivity on the next
        // line takes it off the queue.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // asSubclass throws ClassCastException if the intent's component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        // Uses a wall-clock deadline of 2000 ms rather than a looper condition, so loads still in
        // progress have time to finish while idleUntil runs.
        long loaded = System.currentTimeMillis() + 2000;
        idleUntil(() -> System.currentTimeMillis() > loaded);
        show(screen);
        return screen;
    }

    private static void show(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        // An exact measure and layout gives the same size whatever display Robolectric has
        // configured. Without them, the views would still be unlaid and the bitmap would come out
        // empty.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file is named after the screen's simple class name, so a screen shown twice
        // overwrites its earlier image.
        File file = new File("target/screens/" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + screen.getClass().getName() + " -> " + file);
    }
}
