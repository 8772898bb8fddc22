/*
 * Launches the app through AppDriver and idles a second. It logs in only when a user is given and
 * the Login screen is showing. Then it reports the current activity every three seconds for the
 * requested time and saves the final screen as a PNG.
 */
package com.cynotro.mobileclient;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cynotro.mobileclient.Activities.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the backend stand-in, then TraderLauncher with Robolectric as the host. Run with
 * mvn -q test -Dtest=AppStart [-Duser=NAME -Dpassword=PASS] [-Dseconds=N]. It prints the screen's
 * texts and saves target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
    @Test
    public void start() throws Exception
    {
        AppDriver app = new AppDriver();
        app.launch();
        // This second of idling lets any activity the launcher starts come to the front before
        // Login is checked.
        app.idleFor(1000);
        String user = System.getProperty("user", "");
        if (!user.isEmpty() && app.current() instanceof Login) {
            app.logIn(user, System.getProperty("password", ""));
        }
        long seconds = Long.getLong("seconds", 6);
        // The loop steps by three, so the default 6 gives two rounds and 7 gives three (at 0, 3
        // and 6).
        for (long i = 0; i < seconds; i += 3) {
            app.idleFor(3000);
            System.out.println("[" + app.current().getClass().getSimpleName() + "] " + app.texts());
        }
        save(app.current(), new File("target/start-screen.png"));
    }

    private static void save(Activity activity, File file) throws Exception
    {
        View root = activity.getWindow().getDecorView();
        // A view not yet laid out has zero size, and the minimum of 1 keeps createBitmap from
        // rejecting it.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + file.getAbsolutePath());
    }
}
