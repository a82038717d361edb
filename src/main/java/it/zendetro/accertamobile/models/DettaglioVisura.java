package it.zendetro.accertamobile.models;

import it.zendetro.accertamobile.utils.enums.TipoVisura;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class to represent the Visura people's detail
 */
@SuppressWarnings("unused")
public class DettaglioVisura {
    /**
     * Visura detail for one person. "dettagli" rows are split into two maps by key.
     */
    private int idPersona;
    private String descrizione;
    private TipoVisura tipoVisura;
    /**
     * Both maps start empty, so the getters return non-null unless a setter replaces them. Setters
     * and getters share the same map instance.
     */
    private HashMap<String, String> famiglia = new HashMap<>();
    private HashMap<String, String> documenti = new HashMap<>();
    private String sesso;
    private String nomeDocumento;
    private String visura;

    /**
     * Empty constructor DettaglioVisura
     */
    public DettaglioVisura() {

    }

    /**
     * Constructor DettaglioVisura.
     * Creating a detail people's visure from a JSONObject.
     *
     * @param jso a JSONObject
     */
    public DettaglioVisura(JSONObject jso) {
        idPersona = jso.optInt("id_persona");
        descrizione = jso.optString("descrizione");
        // Only tipo 1 means VISURA_ANAGRAFICA. Any other value, including a missing key read as 0,
        // gives DOCUMENTO.
        tipoVisura = jso.optInt("tipo") == 1 ? TipoVisura.VISURA_ANAGRAFICA : TipoVisura.DOCUMENTO;
        sesso = jso.optString("sesso");
        nomeDocumento = jso.optString("nome_documento");
        visura = jso.optString("visura");

        // Each row is a [key, value] pair. A missing value becomes "", and a repeated key keeps
        // its last value.
        JSONArray jsa = jso.optJSONArray("dettagli");
        if (jsa != null) {
            for (int i = 0; i < jsa.length(); i++) {
                JSONArray ja = jsa.optJSONArray(i);
                String key = ja.optString(0);
                String value = ja.optString(1);
                if (isDocumento(key))
                    documenti.put(key, value);
                else famiglia.put(key, value);
            }
        }
    }

    /**
     * The match is exact and case-sensitive. Only "foto" and "cartellino" go to documenti.
     */
    private boolean isDocumento(String key) {
        return key.equals("foto") || key.equals("cartellino");
    }

    /**
     * Get people ID
     *
     * @return ID as int
     */
    public int getIdPersona() {
        return idPersona;
    }

    /**
     * Set people ID
     *
     * @param idPersona People ID to set
     */
    public void setIdPersona(int idPersona) {
        this.idPersona = idPersona;
    }

    /**
     * Get descrizione
     *
     * @return descrizione as string
     */
    public String getDescrizione() {
        return descrizione;
    }

    /**
     * Set descrizione
     *
     * @param descrizione descrizione to set
     */
    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    /**
     * Get sex
     *
     * @return sex as string
     */
    public String getSesso() {
        return sesso;
    }

    /**
     * Concat descrizione and sex as a single string
     *
     * @return title detail with the format: $descrizione ($sex)
     */
    public String getTitolo() {
        // Example: descrizione "X" and sesso "M" give "X (M)". A null field prints as "null".
        return String.format("%s (%s)", descrizione, sesso);
    }

    /**
     * Set sex
     *
     * @param sesso sex to set
     */
    public void setSesso(String sesso) {
        this.sesso = sesso;
    }

    /**
     * Get document name
     *
     * @return name as string or an empty string
     */
    public String getNomeDocumento() {
        return nomeDocumento;
    }

    /**
     * Set document name
     *
     * @param nomeDocumento name to set
     */
    public void setNomeDocumento(String nomeDocumento) {
        this.nomeDocumento = nomeDocumento;
    }

    /**
     * Get visura
     *
     * @return visura as string or an empty string
     */
    public String getVisura() {
        return visura;
    }

    /**
     * Set visura
     *
     * @param visura visura to set
     */
    public void setVisura(String visura) {
        this.visura = visura;
    }

    /**
     * Get Visura type
     *
     * @return enum TipoVisura
     */
    public TipoVisura getTipoVisura() {
        return tipoVisura;
    }

    /**
     * Set Visura type
     *
     * @param tipoVisura type to set
     */
    public void setTipoVisura(TipoVisura tipoVisura) {
        this.tipoVisura = tipoVisura;
    }

    /**
     * Get Documenti map
     *
     * @return a Map key-value containing the document information
     */
    public HashMap<String, String> getDocumenti() {
        return documenti;
    }

    /**
     * Get famiglia map
     *
     * @return a Map key-value containing the family information
     */
    public HashMap<String, String> getFamiglia() {
        return famiglia;
    }

    /**
     * Set Documenti
     *
     * @param documenti Map key-value to set
     */
    public void setDocumenti(HashMap<String, String> documenti) {
        this.documenti = documenti;
    }

    /**
     * Set Family
     *
     * @param famiglia Map key-value to set
     */
    public void setFamiglia(HashMap<String, String> famiglia) {
        this.famiglia = famiglia;
    }
}
