package it.zendetro.accertamobile.viewmodels;

/**
 * Codice fiscale and person id of a stored subject.
 */
public class CodiceFiscaleIDSoggettoViewModel {

    private String codfisc;
    private int id;

    public String getCodfisc() {
        return codfisc;
    }

    public void setCodfisc(String codfisc) {
        this.codfisc = codfisc;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
