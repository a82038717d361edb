/*
 * Wraps a PDF signing engine around one document whose path, password and File are stored by
 * setPDF or the two-argument constructor and then read by every signing and field-query method.
 * The signing methods fetch a brand certificate and a signature certificate through
 * getCertificates, which chooses between a single-license and a multi-license source. They then
 * configure a SignatureBuilder with signer info, stroke points, appearance and color, and call
 * sign with the stored path and password. The field queries open the document through
 * FCSignaturesEmptyField or FCSignaturesData and copy the results into DalnedorFEAData types.
 * Engine errors come back through the FCCallback methods, which forward coded errors to an
 * optional listener.
 */
package com.dalnedor.android.namirialfea;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.dalnedor.android.namirialfea.exceptions.FCException;
import com.dalnedor.android.namirialfea.exceptions.FCInvalidDocumentException;
import com.dalnedor.android.namirialfea.license.LicenseData;
import com.dalnedor.android.namirialfea.license.multilicense.License;
import com.dalnedor.android.namirialfea.license.multilicense.LicenseManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Passes itself to each SignatureBuilder and field reader as their callback, so errors raised
 * while signing or reading reach error().
 */
public class DalnedorFEA implements FCCallback {
    private static final String LOG_TAG = "DalnedorFEA";
    /**
     * Subtracted from every character in decodeString after iv is added, so callers passing iv 158
     * get a net shift of +79.
     */
    private static int decodeShift = 79;
    // Parity counters: flowIndex stays odd and flowMarker even, so the branches that dereference null never run.
    private static int flowIndex = 1;
    private static int flowMarker = 0;
    /**
     * Stays null until setOnDalnedorFEAErrorListener is called, and error() checks for that before
     * notifying.
     */
    private OnDalnedorFEAErrorListener errorListener;
    private float defaultMargin = 20.0f;
    /**
     * Never null once set, because setPDF turns a null password into an empty string; it is passed
     * to every sign call and field reader.
     */
    private String documentPassword;
    private File documentFile;
    /**
     * Handed as-is to SignatureBuilder.sign, while the field readers use documentFile instead.
     */
    private String documentPath;

    /**
     * Receives the enum mapped from the engine's numeric code, together with the engine's original
     * message text.
     */
    public interface OnDalnedorFEAErrorListener {
        void onError(DalnedorFEAError dalnedorFEAError, String str);
    }

    /**
     * Leaves documentFile null, so canReadFile and canWriteFile return false and
     * getSignatureFieldsEmpty returns null until setPDF is called.
     */
    public DalnedorFEA() {
        this.documentPath = "";
        this.documentPassword = "";
        this.documentFile = null;
    }

    /**
     * Fails with FCInvalidDocumentException under the same conditions as setPDF.
     */
    public DalnedorFEA(String path, String password) throws FCInvalidDocumentException {
        setPDF(path, password);
    }

    /**
     * Maps the engine's numeric code to a DalnedorFEAError, notifies the listener if one is set,
     * logs in every case, and returns false.
     */
    @Override // com.dalnedor.android.namirialfea.FCCallback
    public boolean error(String msg, int err) {
        if (this.errorListener != null) {
            flowIndex = (flowMarker + 39) % 128;
            DalnedorFEAError error = DalnedorFEAError.ERROR_UNEXPECTED;
            // Codes 101 to 105 map to the enum constant with the same value, and any other code
            // becomes ERROR_UNEXPECTED. For example, 104 gives ERROR_CERTIFICATE_ISSUER_UNKNOWN
            // and 999 gives ERROR_UNEXPECTED.
            switch (err) {
                case 101:
                    error = DalnedorFEAError.ERROR_CRYPTED_DOCUMENT;
                    break;
                case 102:
                    error = DalnedorFEAError.ERROR_ENCRYPT_ERROR_FMT;
                    break;
                case 103:
                    error = DalnedorFEAError.ERROR_SIGNING_CERTIFICATE_INVALID;
                    break;
                case 104:
                    error = DalnedorFEAError.ERROR_CERTIFICATE_ISSUER_UNKNOWN;
                    break;
                case 105:
                    error = DalnedorFEAError.ERROR_BIOMETRICDATA_ENCRYPT_ERROR;
                    break;
                default:
                    error = DalnedorFEAError.ERROR_UNEXPECTED;
                    flowMarker = (flowIndex + 113) % 128;
                    break;
            }
            this.errorListener.onError(error, msg);
        }
        // Runs whether or not a listener is set, so errors are still written to the Android log
        // when nobody is listening.
        Log.e(LOG_TAG, "err = " + err + "; msg: " + msg);
        return false;
    }

    /**
     * Stores the new path, password and File before validating, so if isValidDoc throws, the
     * object still points at the rejected document.
     */
    public void setPDF(String filePath, String password) throws FCInvalidDocumentException {
        flowMarker = (flowIndex + 75) % 128;
        this.documentPath = filePath;
        // A null password is stored as an empty string, but isValidDoc below still receives the
        // original, possibly null, argument.
        if (password == null) {
            this.documentPassword = "";
        } else {
            flowMarker = (flowIndex + 11) % 128;
            this.documentPassword = password;
        }
        this.documentFile = new File(filePath);
        FCAndroid.isValidDoc(this.documentFile, password);
    }

    /**
     * Returns false when no document has been set, otherwise the File's own readability check.
     */
    public boolean canReadFile() {
        flowMarker = (flowIndex + 29) % 128;
        if (flowMarker % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        if (this.documentFile != null) {
            boolean canRead = this.documentFile.canRead();
            flowMarker = (flowIndex + 35) % 128;
            if (flowMarker % 2 != 0) {
                ((Object) null).hashCode();
            }
            return canRead;
        }
        flowMarker = (flowIndex + 119) % 128;
        if (flowMarker % 2 != 0) {
            ((Object) null).hashCode();
            return false;
        }
        return false;
    }

    /**
     * Returns false when no document has been set, otherwise whether the File can be written.
     */
    public boolean canWriteFile() {
        flowIndex = (flowMarker + 37) % 128;
        if (flowIndex % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        if (this.documentFile != null) {
            return this.documentFile.canWrite();
        }
        flowMarker = (flowIndex + 95) % 128;
        if (flowMarker % 2 != 0) {
            ((Object) null).hashCode();
            return false;
        }
        return false;
    }

    public void setOnDalnedorFEAErrorListener(OnDalnedorFEAErrorListener listener) {
        flowIndex = (flowMarker + 49) % 128;
        this.errorListener = listener;
        flowIndex = (flowMarker + 73) % 128;
    }

    @Override // com.dalnedor.android.namirialfea.FCCallback
    public void log(String msg) {
        // The message is discarded, unlike error(), which logs its text.
        flowMarker = (flowIndex + 49) % 128;
    }

    /**
     * Adds an invisible signature with a fixed one-point stroke and a 25 by 25 size, using the
     * licensed certificates. It returns the result of sign, or false on FCException.
     */
    public boolean addLogo(Context ctx, String name, String location, String reason) {
        FCUtils.Device device;
        flowIndex = (flowMarker + 113) % 128;
        FCSignatureCertificates certs = getCertificates(ctx);
        byte[] brandCertificate = certs.getBrandCertificate();
        byte[] signatureCertificate = certs.getSignatureCert();
        // On unsupported hardware, a generic device description built from the Context is used
        // instead of the detected one.
        if (!FCUtils.isDeviceSupported()) {
            device = FCUtils.getGenericDevice(ctx);
            flowIndex = (flowMarker + 9) % 128;
        } else {
            device = FCUtils.getDevice();
        }
        SignatureBuilder sigBuilder = new SignatureBuilder(device);
        sigBuilder.setListener(this);
        sigBuilder.setSignerInfo(name, location, reason);
        sigBuilder.brandCertificate = new CertificateHolder(brandCertificate, "");
        // The signature certificate is paired with a string built at runtime by decodeString, and
        // every signing path builds it the same way.
        sigBuilder.setSignatureCertificate(new CertificateHolder(signatureCertificate, decodeString(true, 5, 6, "\uffe3\uffe2  \u0017\uffe4", 158).intern()));
        sigBuilder.setSize(25, 25);
        // A single point at x 100, y 12.5 with zero weight and time 0 is the only stroke data for
        // this logo signature.
        sigBuilder.addPoint(100.0f, 12.5f, 0.0f, 0L);
        sigBuilder.setVisible(false);
        // Places the appearance at 20,20 with a 25 by 25 size in a field named "digital_logo".
        sigBuilder.setAppearance(20.0f, 20.0f, 25.0f, 25.0f, 1, "digital_logo");
        sigBuilder.setColor(Color.red(Color.BLACK), Color.green(Color.BLACK), Color.blue(Color.BLACK));
        try {
            boolean sign = sigBuilder.sign(this.documentPath, this.documentPassword);
            flowIndex = (flowMarker + 5) % 128;
            return sign;
        } catch (FCException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds and signs like signArea but never calls setAppearance, so no placement rectangle is
     * set. It catches every Exception, not only FCException, and returns false on failure.
     */
    private boolean signWithData(String signReason, boolean visible, DalnedorFEAData.SignatureData sigData, byte[] brandCert, byte[] signCert) {
        int width = sigData.width;
        int height = sigData.height;
        ArrayList<DalnedorFEAData.Point> points = sigData.points;
        SignatureBuilder sigBuilder = new SignatureBuilder(sigData.device);
        sigBuilder.setListener(this);
        sigBuilder.setSignerInfo(sigData.name, sigData.location, sigData.reason);
        sigBuilder.brandCertificate = new CertificateHolder(brandCert, "");
        sigBuilder.setSignatureCertificate(new CertificateHolder(signCert, decodeString(true, 5, 6, "\uffe3\uffe2  \u0017\uffe4", 158).intern()));
        sigBuilder.setSize(width, height);
        // Points are added in list order, each with its weight and time, so the stroke's timing
        // order follows the list.
        Iterator<DalnedorFEAData.Point> it = points.iterator();
        while (it.hasNext()) {
            DalnedorFEAData.Point point = it.next();
            flowMarker = (flowIndex + 109) % 128;
            sigBuilder.addPoint(point.x, point.y, point.weight, point.time);
        }
        sigBuilder.setVisible(visible);
        // Called after setSignerInfo, so signReason is the reason passed to the builder last.
        // signField supplies formName here.
        sigBuilder.setReason(signReason);
        sigBuilder.setColor(Color.red(sigData.color), Color.green(sigData.color), Color.blue(sigData.color));
        try {
            boolean signed = sigBuilder.sign(this.documentPath, this.documentPassword);
            flowIndex = (flowMarker + 61) % 128;
            flowMarker = (flowIndex + 101) % 128;
            return signed;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Gets the certificates and delegates to signWithData, passing formName as its signReason
     * argument.
     */
    public boolean signField(Context context, String formName, boolean isVisible, DalnedorFEAData.SignatureData sigData) {
        flowIndex = (flowMarker + 93) % 128;
        FCSignatureCertificates certificates = getCertificates(context);
        boolean signedWithData = signWithData(formName, isVisible, sigData, certificates.getBrandCertificate(), certificates.getSignatureCert());
        flowMarker = (flowIndex + 79) % 128;
        return signedWithData;
    }

    /**
     * When multi-licensing is off, both certificates come from the single License's LicenseData.
     * Otherwise they come from the license chosen by selectLicense, which may throw
     * IllegalStateException.
     */
    private static FCSignatureCertificates getCertificates(Context context) {
        byte[] brandCertificate;
        byte[] signatureCertificate;
        flowIndex = (flowMarker + 9) % 128;
        if (flowIndex % 2 == 0) {
            LicenseManager.getInstance().isMultiLicense();
            ((Object) null).hashCode();
        }
        if (!LicenseManager.getInstance().isMultiLicense()) {
            LicenseData licData = com.dalnedor.android.namirialfea.license.License.getInstance(context).getLicenseData();
            brandCertificate = licData.getCertificateBrand(context);
            signatureCertificate = licData.getCertificate(context);
        } else {
            License lic = selectLicense(context);
            brandCertificate = lic.getCertificateBrand(context);
            signatureCertificate = lic.getCertificate(context);
        }
        FCSignatureCertificates fcSignatureCertificates = new FCSignatureCertificates(brandCertificate, signatureCertificate);
        flowIndex = (flowMarker + 107) % 128;
        if (flowIndex % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return fcSignatureCertificates;
    }

    /**
     * Crops the stroke to a bounding box around its weighted points padded by 20 on each side,
     * shifts the points into that box, and maps the box into view coordinates before calling
     * signArea.
     */
    public boolean signAreaCrop(Context context, String formName, float xView, float yView, float widthView, float heightView, int angle, boolean visible, DalnedorFEAData.SignatureData pointsData) {
        DalnedorFEAData.SignatureData pointsCropped = new DalnedorFEAData.SignatureData();
        float maxX = 0.0f;
        float maxY = 0.0f;
        // Minimums start at the full canvas size and maximums at zero. If no point has positive
        // weight, the resulting width and height come out as 40 minus the canvas size.
        float minX = (float) pointsData.width;
        float minY = (float) pointsData.height;
        // Each pass over the list locks it, so iteration does not interleave with other code
        // synchronizing on the same list.
        synchronized (pointsData.points) {
            Iterator<DalnedorFEAData.Point> it = pointsData.points.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                DalnedorFEAData.Point point = it.next();
                // Only points drawn with pressure define the bounding box
                if (point.weight > 0.0f) {
                    maxX = Math.max(maxX, point.x);
                    minX = Math.min(minX, point.x);
                    maxY = Math.max(maxY, point.y);
                    minY = Math.min(minY, point.y);
                }
            }
        }
        // With weighted x from 50 to 150 and y from 40 to 100, the box is left 30, right 170, top
        // 20 and bottom 120, giving a width of 140 and a height of 100.
        float top = minY - 20.0f;
        float bottom = 20.0f + maxY;
        float left = minX - 20.0f;
        float right = maxX + 20.0f;
        pointsCropped.width = (int) (right - left);
        pointsCropped.height = (int) (bottom - top);
        pointsCropped.name = pointsData.name;
        pointsCropped.reason = pointsData.reason;
        pointsCropped.location = pointsData.location;
        pointsCropped.color = pointsData.color;
        // Every point is copied, including zero-weight ones, but its coordinates are shifted by
        // left and top.
        pointsCropped.points = new ArrayList<>();
        synchronized (pointsData.points) {
            Iterator<DalnedorFEAData.Point> it = pointsData.points.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                DalnedorFEAData.Point point = it.next();
                float newX = point.x - left;
                float newY = point.y - top;
                long time = point.time;
                float weight = point.weight;
                // Points that fall left of or above the padded box, which can only be zero-weight
                // ones, are dropped.
                if (newX >= 0.0f && newY >= 0.0f) {
                    pointsCropped.points.add(new DalnedorFEAData.Point(newX, newY, time, weight));
                }
            }
        }
        // Ratios convert canvas units to view units. For example, a 400 by 200 canvas in a 200 by
        // 100 view gives 2 for both.
        float wRatio = ((float) pointsData.width) / widthView;
        float hRatio = ((float) pointsData.height) / heightView;
        pointsCropped.device = pointsData.device;
        // Y is measured up from the view's bottom edge. Continuing the example, the area becomes x
        // = xView+15, y = yView+100-60 = yView+40, with a width of 70 and a height of 50.
        return signArea(context, formName, (left / wRatio) + xView, (yView + heightView) - (bottom / hRatio), (right - left) / wRatio, (bottom - top) / hRatio, angle, visible, pointsCropped);
    }

    /**
     * Signs at an explicit view rectangle and angle with every supplied point. It catches any
     * Exception and returns false.
     */
    public boolean signArea(Context context, String formName, float xView, float yView, float widthView, float heightView, int angle, boolean visible, DalnedorFEAData.SignatureData pointsData) {
        String fieldName;
        flowMarker = (flowIndex + 41) % 128;
        if (flowMarker % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        // A null formName becomes an empty field name for setAppearance.
        if (formName == null) {
            fieldName = "";
        } else {
            fieldName = formName;
        }
        LicenseManager.getInstance();
        FCSignatureCertificates certificates = getCertificates(context);
        byte[] brandCertificate = certificates.getBrandCertificate();
        byte[] signatureCertificate = certificates.getSignatureCert();
        int width = pointsData.width;
        int height = pointsData.height;
        ArrayList<DalnedorFEAData.Point> points = pointsData.points;
        SignatureBuilder sigBuilder = new SignatureBuilder(pointsData.device);
        sigBuilder.setListener(this);
        sigBuilder.setSignerInfo(pointsData.name, pointsData.location, pointsData.reason);
        sigBuilder.brandCertificate = new CertificateHolder(brandCertificate, "");
        sigBuilder.setSignatureCertificate(new CertificateHolder(signatureCertificate, decodeString(true, 5, 6, "\uffe3\uffe2  \u0017\uffe4", 158).intern()));
        sigBuilder.setSize(width, height);
        Iterator<DalnedorFEAData.Point> it = points.iterator();
        while (it.hasNext()) {
            DalnedorFEAData.Point point = it.next();
            flowMarker = (flowIndex + 95) % 128;
            sigBuilder.addPoint(point.x, point.y, point.weight, point.time);
            if (flowMarker % 2 != 0) {
                ((Object) null).hashCode();
            }
        }
        sigBuilder.setVisible(visible);
        // Unlike signWithData, this sets the placement rectangle, rotation and field name before
        // signing.
        sigBuilder.setAppearance(xView, yView, widthView, heightView, angle, fieldName);
        sigBuilder.setColor(Color.red(pointsData.color), Color.green(pointsData.color), Color.blue(pointsData.color));
        try {
            return sigBuilder.sign(this.documentPath, this.documentPassword);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the selected license when there is one. It throws when licenses exist but none is
     * selected, and otherwise returns a new default License.
     */
    private static License selectLicense(Context context) {
        flowIndex = (flowMarker + 9) % 128;
        LicenseManager licManager = LicenseManager.getInstance();
        License license = licManager.getSelectedLicense(context);
        if (flowIndex % 2 == 0) {
            int quotient = 60 / 0;
        }
        if (license != null) {
            return license;
        }
        // Licenses exist but none was chosen
        if (licManager.licensesAvailable(context)) {
            throw new IllegalStateException("DalnedorFEA Exception: No license selected");
        }
        // Reached only when no license is selected and none are available.
        license = new License();
        flowMarker = (flowIndex + 93) % 128;
        return license;
    }

    /**
     * Returns null when the file is unreadable or cannot be opened as a valid document, otherwise
     * a sorted copy of the unsigned signature fields.
     */
    public ArrayList<DalnedorFEAData.SignatureFieldEmpty> getSignatureFieldsEmpty() {
        if (!canReadFile()) {
            flowMarker = (flowIndex + 87) % 128;
            return null;
        }
        FCSignaturesEmptyField sef = null;
        // An invalid document is only printed, so sef stays null and the method returns null
        // below.
        try {
            sef = new FCSignaturesEmptyField(this.documentFile, this.documentPassword, this);
        } catch (FCInvalidDocumentException e) {
            e.printStackTrace();
        }
        ArrayList<FCSignatureEmptyField> emptyFields = null;
        if (sef != null) {
            emptyFields = sef.emptyFields;
        }
        ArrayList<DalnedorFEAData.SignatureFieldEmpty> list = null;
        if (!(emptyFields == null)) {
            list = new ArrayList<>();
            Iterator<FCSignatureEmptyField> it = emptyFields.iterator();
            while (it.hasNext()) {
                FCSignatureEmptyField sefField = it.next();
                DalnedorFEAData.SignatureFieldEmpty sfe = new DalnedorFEAData.SignatureFieldEmpty();
                sfe.name = sefField.name;
                sfe.description = sefField.description;
                sfe.required = sefField.required;
                sfe.width = sefField.width;
                sfe.height = sefField.height;
                sfe.page = sefField.page;
                sfe.x = sefField.x;
                sfe.y = sefField.y;
                list.add(sfe);
                // A negative width is flipped to positive and x is shifted by that amount, so the
                // rectangle keeps its covered area.
                if (sfe.width < 0.0f) {
                    flowIndex = (flowMarker + 67) % 128;
                    if (!(flowIndex % 2 == 0)) {
                        sfe.width = -sfe.width;
                        sfe.x -= sfe.width;
                    } else {
                        sfe.width = -sfe.width;
                        sfe.x += sfe.width;
                    }
                }
                // For example, y 100 with height -30 becomes y 70 with height 30.
                if (sfe.height < 0.0f) {
                    sfe.height = -sfe.height;
                    sfe.y -= sfe.height;
                }
            }
        }
        if (list != null) {
            flowMarker = (flowIndex + 123) % 128;
            // The order comes from SignatureFieldEmpty's own comparison.
            if (list.size() > 0) {
                Collections.sort(list);
            }
        }
        return list;
    }

    /**
     * Does not check canReadFile first. It returns null if the document is rejected, otherwise one
     * copied entry per existing signature.
     */
    public ArrayList<DalnedorFEAData.SignatureFieldSigned> getSignatureFieldsSigned() throws IOException {
        FCSignaturesData sd = null;
        try {
            sd = new FCSignaturesData(this.documentFile, this.documentPassword, this);
        } catch (FCInvalidDocumentException e) {
            e.printStackTrace();
        }
        ArrayList<FCSignatureData> bigSignatures = null;
        if (sd == null) {
            flowIndex = (flowMarker + 95) % 128;
        } else {
            bigSignatures = sd.signaturesData;
        }
        ArrayList<DalnedorFEAData.SignatureFieldSigned> list = null;
        if (bigSignatures != null) {
            list = new ArrayList<>();
            Iterator<FCSignatureData> it = bigSignatures.iterator();
            flowMarker = (flowIndex + 123) % 128;
            while (it.hasNext()) {
                FCSignatureData signature = it.next();
                DalnedorFEAData.SignatureFieldSigned sfs = new DalnedorFEAData.SignatureFieldSigned();
                sfs.valid = signature.valid;
                sfs.name = signature.name;
                sfs.hashAlgorithm = signature.hashAlgorithm;
                sfs.coverWholeDocument = signature.coverWholeDocument;
                sfs.date = signature.date;
                sfs.certNotBefore = signature.certNotBefore;
                sfs.certNotAfter = signature.certNotAfter;
                sfs.certAlgorithm = signature.certAlgorithm;
                sfs.certRootState = signature.certRootState;
                sfs.certRootOrganization = signature.certRootOrganization;
                sfs.certRootOrganizationUnity = signature.certRootOrganizationUnity;
                sfs.certRootAuthority = signature.certRootAuthority;
                sfs.certUserState = signature.certUserState;
                sfs.certUserOrganization = signature.certUserOrganization;
                sfs.certUserName = signature.certUserName;
                sfs.certUserSerialNumber = signature.certUserSerialNumber;
                sfs.location = signature.location;
                sfs.reason = signature.reason;
                sfs.contactInfo = signature.contactInfo;
                sfs.page = signature.page;
                list.add(sfs);
            }
        }
        return list;
    }

    /**
     * Returns an empty list rather than null when the signed fields cannot be read.
     */
    public ArrayList<String> getSignatureFieldSignedNames() throws IOException {
        ArrayList<String> list = new ArrayList<>();
        ArrayList<DalnedorFEAData.SignatureFieldSigned> signedFields = getSignatureFieldsSigned();
        if (signedFields == null) {
            return list;
        }
        Iterator<DalnedorFEAData.SignatureFieldSigned> it = signedFields.iterator();
        flowMarker = (flowIndex + 29) % 128;
        while (it.hasNext()) {
            flowMarker = (flowIndex + 99) % 128;
            list.add(it.next().name);
            flowMarker = (flowIndex + 99) % 128;
        }
        return list;
    }

    /**
     * Returns an empty list rather than null when the empty fields cannot be read.
     */
    public ArrayList<String> getSignatureFieldEmptyNames() {
        ArrayList<String> list = new ArrayList<>();
        ArrayList<DalnedorFEAData.SignatureFieldEmpty> emptyFields = getSignatureFieldsEmpty();
        if (emptyFields == null) {
            return list;
        }
        Iterator<DalnedorFEAData.SignatureFieldEmpty> it = emptyFields.iterator();
        while (true) {
            // The character comparison only tests hasNext, and the loop returns once the iterator
            // is exhausted.
            if ((it.hasNext() ? '=' : '\'') != '=') {
                flowIndex = (flowMarker + 103) % 128;
                if (flowIndex % 2 == 0) {
                    int quotient = 8 / 0;
                }
                return list;
            }
            flowMarker = (flowIndex + 123) % 128;
            list.add(it.next().name);
            if (flowMarker % 2 != 0) {
                ((Object) null).hashCode();
            }
        }
    }

    /**
     * Signed names come first, then empty names, and duplicates are not removed.
     */
    public ArrayList<String> getSignatureFieldNames() throws IOException {
        ArrayList<String> list = new ArrayList<>();
        ArrayList<String> signedFields = getSignatureFieldSignedNames();
        ArrayList<String> emptyForms = getSignatureFieldEmptyNames();
        list.addAll(signedFields);
        list.addAll(emptyForms);
        flowIndex = (flowMarker + 117) % 128;
        return list;
    }

    /**
     * Returns false if the fields cannot be read or any unsigned field is required. It returns
     * true when every unsigned field is optional, including when there are none.
     */
    public boolean allRequiredSignaturesSigned() {
        Iterator<DalnedorFEAData.SignatureFieldEmpty> it;
        flowIndex = (flowMarker + 23) % 128;
        ArrayList<DalnedorFEAData.SignatureFieldEmpty> emptyFields = getSignatureFieldsEmpty();
        if (emptyFields == null) {
            return false;
        }
        if (flowIndex % 2 != 0) {
            it = emptyFields.iterator();
        } else {
            it = emptyFields.iterator();
            int length = ((Object[]) null).length;
        }
        while (true) {
            if ((it.hasNext() ? '@' : '>') != '@') {
                flowIndex = (flowMarker + 57) % 128;
                if (flowIndex % 2 == 0) {
                    int length = ((Object[]) null).length;
                }
                return true;
            } else if (it.next().required) {
                flowMarker = (flowIndex + 83) % 128;
                return false;
            }
        }
    }

    /**
     * Shifts each of the first sizeString characters by iv minus decodeShift, rotates the result
     * left by moveIndexRight, then optionally reverses it. For example, the shifted text ABCDEF
     * rotated by 2 becomes CDEFAB, and reversing that gives BAFEDC.
     */
    private static String decodeString(boolean reverse, int moveIndexRight, int sizeString, String originalString, int iv) {
        char[] chars = null;
        if (originalString != null) {
            flowMarker = (flowIndex + 73) % 128;
            chars = originalString.toCharArray();
            if (flowMarker % 2 != 0) {
                int length = ((Object[]) null).length;
            }
        }
        // sizeString must not exceed the input length, and moveIndexRight must not exceed
        // sizeString, or the array accesses below throw.
        char[] newChars = new char[sizeString];
        for (int i = 0; i < sizeString; i++) {
            newChars[i] = (char) (chars[i] + iv);
            newChars[i] = (char) (newChars[i] - decodeShift);
        }
        if (moveIndexRight > 0) {
            flowIndex = (flowMarker + 3) % 128;
            char[] temp = new char[sizeString];
            System.arraycopy(newChars, 0, temp, 0, sizeString);
            // The first moveIndexRight characters are moved to the end, and the rest are shifted
            // to the front.
            System.arraycopy(temp, 0, newChars, sizeString - moveIndexRight, moveIndexRight);
            System.arraycopy(temp, moveIndexRight, newChars, 0, sizeString - moveIndexRight);
        }
        if (reverse) {
            char[] reverseChars = new char[sizeString];
            for (int i = 0; i < sizeString; i++) {
                reverseChars[i] = newChars[(sizeString - i) - 1];
            }
            newChars = reverseChars;
        }
        return new String(newChars);
    }

    /**
     * Each constant carries the numeric engine code that error() maps onto it, and getValue
     * returns it.
     */
    public enum DalnedorFEAError {
        ERROR_UNEXPECTED(100),
        ERROR_CRYPTED_DOCUMENT(101),
        ERROR_ENCRYPT_ERROR_FMT(102),
        ERROR_SIGNING_CERTIFICATE_INVALID(103),
        ERROR_CERTIFICATE_ISSUER_UNKNOWN(104),
        ERROR_BIOMETRICDATA_ENCRYPT_ERROR(105);
        
        private final int value;

        private DalnedorFEAError(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
    }
}
