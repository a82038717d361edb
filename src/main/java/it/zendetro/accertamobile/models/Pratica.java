/*
 * Holds one pratica as plain fields, filled either through setters or by the JSON constructor. The
 * constructor also builds the InfoAccertatore rows from the "info_accertatore" array and stamps
 * each row with the pratica's id. String fields start as "", but setters accept null, and
 * getDataScadenza is the only getter that maps null back to "".
 */
package it.zendetro.accertamobile.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The pratica (registry case) an accertamento checks. The JSON constructor reads through opt*
 * getters, so a missing key gives 0, false or "".
 */
public class Pratica {

    /**
     * Read from "id_pratica" and copied into every InfoAccertatore row the JSON constructor
     * builds.
     */
    private int idPratica;
    private int accertamentoPK;
    private int numero;
    private int tipo;
    private int anno;
    private int caso;
    private String data = "";
    private String dataDecorrenza = "";
    private String dataScadenza = "";
    private String descrizione = "";
    private String descrizioneCaso = "";
    private String provenienza = "";
    private String email = "";
    private boolean annullata;
    private boolean rigettata;
    /**
     * Starts empty, so a Pratica built either way has a list to add to.
     */
    private List<InfoAccertatore> infoAccertatore = new ArrayList<>();

    /**
     * Empty constructor Pratica
     */
    public Pratica() {
        // empty
    }

    /**
     * Constructor Pratica. accertamentoPK is not in the JSON and stays 0 until
     * setAccertamentoPK is called.
     * @param obj pratica
     */
    public Pratica(JSONObject obj) {
        // Read before the info rows below, because each of those rows copies this id.
        idPratica = obj.optInt("id_pratica");
        numero = obj.optInt("numero");
        tipo = obj.optInt("tipo");
        anno = obj.optInt("anno");
        caso = obj.optInt("caso");
        data = obj.optString("data");
        dataDecorrenza = obj.optString("data_decorrenza");
        dataScadenza = obj.optString("data_scadenza");
        descrizione = obj.optString("descrizione");
        descrizioneCaso = obj.optString("descrizione_caso");
        provenienza = obj.optString("provenienza");
        email = obj.optString("email");
        annullata = obj.optBoolean("annullata");
        rigettata = obj.optBoolean("rigettata");
        // optJSONArray gives null for a missing key or for a value that is not an array, and the
        // loop condition checks for that, so no rows are added then.
        JSONArray info = obj.optJSONArray("info_accertatore");
        for (int i = 0; info != null && i < info.length(); i++) {
            InfoAccertatore riga = new InfoAccertatore();
            riga.setIdPratica(idPratica);
            // Each entry is fetched once per field, and a missing "tipo" or "valore" gives "".
            riga.setTipo(info.optJSONObject(i).optString("tipo"));
            riga.setValore(info.optJSONObject(i).optString("valore"));
            // Rows keep the order of the JSON array.
            infoAccertatore.add(riga);
        }
    }

    public int getIdPratica() {
        return idPratica;
    }

    public void setIdPratica(int idPratica) {
        this.idPratica = idPratica;
    }

    public int getAccertamentoPK() {
        return accertamentoPK;
    }

    public void setAccertamentoPK(int accertamentoPK) {
        this.accertamentoPK = accertamentoPK;
    }

    public int getNumero() {
        return numero;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    /**
     * @return the practice type code, see TipiPratica
     */
    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public int getAnno() {
        return anno;
    }

    public void setAnno(int anno) {
        this.anno = anno;
    }

    public int getCaso() {
        return caso;
    }

    public void setCaso(int caso) {
        this.caso = caso;
    }

    /**
     * @return the date of the pratica as dd/MM/yyyy
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDataDecorrenza() {
        return dataDecorrenza;
    }

    public void setDataDecorrenza(String dataDecorrenza) {
        this.dataDecorrenza = dataDecorrenza;
    }

    public String getDataScadenza() {
        // setDataScadenza can store null, and this getter turns it into "", while the other string
        // getters return whatever was set.
        return dataScadenza != null ? dataScadenza : "";
    }

    public void setDataScadenza(String dataScadenza) {
        this.dataScadenza = dataScadenza;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    public String getDescrizioneCaso() {
        return descrizioneCaso;
    }

    public void setDescrizioneCaso(String descrizioneCaso) {
        this.descrizioneCaso = descrizioneCaso;
    }

    public String getProvenienza() {
        return provenienza;
    }

    public void setProvenieza(String provenienza) {
        this.provenienza = provenienza;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isAnnullata() {
        return annullata;
    }

    public void setAnnullata(boolean annullata) {
        this.annullata = annullata;
    }

    public boolean isRigettata() {
        return rigettata;
    }

    public void setRigettata(boolean rigettata) {
        this.rigettata = rigettata;
    }

    /**
     * Never null: an empty list until setInfoAccertatore is called.
     */
    public List<InfoAccertatore> getInfoAccertatore() {
        // Returns the list itself, not a copy, so adding to it or clearing it changes this
        // Pratica.
        return infoAccertatore;
    }

    public void setInfoAccertatore(List<InfoAccertatore> infoAccertatore) {
        // Stores the given list as it is, replacing the one built by the constructor, and a null
        // here makes getInfoAccertatore return null.
        this.infoAccertatore = infoAccertatore;
    }
}
