/*
 * Links an accertamento key to a subject id in a mutable holder; both values default to 0 until
 * they are set.
 */
package it.zendetro.accertamobile.models;

public class PersonNonRisiede {

    private int pkAccertamento;
    private int idSoggetto;

    public int getPkAccertamento() {
        return pkAccertamento;
    }

    public void setPkAccertamento(int pkAccertamento) {
        this.pkAccertamento = pkAccertamento;
    }

    public int getIdSoggetto() {
        return idSoggetto;
    }

    public void setIdSoggetto(int idSoggetto) {
        this.idSoggetto = idSoggetto;
    }
}
