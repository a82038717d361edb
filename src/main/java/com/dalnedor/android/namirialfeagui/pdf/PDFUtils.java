package com.dalnedor.android.namirialfeagui.pdf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;
import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.pdf.Matrix;
import com.radaee.pdf.Page;

import java.io.File;
import java.util.List;

public class PDFUtils {

    /** Activates the PDF viewer library with the licensee's key; true when accepted. */
    public static boolean activate(Activity activity, String company, String mail, String serial) {
        Global.Init(activity);
        return Global.activePremium(activity, company, mail, serial);
    }

    /**
     * Renders the rectangle of the 1-based page whose upper-left corner is (x, yTop), in PDF units,
     * to a bitmap of outWidth x outHeight. Null when the document does not open.
     */
    public static Bitmap getImageFromPDF(File file, String password, int page, float x, float yTop, float width, float height, int outWidth, int outHeight) {
        Document doc = new Document();
        if (doc.Open(file.getAbsolutePath(), password) != 0) {
            doc.Close();
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(outWidth, 1), Math.max(outHeight, 1), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        float scaleX = outWidth / width;
        float scaleY = outHeight / height;
        // PDF y grows upward: yTop goes to row 0
        Matrix matrix = new Matrix(scaleX, -scaleY, -x * scaleX, yTop * scaleY);
        Page pdfPage = doc.GetPage(page - 1);
        if (pdfPage != null) {
            pdfPage.RenderToBmp(bitmap, matrix);
            pdfPage.Close();
        }
        matrix.Destroy();
        doc.Close();
        return bitmap;
    }

    /**
     * Renders the named signature field, keeping its aspect ratio within width x height. Null when
     * the document has no such field or does not open.
     */
    public static Bitmap getSignatureImageFromPDF(File file, String password, String signatureName, int width, int height) {
        int page;
        Rectangle rect;
        try {
            PdfReader reader = password != null && !password.isEmpty()
                    ? new PdfReader(file.getAbsolutePath(), password.getBytes()) : new PdfReader(file.getAbsolutePath());
            List<AcroFields.FieldPosition> positions;
            try {
                positions = reader.getAcroFields().getFieldPositions(signatureName);
            } finally {
                reader.close();
            }
            if (positions == null || positions.isEmpty()) {
                return null;
            }
            page = positions.get(0).page;
            rect = positions.get(0).position;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        float scale = Math.min(width / rect.getWidth(), height / rect.getHeight());
        return getImageFromPDF(file, password, page, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight(),
                (int) (rect.getWidth() * scale), (int) (rect.getHeight() * scale));
    }
}
