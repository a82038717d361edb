/*
 * Opens a PDF and lists its signature fields that carry no signature yet. For each one it takes
 * the position, page, tooltip and required flag of the field's first widget. Fields without a
 * widget are left out, and the reader is closed before the optional callback gets the count.
 */
package com.dalnedor.android.namirialfea;

import com.dalnedor.android.namirialfea.exceptions.FCInvalidDocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfFormField;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfNumber;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfString;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Reads the unsigned signature fields of a document, each by its first widget. */
public class FCSignaturesEmptyField {

    public ArrayList<FCSignatureEmptyField> emptyFields = new ArrayList<>();

    public FCSignaturesEmptyField(File file, String password, FCCallback callback) throws FCInvalidDocumentException {
        PdfReader reader = FCAndroid.openReader(file, password);
        try {
            AcroFields acroFields = reader.getAcroFields();
            for (String name : acroFields.getBlankSignatureNames()) {
                List<AcroFields.FieldPosition> positions = acroFields.getFieldPositions(name);
                // A field with no widget has no place on a page, so it is skipped.
                if (positions == null || positions.isEmpty()) {
                    continue;
                }
                Rectangle rect = positions.get(0).position;
                // The first widget is merged with its field's entries, so the tooltip and flags
                // are found whether they sit on the widget or on the field.
                PdfDictionary merged = acroFields.getFieldItem(name).getMerged(0);
                PdfString tooltip = merged.getAsString(PdfName.TU);
                PdfNumber flags = merged.getAsNumber(PdfName.FF);

                FCSignatureEmptyField field = new FCSignatureEmptyField();
                field.name = name;
                // Empty string, not null, when the field has no tooltip.
                field.description = tooltip != null ? tooltip.toUnicodeString() : "";
                // Required is the Ff bit FF_REQUIRED; a missing Ff means not required.
                field.required = flags != null && (flags.intValue() & PdfFormField.FF_REQUIRED) != 0;
                field.page = positions.get(0).page;
                field.x = rect.getLeft();
                field.y = rect.getBottom();
                field.width = rect.getWidth();
                field.height = rect.getHeight();
                emptyFields.add(field);
            }
        } finally {
            reader.close();
        }
        if (callback != null) {
            callback.log(emptyFields.size() + " campi firma vuoti in " + file.getName());
        }
    }
}
