/*
 * Extends IscrizioneModel with an old and a new address, three page flags and a type code, all
 * plain fields with getters and setters and no logic between them.
 */
package it.zendetro.accertamobile.models.Verbali;

public class CambioModel extends IscrizioneModel {

    private String nuovoIndirizzo;
    private String vecchioIndirizzo;
    /**
     * The three page flags start false and change only through their setters; each is independent,
     * so setting one leaves the others untouched.
     */
    private boolean valorizzataPagina6T;
    private boolean valorizzataPagina12P;
    private boolean valorizzataPagina13P;
    /**
     * Defaults to 0 until setCodTipo is called, and no check limits the accepted values.
     */
    private int codTipo;

    public String getVecchioIndirizzo() {
        return vecchioIndirizzo;
    }

    public void setVecchioIndirizzo(String vecchioIndirizzo) {
        this.vecchioIndirizzo = vecchioIndirizzo;
    }

    public String getNuovoIndirizzo() {
        return nuovoIndirizzo;
    }

    public void setNuovoIndirizzo(String nuovoIndirizzo) {
        this.nuovoIndirizzo = nuovoIndirizzo;
    }

    public boolean isValorizzataPagina6T() {
        return valorizzataPagina6T;
    }

    public void setValorizzataPagina6T(boolean valorizzataPagina6T) {
        this.valorizzataPagina6T = valorizzataPagina6T;
    }

    public boolean isValorizzataPagina12P() {
        return valorizzataPagina12P;
    }

    public void setValorizzataPagina12P(boolean valorizzataPagina12P) {
        this.valorizzataPagina12P = valorizzataPagina12P;
    }

    public int getCodTipo() {
        return codTipo;
    }

    public void setCodTipo(int codTipo) {
        this.codTipo = codTipo;
    }

    public boolean isValorizzataPagina13P() {
        return valorizzataPagina13P;
    }

    public void setValorizzataPagina13P(boolean valorizzataPagina13P) {
        this.valorizzataPagina13P = valorizzataPagina13P;
    }
}
