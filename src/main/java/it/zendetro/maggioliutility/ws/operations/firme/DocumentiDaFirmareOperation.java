package it.zendetro.maggioliutility.ws.operations.firme;

import it.zendetro.maggioliutility.ws.operations.MaggioliOperation;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The documents that the server holds for the user to sign: { id_documento, titolo, descrizione,
 * data }.
 */
public class DocumentiDaFirmareOperation extends MaggioliOperation {

    public DocumentiDaFirmareOperation() {
        super("fir.smc.documenti_da_firmare");
    }

    @Override
    public HashMap<String, Object> addParams(HashMap<String, Object> params) {
        return params;
    }

    @Override
    public WebServiceTaskResult<List<JSONObject>> doOnSuccess(JSONObject jsonObject) {
        List<JSONObject> documenti = new ArrayList<>();
        JSONArray array = jsonObject.optJSONArray("documenti");
        for (int i = 0; array != null && i < array.length(); i++) {
            documenti.add(array.optJSONObject(i));
        }
        return new WebServiceTaskResult<>(documenti);
    }
}
