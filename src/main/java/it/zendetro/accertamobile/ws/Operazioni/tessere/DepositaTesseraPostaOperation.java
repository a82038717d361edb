/*
 * Records that the current electoral card was left at the post office, sending only its number
 * from CurrentTessera, and clears that shared state when the server answers esito true.
 */
package it.zendetro.accertamobile.ws.Operazioni.tessere;

import it.zendetro.accertamobile.utils.tessere.CurrentTessera;
import it.zendetro.maggioliutility.ws.operations.MaggioliOperation;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.util.HashMap;

import org.json.JSONObject;

public class DepositaTesseraPostaOperation extends MaggioliOperation {
    public DepositaTesseraPostaOperation() {
        super("ele.smc.deposita_tessera_elettorale", "1");
    }

    @Override
    public WebServiceTaskResult doOnSuccess(JSONObject jsonObject) {
        boolean esito = jsonObject.optBoolean("esito");
        // A missing esito reads as false and leaves CurrentTessera untouched.
        if(esito){
            CurrentTessera.getInstance().reset();
            // Falls back to "Operazione completata" when the server gives no resultDes.
            String resultDes = jsonObject.optString("resultDes", "Operazione completata");
            return WebServiceTaskResult.success(resultDes);
        }else
            return WebServiceTaskResult.fail("Si è verificato un errore");
    }

    @Override
    public HashMap<String, Object> addParams(HashMap<String, Object> params) {
        CurrentTessera currentTessera = CurrentTessera.getInstance();
        params.put("numTessera", currentTessera.getCurrentTesseraNumber());
        return params;
    }
}
