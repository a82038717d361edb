/*
 * Confirms delivery of the current electoral card by sending its number, the document id, the
 * signer's name and the card file as Base64, all read from the shared CurrentTessera singleton.
 * The document id is stored there by DocumentoDaFirmareOperation, so that operation must run
 * first.
 */
package it.zendetro.accertamobile.ws.Operazioni.tessere;

import it.zendetro.accertamobile.utils.PhotoHelper;
import it.zendetro.accertamobile.utils.tessere.CurrentTessera;
import it.zendetro.maggioliutility.ws.operations.MaggioliOperation;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.util.HashMap;

import org.json.JSONObject;

public class ConfermaTesseraConsegnataOperation extends MaggioliOperation {
    public ConfermaTesseraConsegnataOperation() {
        super("ele.smc.consegna_tessera_elettorale", "1");
    }

    @Override
    public WebServiceTaskResult doOnSuccess(JSONObject jsonObject) {
        boolean esito = jsonObject.optBoolean("esito");
        // optBoolean yields false when "esito" is missing, so only an explicit true clears
        // CurrentTessera; on failure the state is kept for another attempt.
        if(esito){
            CurrentTessera.getInstance().reset();
            return WebServiceTaskResult.success();
        }else
            return WebServiceTaskResult.fail("Si è verificato un errore");
    }

    @Override
    public HashMap<String, Object> addParams(HashMap<String, Object> params) {
        CurrentTessera currentTessera = CurrentTessera.getInstance();
        params.put("numTessera", currentTessera.getCurrentTesseraNumber());
        params.put("idRepDocument", currentTessera.getCurrentDocumentToSignId());
        params.put("firmatario", currentTessera.getCognomeNomeFirmatario());
        params.put("document", PhotoHelper.getBase64File(currentTessera.getCurrentTesseraPath()));
        return params;
    }
}
