/*
 * Runs a step-by-step flow that shows a fixed informative text, collects the holder's personal
 * data in a form, can capture document photos, then fills a PDF template and writes it to a file
 * the user picks. mSteps holds the fragment classes in order and currentStep indexes it.
 * navigate() puts the matching fragment into one container under a shared tag, and reloadButtons()
 * sets which floating buttons are visible. Fragments hand their data back through receiveResult,
 * which stores it in resultForm and resultPhoto. Moving past the last step asks for an output
 * file; onActivityResult then builds the PDF in the background and finishes with the file Uri and
 * both bundles.
 */
package com.dalnedor.android.namirialfeagui.informative;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.DocumentException;
import com.dalnedor.android.namirialfeagui.R;
import com.dalnedor.android.namirialfeagui.dialog.MessageDialog;
import com.dalnedor.android.namirialfeagui.dialog.ProgressDialog;
import com.dalnedor.android.namirialpdf.PDF;
import com.dalnedor.android.utils.Android;
import com.dalnedor.android.utils.Bitmaps;
import com.dalnedor.android.utils.Dates;
import com.dalnedor.android.utils.Mime;
import com.dalnedor.android.utils.Strings;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Implements the fragment listener so each step fragment can deliver its collected bundle through
 * receiveResult.
 */
public class InformativeActivity extends AppCompatActivity implements InformativeFragment.OnInformativeFragmentInteractionListener {

    /**
     * These keys are used three ways: for the starting Intent extras, for the saved instance
     * state, and inside the resultForm bundle read by handleFragmentResult and
     * createInformativeAndSave, so a key has to match in all of them.
     */
    public static final String KEY_DEVICE_OWNER = "deviceOwner";
    public static final String KEY_DEVICE_OWNER_SHORT = "deviceOwnerShort";
    public static final String KEY_DEVICE_OWNER_EMAIL = "deviceOwnerEmail";
    public static final String KEY_DEVICE_OWNER_WEB = "deviceOwnerWeb";
    public static final String KEY_SOCIAL_NUMBER = "socialNumber";
    public static final String KEY_SURNAME_NAME = "surnameName";
    public static final String KEY_BIRTHPLACE = "birthPlace";
    public static final String KEY_BIRTHDATE = "birthDate";
    public static final String KEY_DATE = "date";
    public static final String KEY_DOCUMENT_PHOTO = "documentPhoto";

    /**
     * Keys for the two collected bundles, both in saved state and as extras of the Intent returned
     * to the caller.
     */
    public static final String KEY_RESULT_FORM = "resultForm";
    public static final String KEY_RESULT_PHOTO = "resultPhoto";

    private final String KEY_CURRENTSTEP = "currentStep";

    /**
     * Index into mSteps. A value equal to mSteps.size() means every step is done, and navigate()
     * then asks for the output file.
     */
    private int currentStep = 0;

    /**
     * Rebuilt by loadExtraData on each creation, so it has two entries when documentPhoto is false
     * and three when it is true.
     */
    private ArrayList<Class> mSteps;

    private Toolbar mToolbar;
    private FloatingActionButton mFabNext, mFabPrev, mFabCamera;

    //parametri secondari
    private Bundle resultForm = null, resultPhoto = null;

    /**
     * Every step fragment is added under this one tag, so getCurrentFragment finds whichever step
     * is showing after a replace.
     */
    private final String TAG_INFORMATIVEFRAGMENT = "informative_fragment_tag";

    /**
     * Lets onActivityResult recognise the answer to the file-creation request made in navigate().
     */
    private final int REQUEST_CODE_CREATE_FILE = 123;

    /**
     * Defaults to true. When false, the photo step is left out of mSteps and the photo values stay
     * empty in the PDF.
     */
    private boolean documentPhoto = true;

    private String deviceOwner;
    private String deviceOwnerShort;
    private String deviceOwnerEmail;
    private String deviceOwnerWeb;

    private String socialNumber;
    /**
     * Starts as "" while the other strings start as null, so the filename built in navigate() has
     * a surname part even when no extras arrived.
     */
    private String surnameName = "";

    private String birthplace;
    private String birthdate;

    AppCompatDialog pd = null;

    /**
     * With result false, setResult is not called, so the caller gets the platform default
     * RESULT_CANCELED.
     */
    private void exit(boolean result, Intent data) {
        if(result) {
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Everything loadExtraData reads is saved under the same keys as the incoming extras, so
        // onCreate can restore it by passing savedInstanceState to loadExtraData.
        outState.putInt(KEY_CURRENTSTEP, currentStep);

        outState.putBundle(KEY_RESULT_FORM, resultForm);
        outState.putBundle(KEY_RESULT_PHOTO, resultPhoto);

        outState.putBoolean(KEY_DOCUMENT_PHOTO, documentPhoto);

        outState.putString(KEY_DEVICE_OWNER, deviceOwner);
        outState.putString(KEY_DEVICE_OWNER_SHORT, deviceOwnerShort);
        outState.putString(KEY_DEVICE_OWNER_EMAIL, deviceOwnerEmail);
        outState.putString(KEY_DEVICE_OWNER_WEB, deviceOwnerWeb);

        outState.putString(KEY_SOCIAL_NUMBER, socialNumber);
        outState.putString(KEY_SURNAME_NAME, surnameName);

        outState.putString(KEY_BIRTHPLACE, birthplace);
        outState.putString(KEY_BIRTHDATE, birthdate);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informative);

        mToolbar = findViewById(R.id.informative_toolbar);
        setSupportActionBar(mToolbar);

        mFabNext = findViewById(R.id.informative_fab_next);
        mFabPrev = findViewById(R.id.informative_fab_prev);
        mFabCamera = findViewById(R.id.informative_fab_camera);

        mFabNext.setOnClickListener(onFabClickNext);
        mFabPrev.setOnClickListener(onFabClickPrev);
        // The camera button shares the next listener, so pressing it goes through next(). While
        // the photo fragment cannot proceed, that falls back to the fragment's doSomething().
        mFabCamera.setOnClickListener(onFabClickNext);

        if(savedInstanceState != null) {
            //Gestione ripristino stato

            currentStep = savedInstanceState.getInt(KEY_CURRENTSTEP);

            resultForm = savedInstanceState.getBundle(KEY_RESULT_FORM);
            resultPhoto = savedInstanceState.getBundle(KEY_RESULT_PHOTO);

            // The saved state uses the extras' keys, so this restores the fields and also rebuilds
            // mSteps, which is not saved.
            loadExtraData(savedInstanceState);

            // The fragment manager re-creates the shown fragment from saved state, so only the
            // buttons are refreshed. Calling navigate() here would replace the fragment with a
            // fresh instance.
            reloadButtons();
        } else {

            // getExtras() may be null. loadExtraData then keeps the field defaults and still
            // builds the step list.
            loadExtraData(getIntent().getExtras());

            //update fragment (buttons too)
            navigate();
        }
    }

    /**
     * Each string falls back to "", so a missing key never leaves a null field. When the bundle
     * itself is null, the fields keep their current values and only mSteps is rebuilt.
     */
    private void loadExtraData(Bundle bundle) {
        if(bundle != null) {
            //chiedo un foto?
            documentPhoto = bundle.getBoolean(KEY_DOCUMENT_PHOTO, true);

            deviceOwner = bundle.getString(KEY_DEVICE_OWNER, "");
            deviceOwnerShort = bundle.getString(KEY_DEVICE_OWNER_SHORT, "");
            deviceOwnerEmail = bundle.getString(KEY_DEVICE_OWNER_EMAIL, "");
            deviceOwnerWeb = bundle.getString(KEY_DEVICE_OWNER_WEB, "");

            socialNumber = bundle.getString(KEY_SOCIAL_NUMBER, "");
            surnameName = bundle.getString(KEY_SURNAME_NAME, "");

            birthplace = bundle.getString(KEY_BIRTHPLACE, "");
            birthdate = bundle.getString(KEY_BIRTHDATE, "");
        }

        // Fixed order: text, then form, then photo when requested. currentStep counts along this
        // list.
        mSteps = new ArrayList<>();
        mSteps.add(InformativeTextFragment.class);
        mSteps.add(InformativeFormFragment.class);

        //se serve la foto, inserire qui
        if(documentPhoto) {
            mSteps.add(InformativePhotoFragment.class);
        }
    }

    private Class getStep() {
        // Returns null for any index outside the list. For example, with three steps a currentStep
        // of 3 gives null, which navigate() takes to mean all steps are done.
        return (currentStep >= 0 && mSteps.size() > currentStep) ? mSteps.get(currentStep) : null;
    }

    /**
     * At most one branch below matches, since getStep() yields one class or null. Each fragment
     * branch replaces the container and reloadButtons runs afterwards in every case.
     */
    private void navigate() {
        Class currentClass = getStep();
        if(currentClass != null && currentClass.equals(InformativeTextFragment.class)) {
            // The text step gets a fixed HTML string made of absolutely positioned blocks across
            // two page-sized boxes, so any change to the wording is a change to this literal.
            getSupportFragmentManager().beginTransaction().replace(R.id.informative_main_container, InformativeTextFragment.newInstance("\n<div style=\"position:absolute;left:50%;margin-left:-297px;top:0px;width:595px;height:841px;border-style:outset;overflow:hidden\">\n<div style=\"position:absolute;left:56.70px;top:114.40px\" ><span >Il/la sottoscritto/a,</span></div>\n<div style=\"position:absolute;left:64.14px;top:137.40px\" ><span ><b>Codice fiscale</b></span></div>\n<div style=\"position:absolute;left:64.14px;top:157.74px\" ><span ><b>Cognome e nome</b></span></div>\n<div style=\"position:absolute;left:64.14px;top:178.14px\" ><span ><b>Comune di nascita</b></span></div>\n<div style=\"position:absolute;left:64.14px;top:198.48px\" ><span ><b>Data di nascita</b></span></div>\n<div style=\"position:absolute;left:56.70px;top:233.34px\" ><span >Richiede di poter sottoscrivere con firma elettronica avanzata grafometrica (\u201cFEA\u201d) tutta la documentazione per la quale render\u00e0 possibile la sottoscrizione con detta modalit\u00e0 di firma, tramite infrastruttura tecnologica e software forniti dalle societ\u00e0 incaricate da del servizio.</span></div>\n<div style=\"position:absolute;left:56.70px;top:342.78px\" ><span >Il/la sottoscritto/a (Titolare) prende atto che la FEA e il suo utilizzo sono disciplinati dalle norme e dai principi di seguito riportati, che dichiara di conoscere e che sottoscrive ed approva integralmente.</span></div>\n<div style=\"position:absolute;left:56.70px;top:379.74px\" ><span >1. Per FEA si intende la firma apposta dal Titolare con uno stilo elettronico su una tavoletta grafica ad alta sensibilit\u00e0 in grado di rilevare i dati della firma del Titolare e associarli al documento informatico riprodotto sullo schermo della tavoletta unitamente all\u2019immagine della firma stessa</span></div>\n<div style=\"position:absolute;left:56.70px;top:423.26px\" ><span >2. Il Titolare autorizza ad acquisire i dati della sua firma che viene racchiusa e sigillata elettronicamente all\u2019interno del documento con programmi informatici tali da garantire la sicurezza e la privacy del Titolare. In particolare, i predetti programmi permettono a di conoscere esclusivamente l\u2019immagine della firma del Titolare senza che possa fruire dei dati di firma e senza che possa liberamente disporne. I codici e le procedure di sicurezza per l\u2019accesso ai dati completi della sottoscrizione sono conservate da uno o pi\u00f9 soggetti terzi appositamente incaricati che forniscono i dati di firma esclusivamente nei casi previsti dalla legge, su richiesta delle Autorit\u00e0 competenti e/o su richiesta del titolare dei dati stessi. Il trattamento dei dati sensibili del Titolare che acquisisce, in relazione a specifiche operazioni, prodotti e servizi dallo stesso richiesti, avviene nel rispetto degli obblighi di riservatezza e nell\u2019osservanza del Codice in materia di Protezione dei Dati Personali (D.Lgs 30 giugno 2003, n. 196)</span></div>\n<div style=\"position:absolute;left:56.70px;top:640.58px\" ><span >3. Il documento informatico sottoscritto con FEA garantisce l'identificabilit\u00e0 dell'autore, l'integrit\u00e0 e l'immodificabilit\u00e0 del documento, ed ha l'efficacia prevista dal Codice dell\u2019  mministrazione Digitale (D.lgs 7 marzo 2005 n. 82, cd. CAD).</span></div>\n<div style=\"position:absolute;left:56.70px;top:684.10px\" ><span >4. La FEA \u00e8 sottoposta alla norme in materia di firma elettronica avanzata stabilite dal Codice dell\u2019 amministrazione Digitale (D.lgs 7 marzo 2005 n. 82, cd. CAD), cosi come modificato dal D.lgs 30 dicembre 2010 n. 235, dalle Regole Tecniche dettate ai sensi dell\u2019art. 71 del C  D e successive modificazioni.</span></div>\n<div style=\"position:absolute;left:56.70px;top:727.54px\" ><span >5. e/o delle societ\u00e0 incaricate da</span></div>\n<div style=\"position:absolute;left:92.12px;top:727.54px\" ><span >Il documento informatico sottoscritto con FEA viene archiviato digitalmente nel sistema informatico di...</span></div>\n</div>\n<div style=\"position:absolute;left:50%;margin-left:-297px;top:851px;width:595px;height:841px;border-style:outset;overflow:hidden\">\n<div style=\"position:absolute;left:56.70px;top:98.38px\" ><span >del Servizio e il Titolare pu\u00f2 richiederne in ogni momento un duplicato informatico per il periodo in cui \u00e8 tenuta a conservare per legge la documentazione cosi sottoscritta.</span></div>\n<div style=\"position:absolute;left:56.70px;top:156.36px\" ><span >fornir\u00e0 al Titolare il documento informatico nei modi volta per volta concordati con il Titolare.</span></div>\n<div style=\"position:absolute;left:56.70px;top:170.82px\" ><span >6. Il Titolare pu\u00f2 richiedere in ogni momento il rilascio di copia cartacea dei documenti informatici da lui sottoscritti.</span></div>\n<div style=\"position:absolute;left:56.70px;top:199.80px\" ><span >7. In ogni momento il Titolare, se lo desidera, pu\u00f2 ottenere copia della presente richiesta da</span></div>\n<div style=\"position:absolute;left:56.70px;top:228.78px\" ><span >In ogni momento il Titolare pu\u00f2 revocare il consenso all\u2019utilizzo della FEA mediante richiesta da presentarsi per iscritto presso la dipendenza ove ha chiesto di poter utilizzare questa modalit\u00e0 di firma o mediante raccomandata A.R. o mediante Posta Elettronica Certificata</span></div>\n<div style=\"position:absolute;left:56.70px;top:286.80px\" ><span >Le comunicazioni fatte con altre modalit\u00e0 non produrranno l\u2019effetto richiesto.</span></div>\n<div style=\"position:absolute;left:56.70px;top:315.78px\" ><span >provveder\u00e0 a disattivare la modalit\u00e0 di firma entro i 7 giorni lavorativi successivi a quello in cui ha ricevuto la comunicazione di revoca.</span></div>\n<div style=\"position:absolute;left:56.70px;top:344.76px\" ><span >8. per motivi tecnici, di sicurezza o di forza maggiore pu\u00f2 in ogni momento sospendere o interrompere la possibilit\u00e0 per il Titolare di utilizzo della FEA.</span></div>\n<div style=\"position:absolute;left:56.70px;top:388.20px\" ><span >9. Per quanto qui non espressamente previsto si applicano le disposizioni contrattuali e le condizioni economiche previste per i rapporti e le operazioni per i quali render\u0103 possibile l\u2019utilizzo della FE  .</span></div>\n<div style=\"position:absolute;left:56.70px;top:454.16px\" ><span >Maggiori e pi\u00f9 puntuali informazioni sulle caratteristiche della modalit\u00e0 di FEA e sul perimetro operativo di applicazione sono disponibili sul sito internet</span></div>\n</div>\n"), TAG_INFORMATIVEFRAGMENT).commit();
        }

        if(currentClass != null && currentClass.equals(InformativeFormFragment.class)) {
            // The form is pre-filled from the fields, which hold either the starting extras or the
            // last form result, so stepping back shows what was entered before.
            getSupportFragmentManager().beginTransaction().replace(R.id.informative_main_container, InformativeFormFragment.newInstance(deviceOwner, deviceOwnerShort, deviceOwnerEmail, deviceOwnerWeb, socialNumber, surnameName, birthplace, birthdate), TAG_INFORMATIVEFRAGMENT).commit();
        }

        if(currentClass != null && currentClass.equals(InformativePhotoFragment.class)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.informative_main_container, InformativePhotoFragment.newInstance(), TAG_INFORMATIVEFRAGMENT).commit();
        }

        if(currentClass == null) {
            // Spaces in the name become underscores, followed by an underscore and the social
            // number. For example, "A B" and "X1" give "A_B_X1". A null name leaves just the
            // social number.
            String filename = (surnameName != null ? surnameName.replace(" ", "_") + "_" : "") + socialNumber;
            // The user's choice comes back in onActivityResult under REQUEST_CODE_CREATE_FILE. The
            // step index stays past the end until that answer is handled.
            Android.createFile(this, filename, Mime.TYPE.PDF, REQUEST_CODE_CREATE_FILE, true);
        }

        reloadButtons();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Only the file-creation request is handled here; any other code goes straight to super.
        switch(requestCode) {
            case REQUEST_CODE_CREATE_FILE:
                if (resultCode == RESULT_OK) {
                    //ottengo l'uri del file sul quale voglio mettere il pdf
                    Uri uri = Android.createFileHandleResultGetUri(this, resultData);

                    // When no Uri comes back, no PDF is generated.
                    if(uri != null) {
                        createInformativeAndSave(uri);
                    }
                } else {
                    //next() -> currentStep++ -> navigate() -> getStep() -> ***NULL*** (currentStep not in array) -> createFile (again) -> onActivityResult cancel
                    //stepping back exits from this recursion
                    currentStep--;
                }
            break;
        }

        super.onActivityResult(requestCode, resultCode, resultData);
    }

    /**
     * Loads the template, sets the form fields, adds or removes the photos, and writes the result
     * to uri. This happens in doInBackground, while onPreExecute and onPostExecute handle the
     * progress dialog, orientation and error reporting. It reads resultForm, so the form step must
     * already have delivered its result.
     */
    private void createInformativeAndSave(Uri uri) {
        new AsyncTask<Void, Void, Void>() {

            AppCompatDialog pd = null;
            // Set in doInBackground and read in onPostExecute. A refused licence is checked before
            // a failure message.
            boolean refused = false;
            String failure = null;

            @Override
            protected void onPreExecute() {
                // Keeps the orientation fixed while the task runs; onPostExecute unlocks it again.
                Android.lockOrientation(InformativeActivity.this);
                pd = ProgressDialog.show(InformativeActivity.this);
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                //licenza della libreria PDF
                final String NS_LICENSE_VALID = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><license date=\"2015-09-28\" issuer=\"iText Group NV\"><licensee expire=\"2065-09-25\"><name>Mario Bianchi</name><email>m.bianchi@vendor.example</email><company>Example Company</company><key>LICENSE_KEY_PLACEHOLDER</key><comment>2000 pack Android</comment><signature>LICENSE_SIGNATURE_PLACEHOLDER</signature></licensee></license>";

                try {
                    InputStream ins;
                    Resources res = getResources();

                    // The licence text is handed to the PDF wrapper as a stream of the string's
                    // bytes in the platform default charset.
                    InputStream license = new ByteArrayInputStream(NS_LICENSE_VALID.getBytes());

                    //carico il template pdf
                    ins = res.openRawResource(R.raw.informative_fea);

                    PDF pdf = new PDF(license);

                    try {
                        // Nothing opens while the PDF library's licence is refused
                        if (!pdf.open(ins, "")) {
                            refused = true;
                            return null;
                        }

                        // Values come from resultForm rather than the activity fields, so the PDF
                        // shows exactly what the form last returned.
                        String deviceOwner = resultForm.getString(KEY_DEVICE_OWNER, "");
                        String deviceOwnerShort = resultForm.getString(KEY_DEVICE_OWNER_SHORT, "");
                        String deviceOwnerEmail = resultForm.getString(KEY_DEVICE_OWNER_EMAIL, "");
                        String deviceOwnerWeb = resultForm.getString(KEY_DEVICE_OWNER_WEB, "");

                        String socialNumber = resultForm.getString(KEY_SOCIAL_NUMBER, "");
                        String surnameName = resultForm.getString(KEY_SURNAME_NAME, "");

                        String birthplace = resultForm.getString(KEY_BIRTHPLACE, "");
                        String birthdate = resultForm.getString(KEY_BIRTHDATE, "");

                        // The same date string is written into the PDF and later stored in
                        // resultForm under KEY_DATE, so the caller sees the printed date.
                        String date = Dates.getStringFromDate(System.currentTimeMillis(), "dd/MM/yyyy");

                        // Field names in the raw PDF template; each one has to match a form field
                        // in R.raw.informative_fea to be filled.
                        String  device_owner = "device_owner",
                                device_owner_long_short = "device_owner_long_short",
                                device_owner_short = "device_owner_short",
                                device_owner_email = "device_owner_email",
                                device_owner_web = "device_owner_web",

                                social_number = "social_number",
                                surname_name = "surname_name",

                                birth_place = "birth_place",
                                birth_date = "birth_date",

                                _date = "date";

                        String photo_front = "photo_front", photo_rear = "photo_rear";

                        // fields and values are parallel arrays: entry i of one is written with
                        // entry i of the other, and both have twelve entries, so they must be
                        // changed together.
                        String[] fields = {
                                device_owner,
                                device_owner_long_short,
                                device_owner_short,
                                device_owner_email,
                                device_owner_web,

                                social_number,
                                surname_name,

                                birth_place,
                                birth_date,

                                _date,

                                photo_front,
                                photo_rear
                        };

                        String rearString = "";
                        String frontString = "";

                        // Photo strings are used only when a photo result exists and photos were
                        // requested; otherwise they stay empty and the loop below skips them.
                        if(resultPhoto != null) {
                            rearString = documentPhoto ? resultPhoto.getString("rearString", "") : "";
                            frontString = documentPhoto ? resultPhoto.getString("frontString", "") : "";
                        }

                        // The second entry joins the long and short owner names, for example "X"
                        // and "Y" give "X (Y)". With both empty it is still " ()", which is not
                        // empty, so that field is always set.
                        String[] values = {
                                deviceOwner,
                                deviceOwner + " (" + deviceOwnerShort + ")",
                                deviceOwnerShort,
                                deviceOwnerEmail,
                                deviceOwnerWeb,

                                socialNumber,
                                surnameName,

                                birthplace,
                                birthdate,

                                date,

                                frontString,
                                rearString
                        };

                        // A null or empty value is skipped, so that template field keeps whatever
                        // it already holds.
                        for(int i = 0; i < fields.length; ++i) {
                            if(!Strings.isNullOrEmpty(values[i])) {
                                pdf.setFieldValue(fields[i], values[i]);
                            }
                        }

                        // Called after all field values are set and before any image is placed.
                        pdf.flat(true);

                        if(resultPhoto != null) {
                            String frontPath = resultPhoto.getString("frontPath", "");
                            String rearPath = resultPhoto.getString("rearPath", "");

                            final Bitmap frontBitmap = BitmapFactory.decodeFile(frontPath);
                            final Bitmap rearBitmap = BitmapFactory.decodeFile(rearPath);

                            // Both photos go on page 3. Each block is the full page width and half
                            // the page height; the rear image is placed at vertical offset 0 and
                            // the front at offset blockHeight.
                            int blockNumber = 3;
                            int zoom = 1;

                            final float blockWidth = pdf.getPageWidth(blockNumber);
                            final float blockHeight = pdf.getPageHeight(blockNumber) / 2;

                            int hFront = (int) blockHeight;
                            // Width keeps the photo's aspect ratio at the block height. For
                            // example, a 400x300 bitmap with blockHeight 421 gives (400/300)*421 =
                            // 561.33, cast to 561.
                            int wFront = (int) (((float) frontBitmap.getWidth() / frontBitmap.getHeight()) * blockHeight);

                            int hRear = (int) blockHeight;
                            int wRear = (int) (((float) rearBitmap.getWidth() / rearBitmap.getHeight()) * blockHeight);

                            final Bitmap frontBitmapScaled = Bitmaps.scaleBitmap(frontBitmap, wFront, hFront);
                            final Bitmap rearBitmapScaled = Bitmaps.scaleBitmap(rearBitmap, wRear, hRear);

                            int resolution = 75;

                            pdf.addImage(rearBitmapScaled, Bitmap.CompressFormat.JPEG, resolution, blockNumber, 0, 0, blockWidth, blockHeight, zoom, 120);
                            pdf.addImage(frontBitmapScaled, Bitmap.CompressFormat.JPEG, resolution, blockNumber, 0, blockHeight, blockWidth, blockHeight, zoom, 120);

                            //dealloco le immagini, grazie bitmaps
                            frontBitmapScaled.recycle();
                            rearBitmapScaled.recycle();

                            frontBitmap.recycle();
                            rearBitmap.recycle();
                        } else {
                            // Without a photo result, the photo fields are removed and only pages
                            // 1 and 2 are kept, so the output has no photo page.
                            pdf.removeField(photo_front);
                            pdf.removeField(photo_rear);
                            pdf.selectPages(new int[] {1, 2});
                        }

                        // The PDF is written through the content resolver to the document the user
                        // created.
                        pdf.saveAs(getContentResolver().openOutputStream(uri));

                        Intent resultIntent = new Intent();
                        resultIntent.setData(uri);

                        // resultForm is updated here so the returned bundle also carries the date
                        // printed in the PDF.
                        resultForm.putString(KEY_DATE, date);
                        resultIntent.putExtra(KEY_RESULT_FORM, resultForm);
                        resultIntent.putExtra(KEY_RESULT_PHOTO, resultPhoto);

                        // Finishes with RESULT_OK. onPostExecute still runs with neither flag set,
                        // so it only dismisses the progress dialog and unlocks the orientation.
                        exit(true, resultIntent);
                    } catch (DocumentException e) {
                        e.printStackTrace();
                        failure = e.toString();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    failure = e.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                    failure = e.toString();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Dismissed only while still showing, whatever the outcome.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

                Android.unlockOrientation(InformativeActivity.this);
                // A refused licence ends the activity without a result once the error dialog is
                // dismissed. Any other failure keeps the activity open so the user can try again.
                if (refused) {
                    MessageDialog.show(InformativeActivity.this, MessageDialog.TYPE_ERROR, getString(R.string.error),
                            getString(R.string.informative_pdf_refused), getString(R.string.close), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            exit(false, null);
                        }
                    });
                } else if (failure != null) {
                    MessageDialog.show(InformativeActivity.this, MessageDialog.TYPE_ERROR, getString(R.string.error),
                            failure, getString(R.string.close), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            //torno all'ultimo step per poter riprovare
                            currentStep--;
                            // Only the index moves. The container still shows the last step's
                            // fragment, because navigate() replaces nothing when getStep() is
                            // null, so no navigate() call is needed here.
                            reloadButtons();
                        }
                    });
                }
                super.onPostExecute(aVoid);
            }
        }.execute();
    }

    /**
     * Prev is visible from step 1 on. On the photo step, the camera button stands in for next
     * until a photo result exists.
     */
    private void reloadButtons() {
        if(currentStep > 0) {
            mFabPrev.show();
        } else {
            mFabPrev.hide();
        }

        Class currentClass = getStep();
        // Once receiveResult stores resultPhoto, the next button comes back in place of the camera
        // button.
        if(currentClass != null && currentClass.equals(InformativePhotoFragment.class) && resultPhoto == null) {
            mFabCamera.show();
            mFabNext.hide();
        } else {
            mFabNext.show();
            mFabCamera.hide();
        }
    }

    /**
     * The cast relies on every fragment under this tag being an InformativeFragment, as all three
     * step fragments added by navigate() are.
     */
    private InformativeFragment getCurrentFragment() {
        Fragment frag = getSupportFragmentManager().findFragmentByTag(TAG_INFORMATIVEFRAGMENT);

        return (frag != null) ? (InformativeFragment) frag : null;
    }

    private void doSomethingCurrentFragment() {
        InformativeFragment iFrag = getCurrentFragment();

        if(iFrag != null) {
            iFrag.doSomething();
        }
    }

    /**
     * Advances only when the shown fragment reports it can proceed. The increment stops at
     * mSteps.size(); for example, with two steps, moving from step 1 gives 2, and navigate() then
     * asks for the output file. Otherwise the fragment's own doSomething() runs.
     */
    private void next() {
        InformativeFragment iFrag = getCurrentFragment();

        if(iFrag != null && iFrag.canProcede()) {
            if(currentStep < mSteps.size()) {
                ++currentStep;
            }

            navigate();
        } else {
            //faccio qualcosa
            doSomethingCurrentFragment();
        }
    }

    /**
     * There is no lower bound here. onBackPressed calls it only when currentStep > 0, and
     * reloadButtons hides the prev button at step 0.
     */
    private void prev() {
        --currentStep;

        navigate();
    }

    /**
     * Shared by the next and camera buttons.
     */
    View.OnClickListener onFabClickNext = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            next();
        }
    };

    View.OnClickListener onFabClickPrev = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            prev();
        }
    };

    @Override
    public void onBackPressed() {
        // Back steps through the flow first and leaves the activity only from the first step.
        if(currentStep > 0) {
            prev();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called by the step fragments. The buttons are refreshed after storing, so the camera button
     * gives way to next as soon as a photo result arrives.
     */
    @Override
    public void receiveResult(InformativeFragment fragment) {
        //recupero i dati
        handleFragmentResult(fragment);

        reloadButtons();
    }

    /**
     * A form result is copied into the fields so the form is pre-filled on return and the filename
     * uses the latest values. A photo result is only stored, and results from any other fragment
     * type are ignored.
     */
    private void handleFragmentResult(InformativeFragment fragment) {
        if(fragment != null) {
            if(fragment instanceof InformativeFormFragment) {
                resultForm = fragment.getResult();

                deviceOwner = resultForm.getString(KEY_DEVICE_OWNER, "");
                deviceOwnerShort = resultForm.getString(KEY_DEVICE_OWNER_SHORT, "");
                deviceOwnerEmail = resultForm.getString(KEY_DEVICE_OWNER_EMAIL, "");
                deviceOwnerWeb = resultForm.getString(KEY_DEVICE_OWNER_WEB, "");

                socialNumber = resultForm.getString(KEY_SOCIAL_NUMBER, "");
                surnameName = resultForm.getString(KEY_SURNAME_NAME, "");

                birthplace = resultForm.getString(KEY_BIRTHPLACE, "");
                birthdate = resultForm.getString(KEY_BIRTHDATE, "");
            } else if(fragment instanceof InformativePhotoFragment) {
                resultPhoto = fragment.getResult();
            }
        }
    }
}
