/*
 * Carries what was recorded when one notification was handled: its id, an outcome id, the
 * recipient as an id or as free text, and date, place and notes as plain strings, all set after
 * construction except the notification id.
 */
package it.zendetro.accertamobile.models.Notifiche;

public class ScaricaNotificaResponse {
    private int idNotifica;
    private int idEsito;
    private int idRicevente;
    private String dataNotifica;
    private String luogoNotifica;
    private String noteScarico;
    private String riceventeGenerico;
    private boolean notificaGestita;

    /**
     * The only constructor, so every instance needs idNotifica; notificaGestita starts true,
     * idEsito and idRicevente start at 0 and the strings stay null until their setters run.
     */
    public ScaricaNotificaResponse(int idNotifica) {
        this.idNotifica = idNotifica;
        this.notificaGestita = true;
    }

    public int getIdNotifica() {
        return idNotifica;
    }

    public void setIdNotifica(int idNotifica) {
        this.idNotifica = idNotifica;
    }

    public boolean isNotificaGestita() {
        return notificaGestita;
    }

    /**
     * Lets a caller turn the flag back to false after the constructor set it true.
     */
    public void setNotificaGestita(boolean notificaGestita) {
        this.notificaGestita = notificaGestita;
    }

    public int getIdEsito() {
        return idEsito;
    }

    public void setIdEsito(int idEsito) {
        this.idEsito = idEsito;
    }

    public int getIdRicevente() {
        return idRicevente;
    }

    public void setIdRicevente(int idRicevente) {
        this.idRicevente = idRicevente;
    }

    public String getRiceventeGenerico() {
        return riceventeGenerico;
    }

    public void setRiceventeGenerico(String riceventeGenerico) {
        this.riceventeGenerico = riceventeGenerico;
    }

    public String getDataNotifica() {
        return dataNotifica;
    }

    public void setDataNotifica(String dataNotifica) {
        this.dataNotifica = dataNotifica;
    }

    public String getLuogoNotifica() {
        return luogoNotifica;
    }

    public void setLuogoNotifica(String luogoNotifica) {
        this.luogoNotifica = luogoNotifica;
    }

    public String getNoteScarico() {
        return noteScarico;
    }

    public void setNoteScarico(String noteScarico) {
        this.noteScarico = noteScarico;
    }
}
