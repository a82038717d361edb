/*
 * Robolectric tests that drive the signature SDK's screens from the app's viewer and from the
 * SDK's own wizard. The helpers build a receipt PDF from the server's stub data, optionally sign
 * it with iText, and open the viewer on it with the wizard already cancelled. The tests then tap
 * menu items, buttons and dialogs. Robolectric does not launch a started activity by itself, so
 * each test takes the next started intent and builds that activity in turn. The last test only
 * round-trips a RowRecord through a Parcel.
 */
package it.zendetro.accertamobile.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import com.dalnedor.android.namirialcamera.camera1.CameraFragment;
import com.dalnedor.android.namirialfea.license.wsclient.license.RowRecord;
import com.dalnedor.android.namirialfeagui.informative.InformativeActivity;
import com.dalnedor.android.namirialfeagui.license.LicenseActivity;
import com.dalnedor.android.namirialfeagui.pdf.SignActivity;
import com.dalnedor.android.namirialfeagui.pdf.SignedSignatureActivity;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSignatureAppearance;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.security.BouncyCastleDigest;
import com.itextpdf.text.pdf.security.DigestAlgorithms;
import com.itextpdf.text.pdf.security.MakeSignature;
import com.itextpdf.text.pdf.security.PrivateKeySignature;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.Base64;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.TestSupport;
import it.zendetro.accertamobile.activities.FirmaGrafometrica.FirmaGrafometricaActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The signature SDK's own screens, opened where their callers open them: the viewer the receipt is
 * signed in (licence, licences, signed fields), the wizard (consent document, photo), RowRecord.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirmaGrafometricaTest {

    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    /** The receipt to sign, as the server hands it, in a file of its own. */
    private static File ricevuta() throws Exception {
        // The receipt is looked up indirectly: the value under "ricevuta_tessera" is the key of
        // the Base64 attachment inside "allegati". A missing key throws a JSONException and fails
        // the test before any screen opens.
        JSONObject dati = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        // Each call writes a new temporary file, so one test never reads a PDF that another test
        // has signed or changed.
        File file = File.createTempFile("ricevuta", ".pdf");
        Files.write(file.toPath(), Base64.getDecoder().decode(dati.getJSONObject("allegati").getString(dati.getString("ricevuta_tessera"))));
        return file;
    }

    /** The viewer as the card's signer screen opens it, back from a wizard that did not sign. */
    private static FirmaGrafometricaActivity viewer(File pdf) throws Exception {
        // The viewer gets the PDF as an absolute path string rather than a Uri.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), FirmaGrafometricaActivity.class)
                .putExtra("pdf", pdf.getAbsolutePath()).putExtra("password", "");
        // setup() runs create, start and resume. During that the viewer has already started the
        // SDK wizard for a result, and the next lines check and consume that request.
        FirmaGrafometricaActivity viewer = Robolectric.buildActivity(FirmaGrafometricaActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult wizard = shadowOf(viewer).getNextStartedActivityForResult();
        assertEquals(SignActivity.class.getName(), wizard.intent.getComponent().getClassName());
        // Answering the wizard with RESULT_CANCELED leaves the viewer open on an unsigned
        // document. This is the state each test starts from, which is why the first test checks
        // that the viewer's own result is still cancelled.
        shadowOf(viewer).receiveResult(wizard.intent, Activity.RESULT_CANCELED, new Intent());
        return viewer;
    }

    /**
     * Collects the visible text under the decor view of the dialog Robolectric saw last.
     */
    private static String latestDialog() {
        return TestSupport.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void theLicenceRequestFromTheViewerIsSentAndItsRefusalShows() throws Exception {
        FirmaGrafometricaActivity viewer = viewer(ricevuta());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(viewer).getResultCode());
        // The menu item adds a dialog fragment tagged "license". Idling the main looper commits
        // that transaction, so findFragmentByTag below does not return null.
        shadowOf(viewer).clickMenuItem(R.id.pdfviewer_menu_license);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("license");
        // The dialog is read only after it shows the empty-licence message. Its negative button is
        // what starts LicenseActivity.
        TestSupport.waitFor(() -> TestSupport.visibleTexts(dialog.getDialog().getWindow().getDecorView())
                .contains(viewer.getString(R.string.license_empty)));
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // The intent the viewer started is used to build LicenseActivity by hand, because
        // Robolectric records the start but does not perform it.
        LicenseActivity licenza = Robolectric.buildActivity(LicenseActivity.class, TestSupport.nextStart(viewer, LicenseActivity.class)).setup().get();
        TestSupport.waitFor(() -> licenza.findViewById(R.id.license_user_name) != null);
        ((TextInputLayout) licenza.findViewById(R.id.license_user_name)).getEditText().setText("Marta");
        ((TextInputLayout) licenza.findViewById(R.id.license_user_surname)).getEditText().setText("Serra");
        ((TextInputLayout) licenza.findViewById(R.id.license_user_email)).getEditText().setText("m.serra@comune.example");
        ((CheckBox) licenza.findViewById(R.id.fragment_license_require_footer_privacy)).setChecked(true);
        // the promo code comes from a licence file the user picks
        licenza.findViewById(R.id.fragment_license_require_footer_promocode_button).performClick();
        // The user's licence file is simulated as a small JSON with a PromoCode field. It is
        // handed back to the picker's request as RESULT_OK with a file Uri, the same way a
        // document picker would answer.
        File file = File.createTempFile("licenza", ".json");
        Files.write(file.toPath(), "{\"PromoCode\":\"PROMO-2025\"}".getBytes(StandardCharsets.UTF_8));
        shadowOf(licenza).receiveResult(shadowOf(licenza).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));

        // The request reaches the server, which refuses it. The refusal shows as a snackbar, and
        // the request button stays on screen so the user can try again.
        licenza.findViewById(R.id.license_fab_require).performClick();
        TestSupport.waitFor(() -> snackbar(licenza) != null);
        assertTrue(snackbar(licenza), snackbar(licenza).contains("Licenza non concessa"));
        assertTrue(licenza.findViewById(R.id.license_fab_require).isShown());
    }

    /**
     * Returns null while no snackbar has been added to the window. The wait at the top relies on
     * that null.
     */
    private static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The receipt signed elsewhere (not by the SDK, whose licence is refused) in its empty field. */
    private static File ricevutaFirmata() throws Exception {
        // The receipt is signed here with a key from the test resources rather than through the
        // SDK, so that the viewer has a signed field to list.
        File file = ricevuta();
        char[] password = "firma1".toCharArray();
        // The PKCS12 store opens with the same password used below for its key. The key and its
        // chain are both taken from the alias "firmatario".
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(FirmaGrafometricaTest.class.getResourceAsStream("/firmatario.p12"), password);
        PdfReader reader = new PdfReader(file.getAbsolutePath());
        File signed = File.createTempFile("ricevuta-firmata", ".pdf");
        try (FileOutputStream out = new FileOutputStream(signed)) {
            // A '\0' version keeps the PDF's own version. A null temp file keeps the work in
            // memory, and the final true appends a revision, so the existing content stays
            // untouched.
            PdfSignatureAppearance appearance = PdfStamper.createSignature(reader, out, '\0', null, true).getSignatureAppearance();
            // The first blank signature field is used. A receipt with no empty field would throw
            // here instead of reaching the viewer.
            appearance.setVisibleSignature(reader.getAcroFields().getBlankSignatureNames().get(0));
            // The signature is a detached CMS with SHA-256, without CRLs, OCSP or a timestamp. An
            // estimated size of 0 leaves the reserved space to iText's default.
            MakeSignature.signDetached(appearance, new BouncyCastleDigest(),
                    new PrivateKeySignature((PrivateKey) keyStore.getKey("firmatario", password), DigestAlgorithms.SHA256, null),
                    keyStore.getCertificateChain("firmatario"), null, null, null, 0, MakeSignature.CryptoStandard.CMS);
        }
        // The caller gets the signed copy. The unsigned temporary receipt is left where it is.
        return signed;
    }

    @Test
    public void theViewerListsNoLicenceAndOpensTheDocumentsSignedField() throws Exception {
        // a receipt not signed yet has no field to list: the message closes with its button
        FirmaGrafometricaActivity nonFirmata = viewer(ricevuta());
        // With no signed field, the signatures item shows an AlertDialog with only a positive
        // button to close it.
        shadowOf(nonFirmata).clickMenuItem(R.id.pdfviewer_menu_signatures);
        Button chiudi = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(chiudi.isShown());
        chiudi.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling lets the dismissal run, so the same latest dialog is now reported as not showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        FirmaGrafometricaActivity viewer = viewer(ricevutaFirmata());
        // The licences item answers with a toast. The test waits for it because the toast can
        // appear after the click returns.
        shadowOf(viewer).clickMenuItem(R.id.pdfviewer_menu_licenses);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("NESSUNA LICENZA PRESENTE", ShadowToast.getTextOfLatestToast());

        shadowOf(viewer).clickMenuItem(R.id.pdfviewer_menu_signatures);
        ListView firme = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The list item's toString is the signed field's name. The detail screen opened by the
        // click must use that name both as its title and in its content.
        String campo = firme.getAdapter().getItem(0).toString();
        // performItemClick needs a row view, so the adapter is asked for one with no recycled
        // view.
        firme.performItemClick(firme.getAdapter().getView(0, null, firme), 0, 0);
        SignedSignatureActivity dettaglio = Robolectric.buildActivity(SignedSignatureActivity.class,
                TestSupport.nextStart(viewer, SignedSignatureActivity.class)).setup().get();
        assertEquals(campo, dettaglio.getTitle().toString());
        assertTrue(TestSupport.visibleTexts(dettaglio.getWindow().getDecorView()).contains(campo));
    }

    /** The wizard's JSON for the receipt's empty field, with the given top-level options. */
    private static Intent wizard(JSONObject options) throws Exception {
        // A single PDF entry: the receipt's absolute path, with handleSignatureFields on so the
        // wizard works on its existing empty field.
        JSONObject pdf = new JSONObject().put("fileName", ricevuta().getAbsolutePath()).put("handleSignatureFields", true);
        // options is changed in place: "pdfs" is put into the caller's object before it is
        // serialized into the extra.
        return new Intent(ApplicationProvider.getApplicationContext(), SignActivity.class)
                .putExtra(SignActivity.KEY_JSONFIELDS, options.put("pdfs", new JSONArray().put(pdf)).toString());
    }

    @Test
    public void theConsentDocumentAskedByTheWizardEndsAtTheRefusedPdfLicence() throws Exception {
        // documentPhoto is false, so the consent step does not ask for an ID document photo. The
        // other fields fill the consent document's holder and signer data.
        JSONObject dati = new JSONObject().put("documentPhoto", false).put("deviceOwner", "Comune di Vallefiorita")
                .put("deviceOwnerShort", "CV").put("deviceOwnerEmail", "protocollo@comune.example").put("deviceOwnerWeb", "comune.example")
                .put("socialNumber", "SRRMRT80A41H501X").put("surnameName", "Serra Marta").put("birthPlace", "Vallefiorita").put("birthDate", "01/01/1980");
        // With "informative" true, the wizard first starts InformativeActivity for a result before
        // any signing.
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, wizard(new JSONObject().put("informative", true).put("informativeData", dati))).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(sign).getNextStartedActivityForResult();
        assertEquals(InformativeActivity.class.getName(), asked.intent.getComponent().getClassName());

        InformativeActivity informativa = Robolectric.buildActivity(InformativeActivity.class, asked.intent).setup().get();
        // Two taps on "next", each followed by an idle so the page change settles before the next
        // tap. After the second tap the activity asks to create a document.
        informativa.findViewById(R.id.informative_fab_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        informativa.findViewById(R.id.informative_fab_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult crea = shadowOf(informativa).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, crea.intent.getAction());
        // The create-document request is answered with a temporary file. Producing the consent PDF
        // then needs the SDK's PDF licence, which is refused, so the test ends when the refusal
        // dialog appears.
        shadowOf(informativa).receiveResult(crea.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(File.createTempFile("informativa", ".pdf"))));
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && latestDialog().contains(informativa.getString(R.string.informative_pdf_refused)));
    }

    @Test
    public void aFieldThatNeedsAPhotoOpensTheCamera() throws Exception {
        // visible() attaches the window, which isShown() at the end needs. photoRequired makes the
        // wizard's OK step add a CameraFragment tagged "camera".
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, wizard(new JSONObject().put("photoRequired", true))).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        sign.findViewById(R.id.signwizard_navigationbar_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(sign.getSupportFragmentManager().findFragmentByTag("camera"));
        assertTrue(sign.getSupportFragmentManager().findFragmentByTag("camera") instanceof CameraFragment);
        assertTrue(sign.findViewById(R.id.signwizard_navigationbar_camera_shot).isShown());
    }

    @Test
    public void rowRecordLoadsAndGoesThroughAParcel() {
        // Rewinding the data position to 0 after writing is required; CREATOR would otherwise read
        // past the written data. getRowID is compared as an Integer because it returns a boxed
        // value.
        RowRecord record = new RowRecord();
        record.setRowID(7);
        record.setRowGC("GC-7");
        Parcel parcel = Parcel.obtain();
        record.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        RowRecord copy = RowRecord.CREATOR.createFromParcel(parcel);
        assertEquals(Integer.valueOf(7), copy.getRowID());
        assertEquals("GC-7", copy.getRowGC());
    }
}
