/*
 * Builds one lookup result for a person from a JSON object, reading its scalar fields with
 * org.json opt getters so that missing keys give defaults instead of exceptions. The optional
 * "dettagli" array holds [key, value] pairs, which the constructor splits into two maps: keys
 * "foto" and "cartellino" go to documenti, and every other key goes to famiglia. getTitolo joins
 * descrizione and sesso into one display string. The map getters return the stored maps
 * themselves, so a caller that changes a returned map changes this object.
 */
package it.zendetro.accertamobile.models;

import it.zendetro.accertamobile.utils.enums.TipoVisura;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocumentiVisura {

    private int idPersona;
    private String descrizione;
    private TipoVisura tipoVisura;
    private String sesso;
    private String nomeDocumento;
    private String visura;

    private HashMap<String, String> famiglia = new HashMap<>();
    private HashMap<String, String> documenti = new HashMap<>();

    public  DocumentiVisura(JSONObject json)
    {
        this.idPersona = json.optInt("id_persona");
        this.descrizione = json.optString("descrizione");
        // A "tipo" of 1 gives VISURA_ANAGRAFICA; any other value gives DOCUMENTO, including a
        // missing key, because optInt then returns 0.
        this.tipoVisura = json.optInt("tipo") == 1 ? TipoVisura.VISURA_ANAGRAFICA : TipoVisura.DOCUMENTO;
        this.sesso = json.optString("sesso");
        this.nomeDocumento = json.optString("nome_documento");
        this.visura = json.optString("visura");
        JSONArray details = json.optJSONArray("dettagli");
        if(details != null)
        {
            for(int i = 0; i < details.length(); i++)
            {
                // Each entry is read as a pair, with the key at index 0 and the value at index 1;
                // optString returns an empty string for an absent index. If a key repeats, the
                // later entry overwrites the earlier one in its map.
                JSONArray element = details.optJSONArray(i);
                String desc = element.optString(0);
                String elementoDetail = element.optString(1);
                if(isDocumento(desc))
                    documenti.put(desc, elementoDetail);
                else
                    famiglia.put(desc, elementoDetail);
            }
        }
    }

    /**
     * Exact, case-sensitive match: "Foto" would not match, so it would land in famiglia.
     */
    private boolean isDocumento(String key)
    {
        return key.equals("foto") || key.equals("cartellino");
    }

    public int getIdPersona() {
        return idPersona;
    }

    public void setIdPersona(int idPersona) {
        this.idPersona = idPersona;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    public String getSesso() {
        return sesso;
    }

    /**
     * For example, descrizione "X" and sesso "F" give "X (F)"; a null field is printed as "null".
     */
    public String getTitolo() {
        return String.format("%s (%s)", descrizione, sesso);
    }

    public void setSesso(String sesso) {
        this.sesso = sesso;
    }

    public String getNomeDocumento() {
        return nomeDocumento;
    }

    public void setNomeDocumento(String nomeDocumento) {
        this.nomeDocumento = nomeDocumento;
    }

    public String getVisura() {
        return visura;
    }

    public void setVisura(String visura) {
        this.visura = visura;
    }

    public TipoVisura getTipoVisura() {
        return tipoVisura;
    }

    public void setTipoVisura(TipoVisura tipoVisura) {
        this.tipoVisura = tipoVisura;
    }

    /**
     * Returns the map the constructor filled, not a copy.
     */
    public HashMap<String, String> getDocumenti() {
        return documenti;
    }

    public HashMap<String, String> getFamiglia() {
        return famiglia;
    }

    public void setDocumenti(HashMap<String, String> documenti) {
        this.documenti = documenti;
    }

    public void setFamiglia(HashMap<String, String> famiglia) {
        this.famiglia = famiglia;
    }
}
