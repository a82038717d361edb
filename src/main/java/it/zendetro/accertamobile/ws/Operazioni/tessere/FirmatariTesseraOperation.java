/*
 * Fetches the subjects who may sign the receipt for the current card, identified by the number
 * held in CurrentTessera, and returns them as a list of SoggettoFirmatario.
 */
package it.zendetro.accertamobile.ws.Operazioni.tessere;

import it.zendetro.accertamobile.models.tessere.SoggettoFirmatario;
import it.zendetro.accertamobile.utils.tessere.CurrentTessera;
import it.zendetro.maggioliutility.ws.operations.MaggioliOperation;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirmatariTesseraOperation extends MaggioliOperation {
    public FirmatariTesseraOperation() {
        super("ele.smc.firmatari_ricevuta_tessera", "1");
    }

    @Override
    public WebServiceTaskResult<List<SoggettoFirmatario>> doOnSuccess(JSONObject jsonObject) {
        List<SoggettoFirmatario> soggetti = new ArrayList<>();

        // Builds one SoggettoFirmatario per element of "soggetti", in array order, so an empty
        // array gives an empty list; nothing is written to CurrentTessera here.
        JSONArray json = jsonObject.optJSONArray("soggetti");
        for(int i=0; i<json.length(); i++)
            soggetti.add(new SoggettoFirmatario(json.optJSONObject(i)));
        return new WebServiceTaskResult<>(soggetti);
    }

    @Override
    public HashMap<String, Object> addParams(HashMap<String, Object> params) {
        CurrentTessera currentTessera = CurrentTessera.getInstance();
        params.put("numTessera", currentTessera.getCurrentTesseraNumber());
        return params;
    }
}
