/*
 * Wraps iText to open a PDF from a path or stream, edit it in memory and write the result back
 * out. Each open builds a PdfReader and a PdfStamper whose output goes into mOutputStream, and
 * every edit method then works through that stamper: text, images, blank pages, form fields, page
 * selection and flattening. Nothing reaches the destination until save or saveAs closes the
 * stamper and reader and copies the buffered bytes. Call open first and save or saveAs last,
 * because the edit methods dereference mReader or mStamper without checks.
 */
package com.dalnedor.android.namirialpdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.itextpdf.license.LicenseKey;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfAnnotation;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfFormField;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfNumber;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfString;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.TextField;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
* Classe usata per la manipolazione dei file pdf.
* 
* Se il file viene modificato tramite qualsiasi metodo di PDF.java,
* per salvare le modifiche si deve chiamare il metodo save() oppure saveAs().
*/

public class PDF
{
	/**
	 * Values accepted by the addImage methods: STRETCH fills the box exactly, while MAINTAIN_RATIO
	 * fits the image inside the box and centres it.
	 */
	public static final int ASPECT_STRETCH 			= 0;
	public static final int ASPECT_MAINTAIN_RATIO	= 1;
	
	/**
	 * Marks int parameters that should hold one of the ASPECT_ constants; with SOURCE retention
	 * nothing checks this at run time, and any other value falls to the stretch branch in
	 * addImage.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface Aspect{}
	 

	/**
	 * Set by each open call and closed by save or saveAs; getPageCount, the page-size getters,
	 * selectPages and the crop-box conversion read from it.
	 */
	private PdfReader 			mReader;
	/**
	 * In-memory target of mStamper, holding the edited PDF until a save method copies it to its
	 * destination.
	 */
	private ByteArrayOutputStream 		mOutputStream;
    private PdfStamper 			mStamper;
   
    /**
     * Only set by open(String, ...), so save() writes to the path of the last file opened that
     * way, and to null if none was.
     */
    private String				mPath;
    private String 				mPassword;


    /** Se la licenza iText e' null non viene caricata nessuna licenza. */
    public PDF(InputStream iTextLicense)
	{
		// A null stream skips license loading, so open later sees whatever trial state iText
		// already reports.
		if (iTextLicense != null)
		{
			LicenseKey.loadLicenseFile(iTextLicense);
		}
	}

	/** Apre il file **/
	public boolean open(final String filename, final String ownerPassword) throws IOException, DocumentException
	{
		// In trial mode the reader and stamper are left as they were, so the return value reflects
		// any reader kept from an earlier open.
		if(!LicenseKey.isTrial())
		{
			this.mPath 	= filename;
			this.mPassword 	= ownerPassword;
			
			// An empty password is treated like null, and the file is opened without one.
			if(mPassword != null && ! mPassword.equals(""))
				mReader = new PdfReader(mPath, mPassword.getBytes());
			else
				mReader = new PdfReader(mPath);

            // A fresh buffer for each open, so output from a previously opened document is not
            // mixed in.
            mOutputStream = new ByteArrayOutputStream();
			mStamper = new PdfStamper(mReader, mOutputStream);
		}
		return mReader != null;
	}

	/** Apre il file senza password. */
	public boolean open(final String filename) throws IOException, DocumentException
	{
		return open(filename, null);
	}

    /** Apre il file **/
    public boolean open(final InputStream istream, final String ownerPassword) throws IOException, DocumentException
    {
		// Same flow as the path-based open, but mPath is not updated, so save() afterwards targets
		// the path from an earlier file open, if any.
		if(!LicenseKey.isTrial())
		{
			this.mPassword = ownerPassword;
			
			if(mPassword != null && ! mPassword.equals(""))
				mReader = new PdfReader(istream, mPassword.getBytes());
			else
				mReader = new PdfReader(istream);

			mOutputStream = new ByteArrayOutputStream();
			mStamper = new PdfStamper(mReader, mOutputStream);
		}

        return mReader != null;
    }


    public int getPageCount()
    {
        return mReader.getNumberOfPages();
    }

    /**
     * Scrive il testo nel pdf secondo lo stile specificato dalla classe Font
     * 
     * @param text - Testo da scrivere
     * @param page_obj - Pagina su cui scrivere
     * @param posX - Coordinata X rispetto all'angolo basso sinistro
     * @param posY - Coordinata Y rispetto all'angolo basso sinistro
     * @param font - parametri del testo
     */

    public void writeText(final String text, final int page_obj, final float posX, final float posY, Font font)
    {
		// Draws on the over-content layer, so the text sits on top of the page's existing content.
		PdfContentByte over = mStamper.getOverContent(page_obj);
		Phrase phrase = getPhraseFromFont(font, text);
		// Rotation is 0 and the trailing 0 passes no extra run options; alignment decides whether
		// posX is the left edge, centre or right edge of the line.
		ColumnText.showTextAligned(over, font.getAlign(), phrase, posX, posY, 0, font.getDirection(), 0);
    }
    
    private Phrase getPhraseFromFont(Font font, final String text)
    {
		Phrase phrase = new Phrase(text, font.getFont());
		// A leading of -1 or less keeps the Phrase's default; otherwise the value is used as a
		// multiplied leading, with a fixed part of 0.
		if(font.getLeading() > -1)
			phrase.setLeading(0, font.getLeading());
		return phrase;
    }
    

    /**
     * Lays the text out inside a box whose lower-left corner is (posX, posY), wrapping lines as
     * needed instead of placing a single line.
     */
    public void writeTextBox(final String text, final int page_obj, final float posX, final float posY, final float width,final float heigth, Font font) throws DocumentException
    {
		PdfContentByte over = mStamper.getOverContent(page_obj);
		ColumnText columnText = new ColumnText(over);

		columnText.setAlignment(font.getAlign());
		columnText.setRunDirection(font.getDirection());
		
		// The box runs from (posX, posY) to (posX + width, posY + heigth); for example posX 50,
		// width 100 gives x from 50 to 150.
		columnText.setSimpleColumn(posX, posY, posX + width, posY + heigth);            

        columnText.addElement(getPhraseFromFont(font, text));

        // go() lays out as much of the phrase as fits in the box.
        columnText.go();
    }
    


	/**
	 * Appiattisce un singolo campo, solo se il campo esiste nel documento.
	 */
	public void flatField(final String fieldPattern)
	{
		AcroFields fields = mStamper.getAcroFields();

		if(fields == null)
			return;

		// The name must match a field name exactly; otherwise the method returns without changing
		// the flattening state.
		Set<String> availableFields = fields.getFields().keySet();
		if(!availableFields.contains(fieldPattern))
			return;

		// Appearances are generated so the flattened field keeps a visible rendering of its value.
		fields.setGenerateAppearances(true);
		mStamper.setFormFlattening(true);
		mStamper.partialFormFlattening(fieldPattern);
	}


	/**
	* Appiattisce tutti i campi che non sono firme e tutti i campi firma gia' firmati.
	* I campi firma vuoti vengono appiattiti solo se keepSignatures == false.
	* Se il documento contiene solo campi firma vuoti e keepSignatures == false
	* viene appiattito l'intero modulo.
	*
	* @param keepSignatures == true se si vogliono mantenere i campi firma vuoti.
	*/
	public void flat(boolean keepSignatures)
	{
		AcroFields acroFields = mStamper.getAcroFields();
		if(acroFields == null || acroFields.getFields().isEmpty())
			return;

		// If the form holds only blank signature fields, the two counts are equal and the
		// per-field loop is skipped.
		ArrayList<String> blank_signatures = acroFields.getBlankSignatureNames();
		ArrayList<String> signatures = acroFields.getSignatureNames();
		Set<String> fields = acroFields.getFields().keySet();

		if(fields.size() != blank_signatures.size())
		{
			acroFields.setGenerateAppearances(true);
			mStamper.setFormFlattening(true);

			for(String fieldName : fields)
			{
				final int fieldType = acroFields.getFieldType(fieldName);

				// Signed signatures are always flattened, blank ones only when keepSignatures is
				// false, and every other field type is always flattened.
				if(fieldType == AcroFields.FIELD_TYPE_SIGNATURE)
				{
					/* Il campo firmato viene sempre appiattito */
					if(signatures.contains(fieldName))
					{
						/* Azzera i dati biometrici della firma */
						PdfDictionary signatureDictionary = (acroFields.getSignatureDictionary(fieldName));

						PdfName biometricName 	= new PdfName("BiometricData");
						PdfObject value 		= signatureDictionary.get(biometricName);

						if(value != null)
						{
							// Overwrites each byte of the array returned for the BiometricData
							// entry with the byte of the character "0".
							byte[] bytes = value.getBytes();
							if (bytes != null && bytes.length > 0)
							{
								byte cero = "0".getBytes()[0];
								for (int i = 0; i < bytes.length; i++)
									bytes[i] = cero;
							}
						}

						mStamper.partialFormFlattening(fieldName);
						continue;
					}

					/* Il campo firma vuoto viene appiattito solo se keepSignatures == false */
					if(keepSignatures == false)
						mStamper.partialFormFlattening(fieldName);

				}
				else
					mStamper.partialFormFlattening(fieldName);
			}
		}
		else if(!keepSignatures)
		{
			// No field was marked for partial flattening here, so with flattening on the whole
			// form is flattened; flat(true) on such a form changes nothing.
			acroFields.setGenerateAppearances(true);
			mStamper.setFormFlattening(true);
		}
	}

	/**
	 * Rimuove i permessi dal catalog del file pdf specificato e lo salva su un output stream.
	 * Per fare in modo che la rimozione sia permanente si deve cancellare dal dizionario principale
	 * la voce Perms e salvare tramite PdfStamper.
	 *
	 */
	public static void removePerms(InputStream istream, String ownerPassword, OutputStream dest) throws IOException, DocumentException
	{
		// ownerPassword must not be null, since its bytes are taken directly.
		PdfReader reader = new PdfReader(istream, ownerPassword.getBytes());
		PdfStamper stamp = new PdfStamper(reader, dest);

		PdfDictionary catalog = reader.getCatalog();
		catalog.remove(PdfName.PERMS);

		// Closing the stamper writes the document, without the Perms entry, to dest.
		stamp.close();
		reader.close();
	}

    public void flat() throws IOException, DocumentException
	{
		flat(false);
    }
    

    public void setFieldValue(final String fieldName, final String fieldVal) throws IOException, DocumentException
    {
		// Without an AcroForm the call silently does nothing.
		AcroFields fields = mStamper.getAcroFields();
		if(fields != null)
			fields.setField(fieldName, fieldVal);
    }

    public void setFieldValue(final Field field, final String fieldVal) throws IOException, DocumentException
    {
		if(field != null)
			setFieldValue(field.name, fieldVal);
    }

    public ArrayList<Field> getFields()
    {
		ArrayList<Field> listField = new ArrayList<>();

		AcroFields acrofields = mStamper.getAcroFields();
		if(acrofields != null )
		{
			Set<String> keys = acrofields.getFields().keySet();

			for(String fieldName : keys)
			{
				// Only the first widget is used, so a field with several widgets is reported with
				// the page and rectangle of its first one.
				List<AcroFields.FieldPosition> list = acrofields.getFieldPositions(fieldName);
				AcroFields.FieldPosition fieldPosition = list.get(0);
				int page_obj = fieldPosition.page;

				// The helper returns left, top, right and bottom, in that order, shifted by the
				// crop box origin; they are read here by index.
				float[] positions 	= getFieldPositionsWithCropBox(acrofields, fieldName, page_obj, fieldPosition.position);
				float left 			= positions[0];
				float bottom 		= positions[1];
				float right 		= positions[2];
				float top 			= positions[3];

				AcroFields.Item item = acrofields.getFieldItem(fieldName);

				// The merged dictionary of the first widget holds the inherited entries, so TU and
				// Ff are found even when they are set on a parent field.
				PdfDictionary mergedWith = item.getMerged(0);
				PdfString fieldDescription 	= mergedWith.getAsString(PdfName.TU);
				PdfNumber flags     		= mergedWith.getAsNumber(PdfName.FF);

				String description 	= "";
				boolean required	= false;
				boolean readOnly	= false;
				
				if(fieldDescription != null)
					description = fieldDescription.toUnicodeString();

				if(flags != null)
				{
					/* I flag possono mancare, quindi il check di null e' d'obbligo. */
					required 	= ((flags.intValue() & PdfFormField.FF_REQUIRED) != 0);
					readOnly	= ((flags.intValue() & PdfFormField.FF_READ_ONLY) != 0);
				}

				int type = acrofields.getFieldType(fieldName);
				int size = item.size();
			
			
				Field field = new Field(fieldName, description, type, page_obj, left, bottom, right, top,required, readOnly);
				listField.add(field);

			}
		}
		return listField;

	}

	/**
	 * Only signature and text types create a widget; any other type adds nothing and returns
	 * false.
	 */
	public boolean addField(Field field) throws IOException, DocumentException
	{
		int type = field.type;
		PdfWriter writer = mStamper.getWriter();
		Rectangle rect= new Rectangle(field.left, field.bottom, field.right, field.top);
		PdfFormField annotationField = null;

		switch(type)
		{
			case AcroFields.FIELD_TYPE_SIGNATURE:
				annotationField = PdfFormField.createSignature(writer);
				annotationField.setWidget(rect, PdfAnnotation.HIGHLIGHT_INVERT);
				annotationField.setFieldName(field.name);
				annotationField.setFlags(PdfAnnotation.FLAGS_PRINT);
				annotationField.setPage();
				break;
			
			case AcroFields.FIELD_TYPE_TEXT:
				// Text fields start empty and left-aligned.
				TextField textField = new TextField(writer, rect, field.name);
				textField.setText("");
				textField.setAlignment(Element.ALIGN_LEFT);
				if(field.required)
					textField.setOptions(PdfFormField.FF_REQUIRED);
					
				annotationField = textField.getTextField();
				break;
		}

		if(annotationField != null)
		{
			// The required and read-only flags are applied after the widget is built, for both
			// supported types.
			if(field.required)
				annotationField.setFieldFlags(PdfFormField.FF_REQUIRED);
			
			if(field.readOnly)
				annotationField.setFieldFlags(PdfFormField.FF_READ_ONLY);

			if(field.description != null)
			{
				// Encoded as UnicodeBig so that descriptions with non-Latin characters survive.
				PdfString descriptionPdf = new PdfString(field.description, "UnicodeBig");
				annotationField.put(PdfName.TU, descriptionPdf);
			}
			
			// field.page must be a page that exists in the document.
			mStamper.addAnnotation(annotationField, field.page);
		}
		return (annotationField != null);
	}

	public boolean removeField(final String fieldName)
	{
		ArrayList<Field> listField = new ArrayList<>();
		
		AcroFields acrofields = mStamper.getAcroFields();
		if(acrofields != null)
			return acrofields.removeField(fieldName);

		return false;
	}
	
	/**
	 * Da un field restituisce il rettangolo dello stesso rispetto all' angolo in basso a sinistra
	 */
	private float[] getFieldPositionsWithCropBox(final AcroFields fields, final String field, final int page_obj, Rectangle rect)
	{
		// Turns a widget rectangle into coordinates relative to the crop box's lower-left corner.
		float cropx, cropy;
		float[] positions = new float[4];

		List<AcroFields.FieldPosition> list = fields.getFieldPositions(field);
		AcroFields.FieldPosition fieldPosition = list.get(0);

		Rectangle cropbox = mReader.getCropBox(page_obj);
		cropx = cropbox.getLeft();
		cropy = cropbox.getBottom();

		positions[0] = rect.getLeft();
		positions[1] = rect.getTop();
		positions[2] = rect.getRight();
		positions[3] = rect.getBottom();

		// Only a positive crop origin is subtracted; for example a crop box starting at (10, 20)
		// and a rect left of 50 gives 40, while a zero or negative origin leaves values as read.
		if(cropx > 0 || cropy > 0)
		{
			/*
			*  Per avere coordinate relative all'angolo in basso a sinistra basta
			*  sottrarre a left, top, right e bottom il valore di cropx e cropy
			*/

			positions[0] =	positions[0] - cropx;
			positions[1] =	positions[1] - cropy;
			positions[2] =	positions[2] - cropx;
			positions[3] =	positions[3] - cropy;
		}
		return positions;
	}

    /**
     * Inserisce la data immagine nella pagina indicata del pdf
     * 
     * Restrizione
     *    - La pagina deve essere compresa tra quelle del pdf.
     */
    public void addImage(final byte image_data_buffer[], int page_obj, float posX, float posY, float width, float height, @Aspect int aspect_ratio, final float paddingPercentage) throws DocumentException, IOException
	{
        // The padding is used as an absolute amount in the same units as the box: posX 100, width
        // 200, padding 20 gives innerPosX 110 and innerWidth 180, so the padding is split equally
        // between the two sides.
        float innerPosX = (posX + (paddingPercentage / 2));
        float innerPosY = (posY + (paddingPercentage / 2));
        float innerWidth = (width - paddingPercentage);
        float innerHeigth = (height - paddingPercentage);


        PdfContentByte over = mStamper.getOverContent(page_obj);
		Image image = null;

	    image = Image.getInstance(image_data_buffer);
		image.setAbsolutePosition(innerPosX, innerPosY);
		switch (aspect_ratio)
		{
			case ASPECT_STRETCH:
		        image.scaleAbsolute(innerWidth, innerHeigth);
				break;

			case ASPECT_MAINTAIN_RATIO:
				// scaleToFit keeps proportions, so one side may be smaller than the inner box.
				image.scaleToFit(innerWidth, innerHeigth);

				float fittedImageWidth 	= image.getScaledWidth();
				float fittedImageHeight 	= image.getScaledHeight();

				// Centres the fitted image: inner box 180x100 at x 110 with a 100x100 result gives
				// x = 110 + 40 = 150.
				float x = innerPosX + Math.abs(((innerWidth - fittedImageWidth) / 2.0f));
				float y = innerPosY + Math.abs(((innerHeigth - fittedImageHeight) / 2.0f));

				image.setAbsolutePosition(x, y);
				break;

			default:
		        image.scaleAbsolute(innerWidth, innerHeigth);
				break;
		}
        over.addImage(image);
    }

    public void addImage(final File fileImage, final Bitmap.CompressFormat format, final int quality,
						 int page_obj, float posX, float posY, float width, float height,
						 @Aspect int aspect_ratio, final float paddingPercentage) throws DocumentException, IOException
	{
        // The whole file is decoded into memory, then recycled once the compressed bytes have been
        // added.
        Bitmap img = BitmapFactory.decodeFile(fileImage.getAbsolutePath()); 
		
        addImage(img, format, quality, page_obj, posX, posY, width, height, aspect_ratio, paddingPercentage);
        img.recycle();
    }
	
    public void addImage(final Bitmap bitmap, final Bitmap.CompressFormat format, final int quality,
						 int page_obj, float posX, float posY, float width, float height,
						 @Aspect int aspect_ratio, final float paddingPercentage) throws DocumentException, IOException
	{
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// The format and quality decide the encoding that is embedded in the PDF, for example JPEG
		// at 80 or lossless PNG.
		bitmap.compress(format, quality, stream);
			
		byte[] imgBytes = stream.toByteArray();
		
		stream.flush();
		stream.close();
		addImage(imgBytes, page_obj, posX, posY, width, height, aspect_ratio, paddingPercentage);
    }
    
    public void insertBlankPage(int page)
    {
        // New pages are always A4, and the page numbers of later pages move up by one.
        mStamper.insertPage(page, PageSize.A4);
    }
    
    public void insertBlankPage()
    {
		// One past the last page, so the blank page is appended at the end.
		int next_page = getPageCount() + 1;
		insertBlankPage(next_page);
    }



    /** Mantiene solo le pagine indicate del pdf. */
    public void selectPages(int[] pages)
    {
		String string = "";
	
		// Builds a comma list such as "1,3,5" from {1, 3, 5}, the page-range syntax that
		// PdfReader.selectPages expects.
		for(int i = 0; i < pages.length; i++)
		{
			string += pages[i];
			if(i != pages.length - 1)
				string += ",";
		}

		// An empty array leaves all pages in place.
		if(!string.equals(""))
			mReader.selectPages(string);
    }

   
    public float getPageWidth(int page_obj)
    {
		return mReader.getPageSize(page_obj).getWidth();
    }
    
    public float getPageHeight(int page_obj)
    {
		return mReader.getPageSize(page_obj).getHeight();
    }
	
	public boolean save() throws IOException, DocumentException
	{
		return saveAs(mPath);
	}


	public boolean saveAs(OutputStream ostream) throws IOException, DocumentException

	{
		// Closing the stamper finishes writing into mOutputStream, so the document must not be
		// edited after saving.
		mStamper.close();
		mReader.close();

		InputStream temp = new ByteArrayInputStream(mOutputStream.toByteArray());
		
		int read = 0;
		byte[] bytes = new byte[1024];
	 	
		// Copies the buffered PDF in 1024-byte chunks, then closes the caller's stream too.
		while ((read = temp.read(bytes)) > 0)
		{
			ostream.write(bytes, 0, read);
		}

		temp.close();
		ostream.close();
		mOutputStream.close();
		
		return true;
	}


    public boolean saveAs(final String destPath) throws IOException, DocumentException
    {
		mStamper.close();
		mReader.close();

		// A null or empty path writes nothing, but the method still returns true.
		if(destPath != null && ! destPath.equals(""))
		{
			File outputFile = new File(destPath);
			if(!outputFile.exists())
			{
				// Returns false only when the file is missing and cannot be created; an existing
				// file is overwritten.
				if(!outputFile.createNewFile())
					return false;
			}
			
			FileOutputStream ostream = new FileOutputStream(outputFile);
			ostream.write(mOutputStream.toByteArray());
			ostream.flush();
			ostream.close();
		}
		
		mOutputStream.close();
		return true;
	}    

}
