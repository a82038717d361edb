/*
 * Holds a notification id and an outcome id, plus place, notes, date and recipient as plain text
 * filled in through setters, with a flag marking the record as local.
 */
package it.zendetro.accertamobile.models.Notifiche;

public class EsitoNotifica {
    private int idNotifica;
    private int idEsito;
    private String luogoEsito;
    private String noteEsito;
    private String dataEsito;
    private String riceventeEsito;
    private boolean isLocale;

    /**
     * Records made this way start with isLocale true, while the no-argument constructor leaves it
     * false and every string null.
     */
    public EsitoNotifica(int idNotifica, int idEsito) {
        this.idEsito = idEsito;
        this.idNotifica = idNotifica;
        isLocale = true;
    }

    public EsitoNotifica() {

    }


    public boolean isLocale() {
        return isLocale;
    }

    public void setLocale(boolean locale) {
        isLocale = locale;
    }

    public int getIdNotifica() {
        return idNotifica;
    }

    public void setIdNotifica(int idNotifica) {
        this.idNotifica = idNotifica;
    }

    public int getIdEsito() {
        return idEsito;
    }

    public void setIdEsito(int idEsito) {
        this.idEsito = idEsito;
    }

    public String getLuogoEsito() {
        return luogoEsito;
    }

    public void setLuogoEsito(String luogoEsito) {
        this.luogoEsito = luogoEsito;
    }

    public String getNoteEsito() {
        return noteEsito;
    }

    public void setNoteEsito(String noteEsito) {
        this.noteEsito = noteEsito;
    }

    /**
     * The parameter is named dataNotifica but it fills dataEsito, and the value is kept as given
     * with no date parsing.
     */
    public void setDataEsito(String dataNotifica)
    {
        this.dataEsito = dataNotifica;
    }
    public String getDataEsito()
    {
        return this.dataEsito;
    }

    /**
     * Null comes back as an empty string, so callers get "" for the recipient even before the
     * setter runs.
     */
    public String getRiceventeEsito() {
        return riceventeEsito == null ? "" : riceventeEsito;
    }

    public void setRiceventeEsito(String riceventeEsito) {
        this.riceventeEsito = riceventeEsito;
    }
}
