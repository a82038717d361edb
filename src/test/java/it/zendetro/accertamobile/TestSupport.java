package it.zendetro.accertamobile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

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

/** What the tests share: a fresh process state for each test, and waiting for web-service tasks. */
public final class TestSupport {

    /**
     * Robolectric keeps static fields between tests while each test gets new app folders: the
     * singletons that hold a database, the current user or an activity start empty again.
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
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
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

    private TestSupport() {
    }
}
