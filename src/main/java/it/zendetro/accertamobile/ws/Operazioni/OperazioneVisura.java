/*
 * Requests a visura anagrafica for one person and wraps the response in a DettaglioVisura. The
 * parameters sent depend on the constructor used: tipoDettaglio records whether a dettaglio string
 * accompanies id_persona.
 */
package it.zendetro.accertamobile.ws.Operazioni;

import it.zendetro.accertamobile.models.DettaglioVisura;
import it.zendetro.accertamobile.utils.enums.TipoVisuraDettaglio;
import it.zendetro.maggioliutility.ws.operations.MaggioliOperation;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.util.HashMap;

import org.json.JSONObject;

public class OperazioneVisura extends MaggioliOperation {
    private int id_persona;
    private String dettaglio;
    private TipoVisuraDettaglio tipoDettaglio;

    public OperazioneVisura(int id_persona) {
        // Delegates to the two-argument constructor, which sets DETTAGLIO; the next line overrides
        // it so this instance sends only id_persona.
        this(id_persona, null);
        this.tipoDettaglio = TipoVisuraDettaglio.IDPERSONA;
    }
    public OperazioneVisura(int id_persona, String dettaglio){
        super("anw.smc.accertamenti.visura_anagrafica");
        this.dettaglio = dettaglio;
        this.id_persona = id_persona;
        this.tipoDettaglio = TipoVisuraDettaglio.DETTAGLIO;
    }

    @Override
    public WebServiceTaskResult<DettaglioVisura> doOnSuccess(JSONObject jsonObject) {

        return new WebServiceTaskResult<>(new DettaglioVisura(jsonObject));
    }

    @Override
    public HashMap<String, Object> addParams(HashMap<String, Object> params) {
        // DETTAGLIO sends both dettaglio and id_persona, while IDPERSONA sends only id_persona;
        // for example, new OperazioneVisura(7) puts just id_persona=7.
        switch(tipoDettaglio){
            case DETTAGLIO: {
                params.put("dettaglio", this.dettaglio);
                params.put("id_persona", this.id_persona);
                break;
            }
            case IDPERSONA:{
                params.put("id_persona", this.id_persona);
                break;
            }
            default:
                params = null;
        }

        return params;
    }
}
