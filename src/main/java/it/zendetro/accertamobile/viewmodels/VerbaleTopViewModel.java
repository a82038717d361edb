/*
 * Holds the heading data of a verbale: comune, address, zoning, outcome, holder, practice number
 * and the accertatore info list. Every field is set and read back unchanged through its accessors,
 * with no checks and no derived values.
 */
package it.zendetro.accertamobile.viewmodels;

import it.zendetro.accertamobile.models.InfoAccertatore;

import java.util.List;

public class VerbaleTopViewModel {

    private String comune;
    private String indirizzo;
    private String zonatura;
    private String esito;
    private String intestatario;
    private String numeroPratica;
    /**
     * Unlike the list in DettaglioAccertamentoViewModel, this one is never created here, so
     * getInfoAccertatore returns null until setInfoAccertatore is called.
     */
    private List<InfoAccertatore> infoAccertatore;

    public String getComune() {
        return comune;
    }

    public void setComune(String comune) {
        this.comune = comune;
    }

    public String getIndirizzo() {
        return indirizzo;
    }

    public void setIndirizzo(String indirizzo) {
        this.indirizzo = indirizzo;
    }

    public String getZonatura() {
        return zonatura;
    }

    public void setZonatura(String zonatura) {
        this.zonatura = zonatura;
    }

    public String getEsito() {
        return esito;
    }

    public void setEsito(String esito) {
        this.esito = esito;
    }

    public String getIntestatario() {
        return intestatario;
    }

    public void setIntestatario(String intestatario) {
        this.intestatario = intestatario;
    }

    public String getNumeroPratica() {
        return numeroPratica;
    }

    public void setNumeroPratica(String numeroPratica) {
        this.numeroPratica = numeroPratica;
    }

    public List<InfoAccertatore> getInfoAccertatore() {
        return infoAccertatore;
    }

    public void setInfoAccertatore(List<InfoAccertatore> infoAccertatore) {
        this.infoAccertatore = infoAccertatore;
    }
}
