/*
 * Requests the registry record of one person and wraps the response in a DocumentiVisura. The
 * constructor used sets tipoDettaglio, which decides whether the request carries only id_persona
 * or also the dettaglio string.
 */
package it.zendetro.accertamobile.ws.Operazioni;

import it.zendetro.accertamobile.models.DocumentiVisura;
import it.zendetro.accertamobile.utils.enums.TipoVisuraDettaglio;
import it.zendetro.maggioliutility.ws.operations.MaggioliOperation;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.util.HashMap;

import org.json.JSONObject;

@Deprecated
public class OperazioneDocumento extends MaggioliOperation {
    private String dettaglio;

    private int id_persona;

    private TipoVisuraDettaglio tipoDettaglio;

    public OperazioneDocumento(int id_persona){
        // The delegated constructor sets tipoDettaglio to DETTAGLIO, so it must be overwritten
        // after the call for this form to send id_persona alone.
        this(id_persona, null);
        this.tipoDettaglio = TipoVisuraDettaglio.IDPERSONA;
    }

    public OperazioneDocumento(int id_persona, String dettaglio){
        super("anw.smc.accertamenti.visura_anagrafica");
        this.dettaglio = dettaglio;
        this.id_persona = id_persona;
        this.tipoDettaglio = TipoVisuraDettaglio.DETTAGLIO;
    }


    @Override
    public HashMap<String, Object> addParams(HashMap<String, Object> params) {
        // IDPERSONA sends only id_persona, and DETTAGLIO sends dettaglio as well as id_persona;
        // any other enum value returns null in place of the parameter map.
        switch (tipoDettaglio){
            case IDPERSONA:
                params.put("id_persona", id_persona);
                break;
            case DETTAGLIO:
                params.put("dettaglio", dettaglio);
                params.put("id_persona", id_persona);
                break;
            default:
                params = null;
        }

        return params;
    }

    @Override
    public WebServiceTaskResult<DocumentiVisura> doOnSuccess(JSONObject response) {
        DocumentiVisura documenti = new DocumentiVisura(response);

        return new WebServiceTaskResult<>(documenti);
    }
}
