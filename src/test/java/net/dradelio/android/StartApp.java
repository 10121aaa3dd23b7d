/*
 * Follows the app from its launcher to the first screen the launcher starts, then renders that
 * screen's decor view into a bitmap. launch turns an intent's component class name into an
 * activity built and set up through Robolectric. The same helper therefore opens both the launcher
 * and the activity it routes to.
 */
package net.dradelio.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host would: runs the backend stand-in, opens the launcher activity, follows
 * it to the screen it routes to and saves that screen as target/start.png.
 * Run with: mvn -q -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public class StartApp {

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // Resolves the activity class by name; an intent without a component throws
        // NullPointerException here.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        BackendServer server = TestBackend.start();
        QHDApplication app = TestBackend.app();
        Activity launcher = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The launcher must start another activity during setup; if it started none, the intent is
        // null and launch fails.
        Activity screen = launch(shadowOf(launcher).getNextStartedActivity());
        // An always-true condition still runs one main-looper pass and a 10 ms sleep, letting
        // posted work settle before drawing.
        TestBackend.await(() -> true);

        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows the 960x540 dp landscape
        // qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(screen.getClass().getSimpleName() + " saved to target/start.png");
        server.stop();
    }
}
