package it.zendetro.accertamobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import stubserver.SmcServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stand-in web service, launches the app as its host does
 * (Robolectric creates the Application from the manifest and opens the launcher activity) and
 * prints each screen it reaches, with its visible texts, until no screen opens another for 10 s.
 * Not part of the test run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        SmcServer.start();
        try {
            Context context = ApplicationProvider.getApplicationContext();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            while (intent != null) {
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
                System.out.println("== " + screen.getName());
                String texts = TestSupport.visibleTexts(activity.getWindow().getDecorView());
                System.out.println("   " + (texts.isEmpty() ? "(nessun testo: solo immagini)" : texts));
                intent = null;
                for (int i = 0; i < 20 && intent == null; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                    intent = shadowOf(activity).getNextStartedActivity();
                }
            }
        } finally {
            SmcServer.stop();
        }
    }
}
