/*
 * Copies the display fields of an Utente into a row for the account list, leaving out the password
 * and the other credentials. active is the only field that can change after construction, and
 * clone returns a shallow copy.
 */
package it.zendetro.maggioliutility.db.viewmodels;

import it.zendetro.maggioliutility.db.models.users.Utente;

/**
 * A row of the account list; active marks the logged-in user.
 */
public class UtenteViewModel implements Cloneable {

    private String token;
    private String username;
    private String descrizioneUtente;
    private String descrizioneEnte;
    private boolean richiediPassword;
    private boolean active;

    /**
     * The caller supplies active; UtenteService.getUtenti sets it from
     * LoginHelper.isUtenteCorrente.
     */
    public UtenteViewModel(Utente utente, boolean active) {
        this.token = utente.getToken();
        this.username = utente.getUsername();
        this.descrizioneUtente = utente.getDescrizioneUtente();
        this.descrizioneEnte = utente.getDescrizioneEnte();
        this.richiediPassword = utente.isRichiediPassword();
        this.active = active;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getDescrizioneUtente() {
        return descrizioneUtente;
    }

    public String getDescrizioneEnte() {
        return descrizioneEnte;
    }

    public boolean isRichiediPassword() {
        return richiediPassword;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public UtenteViewModel clone() {
        try {
            // Object.clone copies each field, and the String fields are shared with the original
            // because strings are immutable.
            return (UtenteViewModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
