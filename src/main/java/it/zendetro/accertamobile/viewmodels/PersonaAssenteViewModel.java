package it.zendetro.accertamobile.viewmodels;

/**
 * A subject of the accertamento that can be marked as not living at the address.
 */
public class PersonaAssenteViewModel extends ComponentiFamigliaViewModel {

    private String relazione = "";

    public String getRelazione() {
        return relazione;
    }

    public void setRelazione(String relazione) {
        this.relazione = relazione;
    }
}
