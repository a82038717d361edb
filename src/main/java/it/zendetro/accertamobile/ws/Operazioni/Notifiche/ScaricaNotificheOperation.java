/*
 * Reports how one notification was handled to mes.smc.scarica_notifiche and, when the server
 * accepts it, deletes that notification and its esito locally. The ScaricaNotificaResponse passed
 * in supplies both the request parameters and the id used for the deletes. onSuccess decodes the
 * body itself, then either turns result code 514 into a failure, which is also pushed to the
 * optional listener, or delegates to doOnSuccess.
 */
package it.zendetro.accertamobile.ws.Operazioni.Notifiche;

import android.util.Base64;

import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.interfaces.OperationListener;
import it.zendetro.accertamobile.models.Notifiche.ScaricaNotificaResponse;
import it.zendetro.maggioliutility.smasini_library.GZipHelper;
import it.zendetro.maggioliutility.ws.ErrorResponse;
import it.zendetro.maggioliutility.ws.operations.MaggioliOperation;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ScaricaNotificheOperation extends MaggioliOperation {
    private final ScaricaNotificaResponse responseModel;
    /**
     * Optional; it is set through setOperationListener and is called only on the 514 path.
     */
    private OperationListener opListener;

    public ScaricaNotificheOperation(ScaricaNotificaResponse responseModel) {
        super("mes.smc.scarica_notifiche");
        this.responseModel = responseModel;
    }

    @Override
    public WebServiceTaskResult<JSONObject> doOnSuccess(JSONObject jsonObject) {
        DBOperation db = DBOperation.getInstance();
        int idNot = responseModel.getIdNotifica();
        db.deleteNotifica(idNot);
        db.deleteEsitoNotifica(idNot);
        return new WebServiceTaskResult<>(jsonObject);
    }

    @Override
    public HashMap<String, Object> addParams(HashMap<String, Object> hashMap) {
        hashMap.put("idNotifica", responseModel.getIdNotifica());
        // Detail fields are sent only for a handled notification; an unhandled one sends just
        // idNotifica and notificaGestita=false.
        if(responseModel.isNotificaGestita()) {
            hashMap.put("idEsito", responseModel.getIdEsito());
            hashMap.put("riceventeGenerico", responseModel.getRiceventeGenerico());
            hashMap.put("dataNotifica", responseModel.getDataNotifica());
            hashMap.put("luogoNotifica", responseModel.getLuogoNotifica());
            hashMap.put("noteScarico", responseModel.getNoteScarico());
        }
        hashMap.put("notificaGestita", responseModel.isNotificaGestita());
        return hashMap;
    }

    @Override
    public WebServiceTaskResult onSuccess(int responseCode, InputStream responseContent) {
        byte[] input=null;
        JSONObject jsonObject = null;

        // The whole body is read as text and Base64-decoded into input, which later steps reuse
        // instead of the already-consumed stream.
        if(base64Encoded)
            input = Base64.decode(readStringFromInputStream(responseContent), Base64.DEFAULT);

        if (gzipCompressed) {
            String result = base64Encoded ? GZipHelper.decompress(input) : GZipHelper.decompress(responseContent);

            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Reached when the body was not GZip or its text did not parse; Base64 without GZip reads
        // from the decoded bytes, and every other case reads from the raw stream.
        if (jsonObject == null)
            jsonObject = readJSONObjectFromInputStream(base64Encoded && !gzipCompressed ? new ByteArrayInputStream(input) : responseContent);
        ErrorResponse err = new ErrorResponse(jsonObject);

        // Code 514 becomes a failure with the server's details and a tag such as "id Notifica: 42"
        // for id 42; doOnSuccess is skipped, so the local rows stay.
        if(err.getResultCode() == 514){
            WebServiceTaskResult wts = WebServiceTaskResult.fail(new Throwable(err.getResultDetails()), String.format("id Notifica: %d", responseModel.getIdNotifica()));
            if(opListener != null)
                opListener.onOperationCompletata(wts);
            return wts;
        }else
            return doOnSuccess(jsonObject);
    }

    public void setOperationListener(OperationListener listener){
        this.opListener = listener;
    }
}
