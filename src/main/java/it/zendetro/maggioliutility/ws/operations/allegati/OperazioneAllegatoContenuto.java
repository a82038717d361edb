package it.zendetro.maggioliutility.ws.operations.allegati;

import android.util.Base64;

import it.zendetro.maggioliutility.utils.FileHelper;
import it.zendetro.maggioliutility.ws.operations.MaggioliOperation;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Downloads the content of a stored document (the base64 "contenuto" of the reply) into the
 * app's tmp folder. The result's message for the user is the path of the saved file.
 */
public class OperazioneAllegatoContenuto extends MaggioliOperation {

    private final int idRepDocument;

    public OperazioneAllegatoContenuto(int idRepDocument) {
        super("rep.smc.allegato_contenuto");
        this.idRepDocument = idRepDocument;
    }

    @Override
    public HashMap<String, Object> addParams(HashMap<String, Object> params) {
        params.put("idRepDocument", idRepDocument);
        return params;
    }

    @Override
    public WebServiceTaskResult<String> doOnSuccess(JSONObject jsonObject) {
        byte[] contenuto = Base64.decode(jsonObject.optString("contenuto"), Base64.DEFAULT);
        File folder = new File(FileHelper.getInstance().getDirectoryPath(), "tmp");
        folder.mkdirs();
        File file = new File(folder, "allegato_" + idRepDocument + ".pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(contenuto);
        } catch (IOException e) {
            return WebServiceTaskResult.fail(e, e.getLocalizedMessage());
        }
        return WebServiceTaskResult.success(file.getAbsolutePath());
    }
}
