/*
 * Carries five header texts that the code building the header sets one by one, and nothing here
 * checks or formats them.
 */
package it.zendetro.accertamobile.viewmodels;

/**
 * Header of an accertamento: name, provenance, address and zonatura. Every field is "" until set.
 */
public class IntestazioneAccertamentoViewModel {

    private String nome = "";
    private String codiceFiscale = "";
    private String provenienza = "";
    private String indirizzo = "";
    private String zonatura = "";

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

    public String getProvenienza() {
        return provenienza;
    }

    public void setProvenienza(String provenienza) {
        this.provenienza = provenienza;
    }

    public String getIndirizzo() {
        return indirizzo;
    }

    public void setIndirizzo(String indirizzo) {
        this.indirizzo = indirizzo;
    }

    public String getZonatura() {
        // setZonatura may store null, and this getter turns that into "" so callers can use the
        // text directly, while the other getters return null if null was set.
        return zonatura != null ? zonatura : "";
    }

    public void setZonatura(String zonatura) {
        this.zonatura = zonatura;
    }
}
