package it.zendetro.maggioliutility.ws.operations.firme;

import it.zendetro.maggioliutility.db.services.firme.AccountFirmaService;
import it.zendetro.maggioliutility.ws.operations.MaggioliOperation;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Signs the chosen documents with a signature account; the server's message is the result's
 * message for the user.
 */
public class FirmaDocumentiOperation extends MaggioliOperation {

    private final List<JSONObject> documenti;
    private final JSONObject account;

    public FirmaDocumentiOperation(List<JSONObject> documenti, JSONObject account) {
        super("fir.smc.firma_documenti");
        this.documenti = documenti;
        this.account = account;
    }

    @Override
    public HashMap<String, Object> addParams(HashMap<String, Object> params) {
        JSONArray ids = new JSONArray();
        for (JSONObject documento : documenti) {
            ids.put(documento.optInt("id_documento"));
        }
        params.put("id_documenti", ids);
        params.put("nome_utente_firma", account.optString(AccountFirmaService.NOME));
        params.put("descrizione_utente_firma", account.optString(AccountFirmaService.DESCRIZIONE));
        return params;
    }

    @Override
    public WebServiceTaskResult doOnSuccess(JSONObject jsonObject) {
        return WebServiceTaskResult.success(jsonObject.optString("resultDes"));
    }
}
