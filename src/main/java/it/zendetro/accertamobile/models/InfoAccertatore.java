package it.zendetro.accertamobile.models;

/**
 * One piece of information for the inspector of a pratica, shown as a tipo / valore row.
 */
public class InfoAccertatore {

    private int idPratica;
    private String tipo;
    private String valore;

    public InfoAccertatore() {
        // empty
    }

    public int getIdPratica() {
        return idPratica;
    }

    public void setIdPratica(int idPratica) {
        this.idPratica = idPratica;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getValore() {
        return valore;
    }

    public void setValore(String valore) {
        this.valore = valore;
    }
}
