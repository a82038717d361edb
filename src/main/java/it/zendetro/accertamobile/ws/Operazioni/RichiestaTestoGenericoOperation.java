/*
 * Asks anw.smc.accertamenti.richiesta_testo_generic for a text of the requested kind and returns
 * it as a String result. The constructor maps the enum to the numeric tipoTesto sent to the
 * server, and doOnSuccess uses the same number to pick the response field.
 */
package it.zendetro.accertamobile.ws.Operazioni;

import it.zendetro.accertamobile.utils.enums.RichiestaTestoGenerico;
import it.zendetro.maggioliutility.ws.operations.MaggioliOperation;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.util.HashMap;

import org.json.JSONObject;

public class RichiestaTestoGenericoOperation extends MaggioliOperation {
    /**
     * Stays -1 for any kind other than EMAIL, which maps to 1.
     */
    private int tipoTesto = -1;

    public RichiestaTestoGenericoOperation(RichiestaTestoGenerico tipoRichiesta) {
        super("anw.smc.accertamenti.richiesta_testo_generic");

        switch (tipoRichiesta){
            case EMAIL:{
                this.tipoTesto = 1;
                break;

            }
        }
    }

    @Override
    public WebServiceTaskResult doOnSuccess(JSONObject jsonObject) {
        switch (this.tipoTesto){
            case 1:{
                if(jsonObject.has("testoEmail")){
                    String testoEmail = jsonObject.optString("testoEmail");
                    return new WebServiceTaskResult<>(testoEmail);
                }
                break;
            }
        }
        // Also reached for EMAIL when the response lacks "testoEmail".
        return WebServiceTaskResult.fail("Tipo testo non riconosciuto");
    }

    @Override
    public HashMap<String, Object> addParams(HashMap<String, Object> params) {
        params.put("tipoTesto", tipoTesto);
        return params;
    }
}
