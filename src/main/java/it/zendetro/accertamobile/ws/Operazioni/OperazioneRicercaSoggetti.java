/*
 * Searches people by one of three criteria and returns the matches as RicercaSoggettiVisura
 * objects. The constructor used sets tipoRicerca, and addParams sends only the fields for that
 * kind of search: id_persona, cod_fiscale, or nome, cognome and anno_nas.
 */
package it.zendetro.accertamobile.ws.Operazioni;

import it.zendetro.accertamobile.models.RicercaSoggettiVisura;
import it.zendetro.accertamobile.utils.enums.TipoRicercaSoggettoVisura;
import it.zendetro.maggioliutility.ws.operations.MaggioliOperation;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperazioneRicercaSoggetti extends MaggioliOperation {
    String codiceFiscale;
    String idPersona ;
    String nome, cognome, annoNascita;
    TipoRicercaSoggettoVisura tipoRicerca;

    /**
     * Leaves tipoRicerca null, and a Java switch on a null enum throws NullPointerException, so
     * only the other constructors give a usable request.
     */
    public OperazioneRicercaSoggetti(){
        super("anw.smc.accertamenti.ricerca_soggetto");
    }

    public OperazioneRicercaSoggetti(String cognome, String nome, String annoNascita) {
        this();
        this.nome = nome;
        this.cognome = cognome;
        this.annoNascita = annoNascita;
        tipoRicerca = TipoRicercaSoggettoVisura.DEFAULT;
    }

    public OperazioneRicercaSoggetti(String codPer, TipoRicercaSoggettoVisura tipoRicerca){
        this();
        // With any other type neither code field is set, but tipoRicerca still is; passing DEFAULT
        // here sends null nome, cognome and anno_nas.
        if (tipoRicerca == TipoRicercaSoggettoVisura.CODICE_FISCALE) {
            this.codiceFiscale = codPer;
        } else if (tipoRicerca == TipoRicercaSoggettoVisura.ID_PERSONA) {
            idPersona = codPer;
        }
        this.tipoRicerca=tipoRicerca;
    }

    @Override
    public WebServiceTaskResult<ArrayList<RicercaSoggettiVisura>> doOnSuccess(JSONObject response) {
        ArrayList<RicercaSoggettiVisura> ricerca = new ArrayList<>();
        try {

            // getJSONArray throws when "soggetti" is missing, and the catch then returns what was
            // parsed so far, possibly an empty list; a bad element stops the loop there and keeps
            // the earlier ones.
            JSONArray array = response.getJSONArray("soggetti");
            for(int i = 0; i < array.length(); i++){
                JSONObject obj = array.getJSONObject(i);
                RicercaSoggettiVisura risogg = new RicercaSoggettiVisura(obj);
                ricerca.add(risogg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new WebServiceTaskResult<>(ricerca);
    }

    @Override
    public HashMap<String, Object> addParams(HashMap<String, Object> params) {
        switch (tipoRicerca){
            case ID_PERSONA:
                params.put("id_persona", idPersona);
                break;
            case CODICE_FISCALE:
                params.put("cod_fiscale", codiceFiscale);
                break;
            case DEFAULT:
                params.put("nome", nome);
                params.put("cognome", cognome);
                params.put("anno_nas", annoNascita);
                break;
        }
        return params;
    }



}
