package it.zendetro.accertamobile.models;

import org.json.JSONObject;

/**
 * Person record built from JSON. Missing numeric keys become 0 and missing text keys become "".
 * The subclasses for provenance and cohabitation reuse this parsing unchanged.
 */
public class AnagraficheFamigliaDest {
    private int idPersona;
    private String relazione;
    private String cognome;
    private String nome;
    private String dataNasOut;
    private int codRelazione;
    /**
     * This is never read from JSON. It stays 0 until setAccertamentoPK is called, so callers must
     * link it to its accertamento themselves.
     */
    private int accertamentoPK;

    /**
     * Constructor AnagraficheFamigliaDest
     */
    @SuppressWarnings("unused")
    public AnagraficheFamigliaDest() {

    }

    /**
     * Constructor AnagraficheFamigliaDest
     * @param jso a JSONObject
     */
    public AnagraficheFamigliaDest(JSONObject jso) {
        // optInt gives 0 for a missing or non-numeric id, so 0 cannot be told apart from an absent
        // person.
        idPersona = jso.optInt("id_persona");

        relazione = jso.optString("relazione");

        cognome = jso.optString("cognome");

        nome = jso.optString("nome");

        // The birth date is kept as the raw server string, with no parsing or reformatting.
        dataNasOut = jso.optString("data_nas_out");

        // The numeric relation code is stored alongside the text in relazione, and the two are not
        // checked against each other.
        codRelazione = jso.optInt("cod_relazione");
    }

    /**
     * Get Person ID
     * @return ID as int
     */
    public int getIdPersona() {
        return idPersona;
    }

    /**
     * Set ID
     * @param idPersona ID to set
     */
    public void setIdPersona(int idPersona) {
        this.idPersona = idPersona;
    }

    /**
     * Get the relation
     * @return relation as string
     */
    public String getRelazione() {
        return relazione;
    }

    /**
     * Set the relation
     * @param relazione relation to set
     */
    public void setRelazione(String relazione) {
        this.relazione = relazione;
    }

    /**
     * Get surname
     * @return surname as string
     */
    public String getCognome() {
        return cognome;
    }

    /**
     * Set surname
     * @param cognome surname to set
     */
    public void setCognome(String cognome) {
        this.cognome = cognome;
    }

    /**
     * Get name
     * @return name as string
     */
    public String getNome() {
        return nome;
    }

    /**
     * Set name
     * @param nome name to set
     */
    public void setNome(String nome) {
        this.nome = nome;
    }

    /**
     * Get birthday
     * @return birthday as string
     */
    public String getDataNasOut() {
        return dataNasOut;
    }

    /**
     * Set birthday
     * @param dataNasOut birthday to set
     */
    public void setDataNasOut(String dataNasOut) {
        this.dataNasOut = dataNasOut;
    }

    /**
     * Get family relation
     * @return relation as int
     */
    public int getCodRelazione() {
        return codRelazione;
    }

    /**
     * Set family relation
     * @param codRelazione relation to set
     */
    public void setCodRelazione(int codRelazione) {
        this.codRelazione = codRelazione;
    }

    /**
     * Get accertamento PK
     * @return PK as int
     */
    public int getAccertamentoPK() {
        return accertamentoPK;
    }

    /**
     * Set accertamento PK
     * @param accertamentoPK accertamento PK to set
     */
    public void setAccertamentoPK(int accertamentoPK) {
        this.accertamentoPK = accertamentoPK;
    }
}
