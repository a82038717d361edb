/*
 * Holds one outcome entry of a notification, built either empty through the no-argument
 * constructor and setters or straight from a JSONObject whose keys match the four field names.
 */
package it.zendetro.accertamobile.models.Notifiche;

import org.json.JSONObject;

public class Esito {
    private int idEsito;
    private int codice;
    private String articolo;
    private String descrizione;

    public Esito() {
    }

    /**
     * Missing keys do not throw: optInt yields 0 and optString yields an empty string, so an item
     * lacking "codice" gets codice 0.
     */
    public Esito(JSONObject item) {
        super();

        idEsito = item.optInt("idEsito");
        codice = item.optInt("codice");
        articolo = item.optString("articolo");
        descrizione = item.optString("descrizione");
    }

    public int getIdEsito() {
        return idEsito;
    }

    public void setIdEsito(int idEsito) {
        this.idEsito = idEsito;
    }

    public int getCodice() {
        return codice;
    }

    public void setCodice(int codice) {
        this.codice = codice;
    }

    public String getArticolo() {
        return articolo;
    }

    public void setArticolo(String articolo) {
        this.articolo = articolo;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }
}
