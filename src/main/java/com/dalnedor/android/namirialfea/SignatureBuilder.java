/*
 * Setters gather the signer data, the pen samples and the placement, and then sign does all the
 * work in one pass. It loads the key and chain from the PKCS#12 bytes and encrypts the samples
 * when the signature is visible. It then stamps the signature into a copy of the PDF beside the
 * original and renames the copy over it. Each failure passes through fail, which tells the
 * listener the code and hands back the exception to throw. The setters may be called in any order
 * before sign.
 */
package com.dalnedor.android.namirialfea;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.dalnedor.android.namirialfea.exceptions.FCException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSignatureAppearance;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfString;
import com.itextpdf.text.pdf.security.BouncyCastleDigest;
import com.itextpdf.text.pdf.security.DigestAlgorithms;
import com.itextpdf.text.pdf.security.MakeSignature;
import com.itextpdf.text.pdf.security.PrivateKeySignature;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Collects a captured signature and signs a PDF with it in place: a PAdES/CMS signature made with
 * the licence's signing certificate (PKCS#12), the strokes as the field's graphic and, when
 * visible, the biometric data encrypted for the brand certificate in the signature dictionary
 * ("BiometricData"). Without a signing certificate nothing is signed.
 */
public class SignatureBuilder {

    /**
     * Needed only for visible signatures; when it is null or its bytes are not an X.509
     * certificate, sign fails with 104.
     */
    public CertificateHolder brandCertificate;

    private final FCUtils.Device device;
    /**
     * Samples in capture order; a weight of 0 marks the pen as lifted and splits the strokes.
     */
    private final ArrayList<DalnedorFEAData.Point> points = new ArrayList<>();
    private CertificateHolder signatureCertificate;
    private FCCallback listener;
    private String name, location, reason;
    /**
     * Used as the bitmap size of the graphic and written into the biometric JSON.
     */
    private int width, height;
    private boolean visible;
    /**
     * Null until setAppearance is called; while it is null, sign uses the empty field named by the
     * reason.
     */
    private Rectangle area;
    private int page;
    private String fieldName;
    private int color = Color.BLACK;

    public SignatureBuilder(FCUtils.Device device) {
        this.device = device;
    }

    public void setListener(FCCallback listener) {
        this.listener = listener;
    }

    public void setSignerInfo(String name, String location, String reason) {
        this.name = name;
        this.location = location;
        this.reason = reason;
    }

    public void setSignatureCertificate(CertificateHolder certificate) {
        this.signatureCertificate = certificate;
    }

    /** Size in pixels of the capture the points refer to. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void addPoint(float x, float y, float weight, long time) {
        // Point takes the time before the weight.
        points.add(new DalnedorFEAData.Point(x, y, time, weight));
    }

    /** A visible signature carries the biometric data. */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Places the signature in a new field (or in the empty field of that name) at (x, y), the
     * lower-left corner in PDF units, on the 1-based page. Without this call the signature goes
     * into the empty field named by the reason.
     */
    public void setAppearance(float x, float y, float width, float height, int page, String fieldName) {
        // Converts corner and size into two corners: x 50, y 100, width 200, height 80 gives
        // (50,100)-(250,180).
        this.area = new Rectangle(x, y, x + width, y + height);
        this.page = page;
        this.fieldName = fieldName;
    }

    public void setColor(int red, int green, int blue) {
        this.color = Color.rgb(red, green, blue);
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Signs the document at path, writing the result over it. Each failure is reported to the
     * listener with its code (101 locked document, 103 signing certificate, 104 brand certificate,
     * 105 biometric data, 100 anything else) and thrown.
     */
    public boolean sign(String path, String password) throws FCException {
        // Checked before anything else, so a device without a certificate touches no file.
        if (signatureCertificate == null || signatureCertificate.isEmpty()) {
            throw fail("Firma non consentita: nessuna licenza FEA valida per questo dispositivo", 103, null);
        }
        PrivateKey key;
        Certificate[] chain;
        try {
            // A missing password opens the keystore with an empty one.
            char[] pwd = signatureCertificate.password != null ? signatureCertificate.password.toCharArray() : new char[0];
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(new ByteArrayInputStream(signatureCertificate.certificate), pwd);
            // Only the first alias is used; an empty keystore throws here and is reported as 103.
            String alias = keyStore.aliases().nextElement();
            key = (PrivateKey) keyStore.getKey(alias, pwd);
            chain = keyStore.getCertificateChain(alias);
        } catch (Exception e) {
            throw fail("Certificato di firma non valido", 103, e);
        }
        // Encrypted before the PDF is opened, so a 104 or 105 failure leaves the document
        // untouched.
        final byte[] biometricData = visible ? encryptBiometricData() : null;

        PdfReader reader;
        try {
            // A wrong or missing password for a protected document raises BadPasswordException,
            // which is reported as 101.
            reader = password != null && !password.isEmpty() ? new PdfReader(path, password.getBytes()) : new PdfReader(path);
        } catch (BadPasswordException e) {
            throw fail("Documento protetto da password", 101, e);
        } catch (Exception e) {
            throw fail("Documento non leggibile: " + path, 100, e);
        }
        // The signed copy goes to a sibling file, so the original stays unchanged until the final
        // rename.
        File signed = new File(path + ".firma");
        try (FileOutputStream out = new FileOutputStream(signed)) {
            // Append mode adds the signature as a new revision, keeping earlier signatures valid;
            // '\0' keeps the PDF version.
            PdfStamper stamper = PdfStamper.createSignature(reader, out, '\0', null, true);
            PdfSignatureAppearance appearance = stamper.getSignatureAppearance();
            appearance.setReason(reason);
            appearance.setLocation(location);
            // With no setAppearance call, the reason doubles as the name of an existing field.
            if (area == null) {
                appearance.setVisibleSignature(reason);
            } else if (reader.getAcroFields().getBlankSignatureNames().contains(fieldName)) {
                appearance.setVisibleSignature(fieldName);
            } else {
                // Otherwise a new field is placed on the area; a null name lets iText pick one.
                appearance.setVisibleSignature(area, page, fieldName == null || fieldName.isEmpty() ? null : fieldName);
            }
            appearance.setSignatureGraphic(Image.getInstance(drawStrokes()));
            // Only the drawn strokes show in the field, with no text.
            appearance.setRenderingMode(PdfSignatureAppearance.RenderingMode.GRAPHIC);
            if (biometricData != null) {
                appearance.setSignatureEvent(new PdfSignatureAppearance.SignatureEvent() {
                    @Override
                    public void getSignatureDictionary(PdfDictionary sig) {
                        // Added while iText builds the signature dictionary, so the entry falls
                        // inside the signed byte range.
                        sig.put(new PdfName("BiometricData"), new PdfString(biometricData).setHexWriting(true));
                    }
                });
            }
            // Detached CMS with SHA-256 and no CRL, OCSP or timestamp; an estimated size of 0 lets
            // iText size the signature space.
            MakeSignature.signDetached(appearance, new BouncyCastleDigest(),
                    new PrivateKeySignature(key, DigestAlgorithms.SHA256, null), chain,
                    null, null, null, 0, MakeSignature.CryptoStandard.CMS);
        } catch (Exception e) {
            // Removes the partial copy; try-with-resources has already closed the output stream by
            // then.
            signed.delete();
            throw fail("Firma del documento non riuscita: " + e.getMessage(), 100, e);
        } finally {
            reader.close();
        }
        // If the copy cannot take the original's place, the copy is removed and the original stays
        // as it was.
        if (!signed.renameTo(new File(path))) {
            signed.delete();
            throw fail("Impossibile scrivere il documento firmato: " + path, 100, null);
        }
        if (listener != null) {
            listener.log("Firmato " + path + (name != null ? " da " + name : ""));
        }
        return true;
    }

    /**
     * Reports to the listener and returns the exception instead of throwing it, so callers write
     * throw fail(...); the listener's boolean answer is not read.
     */
    private FCException fail(String message, int code, Throwable cause) {
        if (listener != null) {
            listener.error(message, code);
        }
        return new FCException(message, cause);
    }

    /** The strokes (samples with weight above 0) drawn on a transparent PNG of the capture size. */
    private byte[] drawStrokes() {
        // At least 1x1, because createBitmap rejects a zero size, as happens when setSize was
        // never called.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Scales with the capture: width 600 gives 4 px, and any width under 300 gives the minimum
        // 2.
        paint.setStrokeWidth(Math.max(2f, width / 150f));
        Path path = new Path();
        boolean down = false;
        // A positive sample after a lifted one starts a new subpath, and the positive samples
        // after it extend that subpath. Weights 1, 1, 0, 1 draw one segment and then move to the
        // fourth point. A lone positive sample gives only a move, so nothing shows for it.
        for (DalnedorFEAData.Point point : points) {
            if (point.weight > 0) {
                if (down) {
                    path.lineTo(point.x, point.y);
                } else {
                    path.moveTo(point.x, point.y);
                }
            }
            down = point.weight > 0;
        }
        new Canvas(bitmap).drawPath(path, paint);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        bitmap.recycle();
        return png.toByteArray();
    }

    /**
     * The samples as JSON {device, width, height, points: [[x, y, weight, time], ...]}, encrypted
     * with a fresh AES-128/CBC key that is itself encrypted (RSA/PKCS#1) with the brand
     * certificate's key. Layout: key length (2 bytes), encrypted key, IV (16 bytes), data.
     */
    private byte[] encryptBiometricData() throws FCException {
        Certificate brand;
        try {
            // A null brandCertificate also ends here, with code 104.
            brand = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(brandCertificate.certificate));
        } catch (Exception e) {
            throw fail("Certificato del produttore non riconosciuto", 104, e);
        }
        try {
            JSONArray samples = new JSONArray();
            for (DalnedorFEAData.Point point : points) {
                samples.put(new JSONArray().put(point.x).put(point.y).put(point.weight).put(point.time));
            }
            // The device goes in as its toString text, or as "null" when there is no device.
            byte[] json = new JSONObject().put("device", String.valueOf(device)).put("width", width)
                    .put("height", height).put("points", samples).toString().getBytes("UTF-8");

            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            // A fresh random key and IV are made for each signature.
            SecretKey dataKey = generator.generateKey();
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, dataKey, new IvParameterSpec(iv));
            byte[] data = aes.doFinal(json);
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, brand.getPublicKey());
            // Only the 16 raw AES key bytes are RSA-encrypted; a brand key that is not RSA throws,
            // and that is reported as 105.
            byte[] wrappedKey = rsa.doFinal(dataKey.getEncoded());

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The length is written as two big-endian bytes: a 2048-bit RSA key gives 256, written
            // as 0x01 0x00.
            out.write(wrappedKey.length >> 8);
            out.write(wrappedKey.length & 0xff);
            out.write(wrappedKey);
            out.write(iv);
            out.write(data);
            return out.toByteArray();
        } catch (Exception e) {
            throw fail("Cifratura dei dati biometrici non riuscita", 105, e);
        }
    }
}
