/*
 * Launches the app under Robolectric the way a home screen would, with a server running on a free
 * port. It follows every activity started in turn until three seconds pass with no new one. Each
 * screen name is printed as it comes up. At the end it prints the visible texts of the last screen
 * and renders that screen to a PNG. The server is stopped in a finally block, so a failure partway
 * through still frees its port.
 */
package com.solvira.mytrot_youngtak;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.atv.AtvIntro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import backend.Server;

/**
 * Starts the app as Android does, under Robolectric, against the replacement backend: the launcher
 * screen AtvIntro first, then each screen it starts, until no new screen comes. Prints the texts
 * shown on the screen it ends on and writes a picture of it to target/app-screen.png.
 * Run: mvn -B -q test -Dtest=AppLauncher (not part of the test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppLauncher {

    @Test
    public void run() throws Exception {
        // Port 0 lets the server choose any free port.
        Server server = Server.start(0);
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), AtvIntro.class);
            // setup() takes the activity through create, start and resume, and makes it visible.
            Activity screen = Robolectric.buildActivity(AtvIntro.class, intent).setup().get();
            System.out.println("screen: " + screen.getClass().getSimpleName());
            // Each newly started screen pushes this deadline 3 s ahead, so a chain of screens that
            // start one another is followed to its end.
            long quietUntil = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < quietUntil) {
                // idleFor advances the looper clock so delayed posts run. The real sleep gives
                // background threads, such as network callbacks, time to post their results.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                // getNextStartedActivity removes the intent from the list, so the same start is
                // not launched again on the next pass.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // Intents without an explicit component, such as ones that only carry a data URI,
                // are not launched.
                if (next != null && next.getComponent() != null) {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    // The started screen is built from the app's own intent, so its extras reach
                    // it as they would on a device.
                    screen = Robolectric.buildActivity(cls, next).setup().get();
                    System.out.println("screen: " + cls.getSimpleName());
                    quietUntil = System.currentTimeMillis() + 3000;
                }
            }
            View root = screen.getWindow().getDecorView();
            System.out.println("texts on " + screen.getClass().getSimpleName() + ":");
            printTexts(root);
            // Native graphics mode makes draw produce real pixels. The window size follows the
            // w360dp-h640dp qualifier.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The target directory must already exist, or FileOutputStream throws and the run
            // fails before the picture is written.
            try (FileOutputStream out = new FileOutputStream("target/app-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: target/app-screen.png");
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View v) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            // Texts are trimmed, and ones that are blank after trimming are not printed.
            if (text != null && text.toString().trim().length() > 0) System.out.println("  " + text.toString().trim());
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
    }
}
