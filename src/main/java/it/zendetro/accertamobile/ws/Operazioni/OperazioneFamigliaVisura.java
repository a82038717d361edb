/*
 * Requests the family record of one person, identified by id_persona, and wraps the response in a
 * DettaglioFamiglia.
 */
package it.zendetro.accertamobile.ws.Operazioni;

import it.zendetro.accertamobile.models.DettaglioFamiglia;
import it.zendetro.maggioliutility.ws.operations.MaggioliOperation;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.util.HashMap;

import org.json.JSONObject;

public class OperazioneFamigliaVisura extends MaggioliOperation {

    private int id_persona;

    /**
     * Package-private and sets only the service name, so id_persona stays 0 unless the public
     * constructor fills it.
     */
    OperazioneFamigliaVisura(){
        super("anw.smc.accertamenti.visura_famiglia");
    }

    public OperazioneFamigliaVisura(int id_persona){
        this();
        this.id_persona = id_persona;
    }

    @Override
    public WebServiceTaskResult<DettaglioFamiglia> doOnSuccess(JSONObject response) {
        DettaglioFamiglia dettaglio = new DettaglioFamiglia(response);

        return new WebServiceTaskResult<>(dettaglio);
    }

    @Override
    public HashMap<String, Object> addParams(HashMap<String, Object> params) {
        params.put("id_persona", id_persona);
        return params;
    }

}
