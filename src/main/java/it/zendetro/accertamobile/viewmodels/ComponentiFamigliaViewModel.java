package it.zendetro.accertamobile.viewmodels;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.Utility;

/**
 * One family member in the persons lists. Birth place and date are "" until set.
 */
public class ComponentiFamigliaViewModel {

    private String nome = "";
    private String codiceFiscale = "";
    private String luogoNascita = "";
    private String dataNascita = "";
    private int idPersona;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCodiceFiscale() {
        return codiceFiscale;
    }

    public void setCodiceFiscale(String codiceFiscale) {
        this.codiceFiscale = codiceFiscale;
    }

    public String getLuogoNascita() {
        return luogoNascita;
    }

    public void setLuogoNascita(String luogoNascita) {
        this.luogoNascita = luogoNascita;
    }

    public String getDataNascita() {
        return dataNascita;
    }

    public void setDataNascita(String dataNascita) {
        this.dataNascita = dataNascita;
    }

    public int getIdPersona() {
        return idPersona;
    }

    public void setIdPersona(int idPersona) {
        this.idPersona = idPersona;
    }

    /**
     * Text colour of the name: blue for men, pink for women, from the codice fiscale (men when it
     * is missing), as in SpinnerAdapter2.
     */
    public int getColor() {
        int color = Utility.isMaschio(codiceFiscale) ? R.color.blue_600 : R.color.pink_500;
        return Application.getStaticApplicationContext().getResources().getColor(color);
    }
}
