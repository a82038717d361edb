/*
 * Plain holder for an extra person tied to a record by pkAccertamento, with a name and a relation
 * code; with no constructor of its own, fresh instances have ints at 0 and the name null.
 */
package it.zendetro.accertamobile.models.Verbali;

public class AltrePersoneModel {
    private int idAltraPersona;
    private int pkAccertamento;
    private String nominativo;
    /**
     * Kept as a bare int with no range check, so any value passed to the setter is stored.
     */
    private int relazione;

    public int getIdAltraPersona() {
        return idAltraPersona;
    }

    public void setIdAltraPersona(int idAltraPersona) {
        this.idAltraPersona = idAltraPersona;
    }

    public int getPkAccertamento() {
        return pkAccertamento;
    }

    public void setPkAccertamento(int pkAccertamento) {
        this.pkAccertamento = pkAccertamento;
    }

    public String getNominativo() {
        return nominativo;
    }

    public void setNominativo(String nominativo) {
        this.nominativo = nominativo;
    }

    public int getRelazione() {
        return relazione;
    }

    public void setRelazione(int relazione) {
        this.relazione = relazione;
    }


}
