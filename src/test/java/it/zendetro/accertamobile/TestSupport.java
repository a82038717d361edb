package it.zendetro.accertamobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import it.zendetro.accertamobile.activities.HomeActivity;
import it.zendetro.accertamobile.activities.LoginActivity;
import it.zendetro.accertamobile.activities.SplashActivity;
import it.zendetro.accertamobile.database.DBHelper;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.utils.tessere.CurrentTessera;
import it.zendetro.idlehandler.IdleTimer;
import it.zendetro.maggioliutility.base.tracker.ActivitiesTracker;
import it.zendetro.maggioliutility.db.MaggioliDBHelper;
import it.zendetro.maggioliutility.login.AccoppiamentoUtente;
import it.zendetro.maggioliutility.login.LoginHelper;
import it.zendetro.maggioliutility.utils.FileHelper;
import it.zendetro.webservice.library.WebServiceTask;
import it.zendetro.webservice.library.WebServiceTaskListener;
import it.zendetro.webservice.library.WebServiceTaskResult;
import loaderutility.mkloader.utils.CustomLoaderConfig;
import stubserver.SmcServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: a fresh process state for each test, waiting for web-service tasks, the
 * way from the launcher to Home and the screens that an activity starts.
 */
public final class TestSupport {

    /** The QR codes that pair the device with the users of stubs/server's data. */
    public static final String QR_MSERRA = "{\"username\":\"mserra\",\"token\":\"ATT-MSERRA-5512\"}";
    public static final String QR_LGRANDI = "{\"username\":\"lgrandi\",\"token\":\"ATT-LGRANDI-8830\",\"smac\":true}";

    /**
     * Robolectric keeps static fields between tests while each test gets new app folders: the
     * singletons that hold a database, the current user or an activity start empty again, and so
     * does FileProvider's cache of the folders it serves.
     */
    public static void resetSingletons() {
        Class<?>[] singletons = {DBOperation.class, DBHelper.class, MaggioliDBHelper.class, LoginHelper.class,
                AccoppiamentoUtente.class, FileHelper.class, ActivitiesTracker.class, CustomLoaderConfig.class,
                IdleTimer.class, CurrentTessera.class};
        try {
            for (Class<?> c : singletons) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
            // FileProvider keeps the folders of the app that first used it, and each test has new ones
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (IllegalAccessException | NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A rule around each test: a fresh process state, then the stand-in web service, stopped at the
     * end (before the class's own @Before, after its @After).
     */
    public static final class StandIn extends ExternalResource {
        @Override
        protected void before() throws IOException {
            resetSingletons();
            SmcServer.start();
        }

        @Override
        protected void after() {
            SmcServer.stop();
        }
    }

    /** Runs the main looper until the condition holds (web-service tasks answer on a worker thread). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condizione non raggiunta entro 10 s");
        }
    }

    /** Runs a web-service task as the app does and gives back what its listener got. */
    public static <T> WebServiceTaskResult<T> run(WebServiceTask task) {
        final AtomicReference<WebServiceTaskResult<T>> result = new AtomicReference<>();
        task.setWebServiceTaskListener(new WebServiceTaskListener<T>() {
            @Override
            public void onWebServiceTaskCompletato(WebServiceTaskResult<T> r) {
                result.set(r);
            }
        });
        task.execute();
        waitFor(() -> result.get() != null);
        return result.get();
    }

    /** The texts a user reads on a screen or dialog: every shown TextView (buttons and fields too). */
    public static String visibleTexts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                out.append(out.length() > 0 ? " | " : "").append(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A photo (PNG) of a QR code with that text, or of a blank sheet when text is null. */
    public static File photo(String text) throws IOException, WriterException {
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        BitMatrix qr = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, qr != null && qr.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("foto", ".png");
        javax.imageio.ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * From the launcher to the tapped login: splash, 3 s, LoginActivity, "scan QR" answered by the
     * photo picker with the QR's photo, the username (null: left as the QR filled it in), the
     * password, "Accedi".
     */
    public static LoginActivity login(String qr, String username, String password) throws IOException, WriterException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        LoginActivity login = next(splash, LoginActivity.class);
        login.findViewById(R.id.btn_scansiona_qr).performClick();
        shadowOf(login).getNextStartedActivity();
        pick(login, shadowOf(login).getNextStartedActivityForResult(), photo(qr));
        if (username != null) {
            ((EditText) login.findViewById(R.id.edittext_user)).setText(username);
        }
        ((EditText) login.findViewById(R.id.edittext_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        return login;
    }

    /** From the launcher to Home: {@link #login}, then the Home it starts, created and shown. */
    public static ActivityController<HomeActivity> home(String qr, String username, String password) throws IOException, WriterException {
        LoginActivity login = login(qr, username, password);
        return Robolectric.buildActivity(HomeActivity.class, nextStart(login, HomeActivity.class)).setup();
    }

    /** Answers the photo picker that activity started with that photo. */
    public static void pick(Activity activity, ShadowActivity.IntentForResult picker, File photo) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getAbsolutePath());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
    }

    /** The activity that the last one started, asserted to be of that class, created and shown. */
    public static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The next start of that activity, waited for; the starts of other activities before it are
     * passed over (the started intents are one queue for the whole app).
     */
    public static Intent nextStart(Activity from, Class<?> expected) {
        waitFor(() -> {
            Intent intent = shadowOf(from).peekNextStartedActivity();
            while (intent != null && !intent.getComponent().getClassName().equals(expected.getName())) {
                shadowOf(from).getNextStartedActivity();
                intent = shadowOf(from).peekNextStartedActivity();
            }
            return intent != null;
        });
        return shadowOf(from).getNextStartedActivity();
    }

    private TestSupport() {
    }
}
