/*
 * Requests the receipt document to be signed for the current card, sending idPer, idAn1 and the
 * card number from CurrentTessera. The returned idRepDocument is stored back into CurrentTessera
 * so that ConfermaTesseraConsegnataOperation can send it later.
 */
package it.zendetro.accertamobile.ws.Operazioni.tessere;

import it.zendetro.accertamobile.utils.tessere.CurrentTessera;
import it.zendetro.maggioliutility.utils.FileHelper;
import it.zendetro.maggioliutility.ws.operations.MaggioliOperation;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.util.HashMap;

import org.json.JSONObject;

public class DocumentoDaFirmareOperation extends MaggioliOperation{
    public DocumentoDaFirmareOperation() {
        super("ele.smc.doc_ricevuta_tessera", "1");
    }

    @Override
    public WebServiceTaskResult doOnSuccess(JSONObject jsonObject) {
        // optInt gives 0 when idRepDocument is absent, and that 0 is stored as is; deleteFolderTmp
        // is then called in every case.
        int currentDocumentId = jsonObject.optInt("idRepDocument");
        CurrentTessera.getInstance().setCurrentDocumentToSignId(currentDocumentId);
        FileHelper.getInstance().deleteFolderTmp();
        return WebServiceTaskResult.success();
    }

    @Override
    public HashMap<String, Object> addParams(HashMap<String, Object> params) {
        CurrentTessera currentTessera = CurrentTessera.getInstance();
        params.put("idPer", currentTessera.getIdPer());
        params.put("idAn1", currentTessera.getIdAn1());
        params.put("numTessera", currentTessera.getCurrentTesseraNumber());
        return params;
    }
}
