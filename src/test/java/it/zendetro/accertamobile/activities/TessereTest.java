/*
 * Robolectric tests that drive card delivery from Home through real activities: the code screen,
 * its barcode scanner, the deposit confirmation, the signers' list and the signing chain. Each
 * test reaches the code screen through codiceTessera. It then moves between screens by clicking
 * views, reading the next started intent off the current activity's shadow and building the target
 * activity from that intent. Afterwards daConsegnare checks server state, reusing the
 * CurrentTessera singleton that the screens also write. Dialog text, toasts and result codes are
 * read through Robolectric shadows, and waitFor polls until asynchronous replies land.
 */
package it.zendetro.accertamobile.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dalnedor.android.namirialfea.DalnedorFEASignatureView;
import com.dalnedor.android.namirialfeagui.pdf.SignActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.TestSupport;
import it.zendetro.accertamobile.activities.FirmaGrafometrica.FirmaGrafometricaActivity;
import it.zendetro.accertamobile.models.tessere.SoggettoFirmatario;
import it.zendetro.accertamobile.utils.tessere.CurrentTessera;
import it.zendetro.accertamobile.ws.Operazioni.tessere.FirmatariTesseraOperation;
import it.zendetro.webservice.library.WebServiceTask;
import it.zendetro.webservice.library.WebServiceTaskResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Electoral cards from Home: the card code, deposit by post, signers, the receipt and its signing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TessereTest {

    /**
     * JUnit rule from TestSupport, wrapped around every test of the class.
     */
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    /**
     * Runs before each test, before any activity is built.
     */
    @Before
    public void setUp() throws Exception {
        // the user allows the storage the receipt is saved to
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** From the launcher to Home as mserra (paired by QR), then Home's "Consegna tessere" button. */
    private CodiceTesseraActivity codiceTessera() throws Exception {
        // Pairs by QR code and logs in with the given password; get() yields the Home activity
        // that the rest of the helper clicks on.
        HomeActivity home = TestSupport.home(TestSupport.QR_MSERRA, null, "Serra.2025").get();
        // The click only records a start intent on Home's shadow; nextStart reads it back so a
        // real CodiceTesseraActivity can be built and taken through setup().
        home.findViewById(R.id.btn_home_consegna_tessere).performClick();
        return Robolectric.buildActivity(CodiceTesseraActivity.class, TestSupport.nextStart(home, CodiceTesseraActivity.class)).setup().get();
    }

    /**
     * Pops intents off the shadow's started-activity queue until one targets the given class or
     * the queue runs out. Every intent checked is consumed, so a second call on the same activity
     * sees only starts issued after the first.
     */
    private static boolean started(Activity from, Class<?> activity) {
        for (Intent intent = shadowOf(from).getNextStartedActivity(); intent != null; intent = shadowOf(from).getNextStartedActivity()) {
            if (intent.getComponent().getClassName().equals(activity.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads whatever dialog Robolectric recorded last, so if a step shows no dialog, a stale one
     * from an earlier step is read.
     */
    private static String latestDialog() {
        return TestSupport.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Types the code and taps "Consegna": the signers' screen of that card. */
    private static FirmatariTesseraActivity firmatari(CodiceTesseraActivity codice, String numero) {
        ((EditText) codice.findViewById(R.id.tessere_edittext_codice)).setText(numero);
        // Callers pass a code that the server knows and lists signers for, so this click leads to
        // a start of FirmatariTesseraActivity.
        codice.findViewById(R.id.tessere_button_consegna).performClick();
        return Robolectric.buildActivity(FirmatariTesseraActivity.class, TestSupport.nextStart(codice, FirmatariTesseraActivity.class)).setup().get();
    }

    /** Whether the server still lists signers for the card, that is, it is neither delivered nor deposited. */
    private static boolean daConsegnare(int numero) {
        // The operation is built without a number, so the card is chosen through the shared
        // CurrentTessera singleton first; this overwrites whatever the screens stored there.
        CurrentTessera.getInstance().setCurrentTesseraNumber(numero);
        WebServiceTaskResult<List<SoggettoFirmatario>> r = TestSupport.run(
                new WebServiceTask(new FirmatariTesseraOperation(), ApplicationProvider.getApplicationContext(), false));
        // An error reply counts as "nothing to deliver", so a deposited or delivered card gives
        // false; any other failed call would also give false.
        return r.isCompletedWithoutError();
    }

    @Test
    public void anEmptyCodeIsRefusedWithTheAppsMessage() throws Exception {
        CodiceTesseraActivity codice = codiceTessera();
        // The message is looked up through getString, so the check follows the app's own resource
        // text.
        codice.findViewById(R.id.tessere_button_consegna).performClick();
        assertTrue(latestDialog().contains(codice.getString(R.string.codice_tessera_mancante)));
        assertFalse(started(codice, FirmatariTesseraActivity.class));

        // a code longer than a number holds is refused too, not a crash
        ((EditText) codice.findViewById(R.id.tessere_edittext_codice)).setText("99999999999");
        // Eleven nines exceed the int range (at most 2147483647), so a plain integer parse cannot
        // hold the value; the screen must answer with the invalid-code dialog.
        codice.findViewById(R.id.tessere_button_consegna).performClick();
        assertTrue(latestDialog().contains("Codice tessera non valido"));
        // The first check already consumed earlier intents, so this one sees only starts caused by
        // the second tap.
        assertFalse(started(codice, FirmatariTesseraActivity.class));
    }

    @Test
    public void theScannedBarcodeBecomesTheCardNumber() throws Exception {
        CodiceTesseraActivity codice = codiceTessera();
        // The camera icon starts the barcode scanner; the test builds it from the recorded intent.
        codice.findViewById(R.id.tessere_imageview_camera).performClick();
        BarCodeScannerActivity scanner = Robolectric.buildActivity(BarCodeScannerActivity.class,
                TestSupport.nextStart(codice, BarCodeScannerActivity.class)).setup().get();
        // The scanner's first step is to start a file picker; peek leaves the intent in place so
        // the next line can take it for result.
        assertEquals("droidninja.filepicker.FilePickerActivity", shadowOf(scanner).peekNextStartedActivity().getComponent().getClassName());
        // pick answers that picker request with a generated PNG of the code, after which the
        // scanner must finish.
        TestSupport.pick(scanner, shadowOf(scanner).getNextStartedActivityForResult(), barcode("70002"));
        assertTrue(scanner.isFinishing());

        // A fresh code screen is set up after the scanner finished; the decoded number must now
        // sit in the CurrentTessera singleton as an int.
        Robolectric.buildActivity(CodiceTesseraActivity.class).setup();
        assertEquals(70002, CurrentTessera.getInstance().getCurrentTesseraNumber());
    }

    @Test
    public void aDepositIsConfirmedThenStoredByTheServer() throws Exception {
        CodiceTesseraActivity codice = codiceTessera();
        ((EditText) codice.findViewById(R.id.tessere_edittext_codice)).setText("70003");
        // Deposita asks for confirmation first; the server call only follows the positive button.
        codice.findViewById(R.id.tessere_button_deposita).performClick();
        assertTrue(latestDialog().contains("Confermare il deposito in cassetta postale?"));
        // Clicking the dialog's positive button sends the deposit.
        ShadowDialog.getLatestDialog().findViewById(R.id.md_buttonDefaultPositive).performClick();
        // The reply arrives asynchronously; waitFor polls until a dialog mentioning the deposit
        // replaces the confirmation.
        TestSupport.waitFor(() -> latestDialog().contains("depositata"));
        assertTrue(latestDialog(), latestDialog().contains("Tessera n. 70003 depositata nella cassetta postale"));
        // After a successful deposit the code field is emptied, ready for the next card.
        assertEquals("", ((EditText) codice.findViewById(R.id.tessere_edittext_codice)).getText().toString());
        // Cross-check on the server: once deposited, the card no longer lists signers.
        assertFalse(daConsegnare(70003));
    }

    @Test
    public void signingTheReceiptEndsAtTheLicenceRefusalAndConfirmsNoDelivery() throws Exception {
        FirmatariTesseraActivity firmatari = firmatari(codiceTessera(), "70001");
        RecyclerView lista = firmatari.findViewById(R.id.lista_firmatari);
        // RecyclerView creates no child rows until measured and laid out; specs of 0 mean
        // UNSPECIFIED, and a 1000 by 1000 layout gives room for the rows read and clicked below.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 1000);
        String nomi = TestSupport.visibleTexts(lista);
        assertTrue(nomi, nomi.contains("ROSSI"));

        // the signer's detail: registry record, then the receipt saved to a file
        lista.getChildAt(0).performClick();
        // The receipt path is set only after the detail has loaded asynchronously, so waitFor
        // polls until it is non-null.
        TestSupport.waitFor(() -> CurrentTessera.getInstance().getCurrentTesseraPath() != null);
        File ricevuta = new File(CurrentTessera.getInstance().getCurrentTesseraPath());
        // ISO-8859-1 maps each byte to one char, so the binary file becomes a String whose %PDF
        // header can be checked.
        assertTrue(new String(Files.readAllBytes(ricevuta.toPath()), "ISO-8859-1").startsWith("%PDF"));

        // signing: the viewer opens the wizard on the receipt
        firmatari.findViewById(R.id.btn_firma_ricevuta_tessera).performClick();
        // The receipt button starts the signing viewer for result, with the saved file's absolute
        // path under the pdf extra.
        ShadowActivity.IntentForResult firma = shadowOf(firmatari).getNextStartedActivityForResult();
        assertEquals(FirmaGrafometricaActivity.class.getName(), firma.intent.getComponent().getClassName());
        assertEquals(ricevuta.getAbsolutePath(), firma.intent.getStringExtra("pdf"));
        // The viewer in turn starts the signing wizard for result; both are built from their
        // recorded intents, so the result chain can be replayed by hand.
        FirmaGrafometricaActivity viewer = Robolectric.buildActivity(FirmaGrafometricaActivity.class, firma.intent).setup().get();
        ShadowActivity.IntentForResult wizard = shadowOf(viewer).getNextStartedActivityForResult();
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, wizard.intent).setup().visible().get();
        // Idling runs posted layout work, so the pad has a size before draw reads its width and
        // height.
        shadowOf(Looper.getMainLooper()).idle();
        // The signature view is found by searching the content tree, since the test holds no id
        // for it.
        draw(pad(sign.findViewById(android.R.id.content)));
        sign.findViewById(R.id.signwizard_navigationbar_ok).performClick();
        // The wizard finishes only after its processing of the OK tap completes.
        TestSupport.waitFor(sign::isFinishing);
        // The signing is refused with a toast mentioning the licence, and the wizard returns
        // RESULT_CANCELED.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("licenza"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sign).getResultCode());

        // the viewer stays on the receipt; leaving it brings the refusal back: nothing is confirmed
        shadowOf(viewer).receiveResult(wizard.intent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        assertFalse(viewer.isFinishing());
        viewer.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(viewer.isFinishing());
        // The viewer's result is forwarded the same way to the signers' screen.
        shadowOf(firmatari).receiveResult(firma.intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        // Two seconds of main-looper time let any delayed step run before the test checks that no
        // return to the code screen was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(started(firmatari, CodiceTesseraActivity.class));
        // On the server the card still lists signers, so no delivery was recorded.
        assertTrue(daConsegnare(70001));
    }

    @Test
    public void aSignerUnderFourteenShowsTheRegistryRecordAndCannotSign() throws Exception {
        FirmatariTesseraActivity firmatari = firmatari(codiceTessera(), "70001");
        RecyclerView lista = firmatari.findViewById(R.id.lista_firmatari);
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 1000);
        // Row index 2 is the third signer listed; the rows exist only because of the layout above.
        lista.getChildAt(2).performClick();
        // findViewById may give null until the detail is in place, hence the null check inside the
        // polled condition.
        TestSupport.waitFor(() -> firmatari.findViewById(R.id.textview_top_accertamento_nome) != null
                && ((TextView) firmatari.findViewById(R.id.textview_top_accertamento_nome)).getText().toString().contains("ROSSI LUCA"));

        firmatari.findViewById(R.id.btn_firma_ricevuta_tessera).performClick();
        // The refusal comes at the tap itself, before any signing screen starts.
        assertTrue(latestDialog().contains("La firma è possibile solo per i soggetti maggiorenni"));
        assertFalse(started(firmatari, FirmaGrafometricaActivity.class));
    }

    /**
     * Depth-first search of the view tree for the first signature view; null if none is found,
     * which draw turns into an assertion failure.
     */
    private static DalnedorFEASignatureView pad(View view) {
        if (view instanceof DalnedorFEASignatureView) {
            return (DalnedorFEASignatureView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DalnedorFEASignatureView pad = pad(((ViewGroup) view).getChildAt(i));
                if (pad != null) {
                    return pad;
                }
            }
        }
        return null;
    }

    /** A pen stroke of 20 samples over 1 s across the pad. */
    private static void draw(DalnedorFEASignatureView pad) {
        // Fails with a readable message instead of a NullPointerException when pad found nothing.
        assertNotNull("il riquadro di firma", pad);
        // All events share downTime t, and event times step by 50 ms per sample: 20 moves end at t
        // + 1000 and the UP comes at t + 1050.
        long t = SystemClock.uptimeMillis();
        float w = pad.getWidth(), h = pad.getHeight();
        // Coordinates are fractions of the pad size, so the stroke fits whatever size layout gave
        // it; pressure is 0.6 on DOWN and MOVE and 0 on UP.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.1f, h * 0.5f, 0.6f, 1f, 0, 1f, 1f, 0, 0));
        for (int i = 1; i <= 20; i++) {
            // x runs from 0.14 to 0.90 of the width in steps of 0.04 (i = 1 gives 0.14, i = 20
            // gives 0.9), while y alternates between 0.3 and 0.7 of the height, a zigzag.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE,
                    w * (0.1f + 0.04f * i), h * (0.5f + (i % 2 == 0 ? 0.2f : -0.2f)), 0.6f, 1f, 0, 1f, 1f, 0, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 1050, MotionEvent.ACTION_UP, w * 0.9f, h * 0.5f, 0f, 1f, 0, 1f, 1f, 0, 0));
    }

    /** A photo (PNG) of a Code 128 barcode holding that text. */
    private static File barcode(String text) throws Exception {
        // zxing lays out the Code 128 symbol in a 400 by 120 matrix where true cells are bars.
        BitMatrix bars = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, 400, 120);
        BufferedImage image = new BufferedImage(bars.getWidth(), bars.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < bars.getWidth(); x++) {
            for (int y = 0; y < bars.getHeight(); y++) {
                // Bars are painted black (0) and gaps white (0xFFFFFF), a two-colour image for the
                // scanner to decode.
                image.setRGB(x, y, bars.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        // Written to a temporary file because the scanner gets the image through the picker as a
        // file.
        File file = File.createTempFile("tessera", ".png");
        javax.imageio.ImageIO.write(image, "png", file);
        return file;
    }
}
