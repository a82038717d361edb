package it.zendetro.maggioliutility.login;

import it.zendetro.maggioliutility.db.models.users.Utente;
import it.zendetro.maggioliutility.db.services.users.UtenteService;
import it.zendetro.maggioliutility.ws.operations.MaggioliOperation;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Pairs the user of a scanned QR with this device: the server checks the typed password against
 * the user of the activation token and replies with the user's data, which is stored here.
 */
public class AccoppiamentoOperation extends MaggioliOperation {

    private final String username;
    private final String token;
    private final String password;
    private final boolean smac;

    public AccoppiamentoOperation(AccoppiamentoUtente accoppiamento, String password) {
        super("anw.smc.accertamenti.accoppiamento_utente");
        this.username = accoppiamento.getUsername();
        this.token = accoppiamento.getToken();
        this.smac = accoppiamento.getSmac();
        this.password = password;
    }

    @Override
    public HashMap<String, Object> addParams(HashMap<String, Object> params) {
        // the activation token of the QR, not the current user's
        params.put("token", token);
        params.put("username", username);
        params.put("password", password);
        return params;
    }

    /**
     * The user being paired may go through SMAC even when the current user does not.
     */
    @Override
    public String getUrlComplete(String url) {
        return smac ? url + "/askMessage" : url;
    }

    @Override
    public WebServiceTaskResult<Utente> doOnSuccess(JSONObject response) {
        Utente utente = new Utente();
        utente.setToken(response.optString("token"));
        utente.setUsername(response.optString("username", username));
        utente.setDescrizioneUtente(response.optString("descrizione_utente"));
        utente.setDescrizioneEnte(response.optString("descrizione_ente"));
        utente.setSicrawebUsername(response.optString("sicraweb_username", utente.getUsername()));
        utente.setJ2eeUsername(response.optString("j2ee_username"));
        utente.setJ2eePassword(response.optString("j2ee_password"));
        utente.setSmac(response.optBoolean("smac", smac));
        utente.setRichiediPassword(response.optBoolean("richiedi_password", true));
        new UtenteService().save(utente, password);
        return new WebServiceTaskResult<>(utente);
    }
}
