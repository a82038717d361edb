package it.zendetro.accertamobile.models;

import org.json.JSONObject;

/**
 * One row of the access overview of an address (panoramica accesso): a header row (id_famiglia
 * not above 0) or a person of a family, with its position and the inspector's note.
 */
public class Accesso {

    private int id_famiglia;
    private String descrizione = "";
    private int ordine_riga;
    private int id_indirizzo;
    private String note = "";
    private String piano = "";
    private String interno = "";
    private String scala = "";

    /**
     * Empty constructor Accesso
     */
    public Accesso() {
        // empty
    }

    /**
     * Constructor Accesso, from one entry of "dettagli". id_indirizzo is usually not in the entry
     * and is given to insertAccesso by the caller.
     * @param obj the access row
     */
    public Accesso(JSONObject obj) {
        id_famiglia = obj.optInt("id_famiglia");
        descrizione = obj.optString("descrizione");
        ordine_riga = obj.optInt("ordine_riga");
        id_indirizzo = obj.optInt("id_indirizzo");
        note = obj.optString("note");
        piano = obj.optString("piano");
        interno = obj.optString("interno");
        scala = obj.optString("scala");
    }

    public int getId_famiglia() {
        return id_famiglia;
    }

    public void setId_famiglia(int id_famiglia) {
        this.id_famiglia = id_famiglia;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    public int getOrdine_riga() {
        return ordine_riga;
    }

    public void setOrdine_riga(int ordine_riga) {
        this.ordine_riga = ordine_riga;
    }

    public int getId_indirizzo() {
        return id_indirizzo;
    }

    public void setId_indirizzo(int id_indirizzo) {
        this.id_indirizzo = id_indirizzo;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPiano() {
        return piano;
    }

    public void setPiano(String piano) {
        this.piano = piano;
    }

    public String getInterno() {
        return interno;
    }

    public void setInterno(String interno) {
        this.interno = interno;
    }

    public String getScala() {
        return scala;
    }

    public void setScala(String scala) {
        this.scala = scala;
    }

    @Override
    public String toString() {
        return "Accesso{id_famiglia=" + id_famiglia + ", descrizione=" + descrizione
                + ", ordine_riga=" + ordine_riga + ", id_indirizzo=" + id_indirizzo
                + ", note=" + note + ", piano=" + piano + ", interno=" + interno
                + ", scala=" + scala + "}";
    }
}
