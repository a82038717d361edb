/*
 * Carries one row of the accertamenti list, with every field filled through its setter.
 * getStatoAccertamentoIcon is the only method that computes anything: it maps the state to a
 * drawable id and, for the DA_ESEGUIRE state, asks DBOperation whether visits exist for
 * pkAccertamento. pkAccertamento therefore has to be set before the icon is asked for, and each
 * call for that state costs a database read.
 */
package it.zendetro.accertamobile.viewmodels;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.utils.enums.StatoAccertamento;
import it.zendetro.accertamobile.utils.enums.TipoVerbale;

public class ListaAccertamentiViewModel {
    /**
     * Defaults to 0 until setCaricato is called.
     */
    private int caricato;

    private boolean locale;
    private String esito;
    private int id_indirizzo;
    private String dataAppuntamento;
    private String orarioAppuntamento;
    private String nome;
    private String indirizzo;
    private String zonatura;
    private String data;
    private String numeroPratica;
    private String descrizione;
    private StatoAccertamento statoAccertamento;

    private int codTipo;

    private TipoVerbale tipoVerbale;
    /**
     * The key passed to DBOperation.fetchVisite when the icon is chosen; it stays 0 until
     * setPkAccertamento is called.
     */
    private int pkAccertamento;

    private String dataDownload;

    public String getTipo_configurazione() {
        return tipo_configurazione;
    }

    public int getId_indirizzo() {
        return id_indirizzo;
    }

    public void setId_indirizzo(int id_indirizzo) {
        this.id_indirizzo = id_indirizzo;
    }

    public void setTipo_configurazione(String tipo_configurazione) {
        this.tipo_configurazione = tipo_configurazione;
    }

    /**
     * Declared after its accessors; it stays null until setTipo_configurazione is called.
     */
    private String tipo_configurazione;

    private boolean panoramica_locale;

    /**
     * Leaves every field at its Java default: null for objects, 0 for ints and false for booleans.
     */
    public ListaAccertamentiViewModel() {
    }

    public int getCaricato() {
        return caricato;
    }

    public void setCaricato(int caricato) {
        this.caricato = caricato;
    }

    public boolean isLocale() {
        return locale;
    }

    public void setLocale(boolean locale) {
        this.locale = locale;
    }

    public String getEsito() {
        return esito;
    }

    public void setEsito(String esito) {
        this.esito = esito;
    }

    public String getDataAppuntamento() {
        return dataAppuntamento;
    }

    public void setDataAppuntamento(String dataAppuntamento) {
        this.dataAppuntamento = dataAppuntamento;
    }

    public String getOrarioAppuntamento() {
        return orarioAppuntamento;
    }

    public void setOrarioAppuntamento(String orarioAppuntamento) {
        this.orarioAppuntamento = orarioAppuntamento;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getNumeroPratica() {
        return numeroPratica;
    }

    public void setNumeroPratica(String numeroPratica) {
        this.numeroPratica = numeroPratica;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    public StatoAccertamento getStatoAccertamento() {
        return statoAccertamento;
    }

    public void setStatoAccertamento(StatoAccertamento statoAccertamento) {
        this.statoAccertamento = statoAccertamento;
    }

    public int getCodTipo() {
        return codTipo;
    }

    public void setCodTipo(int codTipo) {
        this.codTipo = codTipo;
    }

    public TipoVerbale getTipoVerbale() {
        return tipoVerbale;
    }

    public void setTipoVerbale(TipoVerbale tipoVerbale) {
        this.tipoVerbale = tipoVerbale;
    }

    public int getPkAccertamento() {
        return pkAccertamento;
    }

    public void setPkAccertamento(int pkAccertamento) {
        this.pkAccertamento = pkAccertamento;
    }

    public boolean isPanoramica_locale() {
        return panoramica_locale;
    }

    public void setPanoramica_locale(boolean panoramica_locale) {
        this.panoramica_locale = panoramica_locale;
    }

    public String getDataDownload() {
        return dataDownload;
    }

    public void setDataDownload(String dataDownload) {
        this.dataDownload = dataDownload;
    }

    /**
     * A null state gives the default icon, and DA_ESEGUIRE gives one of two icons depending on
     * recorded visits. ESEGUITO_NEGATIVO and ESEGUITO_POSITIVO each get their own icon.
     */
    public int getStatoAccertamentoIcon(){
        if (statoAccertamento == null){
            return R.drawable.ic_accertamento_default;
        }

        switch (statoAccertamento){
            case DA_ESEGUIRE:
                // Fetches the visits for this pkAccertamento on every call. An empty result gives
                // the plain to-do icon, and one or more visits give the variant with visits.
                if (DBOperation.getInstance().fetchVisite(this.pkAccertamento).isEmpty()) {
                    return R.drawable.ic_accertamento_da_eseguire;
                }   else return R.drawable.ic_accertamento_da_eseguire_visite;
            case ESEGUITO_NEGATIVO:
                    return R.drawable.ic_accertamento_eseguito_negativo;
            case ESEGUITO_POSITIVO:
                return R.drawable.ic_accertamento_eseguito_positivo;
        }

        // Reached for any state other than the three handled by the switch.
        return R.drawable.ic_accertamento_default;
    }
}
