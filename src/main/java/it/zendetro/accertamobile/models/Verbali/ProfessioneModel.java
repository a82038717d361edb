/*
 * Holds one profession entry: the profession text and its place, tied to a person by id and name,
 * to an accertamento key and to its own id. The class has only plain accessors, with no validation
 * or defaults beyond Java's zero and null.
 */
package it.zendetro.accertamobile.models.Verbali;

public class ProfessioneModel {
    private int idProfessione;
    /**
     * Has the same name and int type as the field in IscrizioneModel, whose professioni list holds
     * objects of this class; nothing here checks that the two agree.
     */
    private int pkAccertamento;
    private String professione;
    private String luogo;
    private int idPersona;
    private String nominativo;

    public int getIdProfessione() {
        return idProfessione;
    }

    public void setIdProfessione(int idProfessione) {
        this.idProfessione = idProfessione;
    }

    public int getPkAccertamento() {
        return pkAccertamento;
    }

    public void setPkAccertamento(int pkAccertamento) {
        this.pkAccertamento = pkAccertamento;
    }

    public String getProfessione() {
        return professione;
    }

    public void setProfessione(String professione) {
        this.professione = professione;
    }

    public String getLuogo() {
        return luogo;
    }

    public void setLuogo(String luogo) {
        this.luogo = luogo;
    }

    public int getIdPersona() {
        return idPersona;
    }

    public void setIdPersona(int idPersona) {
        this.idPersona = idPersona;
    }

    public String getNominativo() {
        return nominativo;
    }

    public void setNominativo(String nominativo) {
        this.nominativo = nominativo;
    }
}
