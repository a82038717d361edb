/*
 * Opens a PDF, walks its signature fields in the order iText lists them and verifies each one. For
 * each signature it copies the signing certificate's subject and issuer fields, the signature
 * dictionary's data and the first widget's page into one FCSignatureData. The reader comes from
 * FCAndroid.openReader and is closed before the constructor returns, whether or not reading
 * succeeds. A failure on any one signature discards the whole result.
 */
package com.dalnedor.android.namirialfea;

import com.dalnedor.android.namirialfea.exceptions.FCInvalidDocumentException;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfString;
import com.itextpdf.text.pdf.security.CertificateInfo;
import com.itextpdf.text.pdf.security.PdfPKCS7;

import org.spongycastle.jce.provider.BouncyCastleProvider;

import java.io.File;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/** Reads and verifies the signatures of a document, in document order. */
public class FCSignaturesData {

    static {
        // iText G reads the signers' certificates with Spongy Castle's provider
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * Filled only by the constructor; empty for a document without signatures.
     */
    public ArrayList<FCSignatureData> signaturesData = new ArrayList<>();

    public FCSignaturesData(File file, String password, FCCallback callback) throws FCInvalidDocumentException {
        // Opened before the try, so an unreadable file throws here without reaching the finally.
        PdfReader reader = FCAndroid.openReader(file, password);
        try {
            AcroFields acroFields = reader.getAcroFields();
            for (String name : acroFields.getSignatureNames()) {
                PdfPKCS7 pkcs7 = acroFields.verifySignature(name);
                X509Certificate cert = pkcs7.getSigningCertificate();
                CertificateInfo.X500Name subject = CertificateInfo.getSubjectFields(cert);
                CertificateInfo.X500Name issuer = CertificateInfo.getIssuerFields(cert);
                PdfString contact = acroFields.getSignatureDictionary(name).getAsString(PdfName.CONTACTINFO);
                List<AcroFields.FieldPosition> positions = acroFields.getFieldPositions(name);

                FCSignatureData data = new FCSignatureData();
                data.name = name;
                // True only when the signed digest and the signature value both check out.
                data.valid = pkcs7.verify();
                // False when content was appended after this signature, as happens when a later
                // signature is added.
                data.coverWholeDocument = acroFields.signatureCoversWholeDocument(name);
                data.hashAlgorithm = pkcs7.getHashAlgorithm();
                data.date = pkcs7.getSignDate();
                data.certNotBefore = cert.getNotBefore();
                data.certNotAfter = cert.getNotAfter();
                data.certAlgorithm = cert.getSigAlgName();
                data.certRootAuthority = issuer.getField("CN");
                data.certRootOrganization = issuer.getField("O");
                data.certRootOrganizationUnity = issuer.getField("OU");
                data.certRootState = issuer.getField("C");
                data.certUserName = subject.getField("CN");
                data.certUserOrganization = subject.getField("O");
                data.certUserState = subject.getField("C");
                // Hex without leading zeros; for example serial 255 gives "ff".
                data.certUserSerialNumber = cert.getSerialNumber().toString(16);
                data.location = pkcs7.getLocation();
                data.reason = pkcs7.getReason();
                data.contactInfo = contact != null ? contact.toUnicodeString() : null;
                // Page of the first widget, or 0 when the field has no position.
                data.page = positions != null && !positions.isEmpty() ? positions.get(0).page : 0;
                signaturesData.add(data);
            }
        } catch (Exception e) {
            // Any error ends the whole read with this exception, including a malformed certificate
            // in a single signature.
            throw new FCInvalidDocumentException("Verifica delle firme non riuscita: " + file, e);
        } finally {
            reader.close();
        }
    }
}
