/*
 * Carries the data shown for one accertamento in detail: practice number, dates, description,
 * address, zoning, type, status, visits, notes, outcome, comune, a type code, the people recorded
 * absent in a previous negative check, and the accertatore info. Each value is set through its
 * setter and read back unchanged; no getter computes anything. The constructor creates the three
 * lists empty, and each list setter then swaps in the caller's list by reference. Dates are plain
 * Strings, so any parsing or formatting is left to whoever fills or reads the object.
 */
package it.zendetro.accertamobile.viewmodels;

import it.zendetro.accertamobile.models.InfoAccertatore;
import it.zendetro.accertamobile.models.Visita;
import it.zendetro.accertamobile.utils.enums.StatoAccertamento;

import java.util.ArrayList;
import java.util.List;

public class DettaglioAccertamentoViewModel {
    private String numeroPratica;
    /**
     * The dates are stored exactly as the setters receive them; this class neither parses nor
     * checks their format.
     */
    private String dataPratica;
    private String dataDecorrenza;
    private String dataScadenza;
    private String descrizione;
    private String indirizzo;
    private String zonatura;
    private String tipoAccertamento;
    private String descrizionePratica;
    /**
     * Null until setStatoAccertamento is called; no default state is picked here.
     */
    private StatoAccertamento statoAccertamento;
    private List<Visita> visite;
    private String noteAccertamento;
    private String dataAccertamento;
    /**
     * A primitive, so it reads false until setEsito is called, and false alone does not tell an
     * unset outcome from a negative one.
     */
    private boolean esito;
    private String comune;
    private String note;
    /**
     * Defaults to 0 until setCod_tipo is called.
     */
    private int cod_tipo;

    private List<PersonaAssenteViewModel> personeAccPrecedenteNegativo;

    private List<InfoAccertatore> infoAccertatore;

    /**
     * The lists start empty rather than null, so callers can iterate over them or add to them
     * before any setter runs.
     */
    public DettaglioAccertamentoViewModel(){
        visite = new ArrayList<>();
        personeAccPrecedenteNegativo = new ArrayList<>();
        infoAccertatore = new ArrayList<>();
    }

    public List<PersonaAssenteViewModel> getPersoneAccPrecedenteNegativo() {
        return personeAccPrecedenteNegativo;
    }

    public void setPersoneAccPrecedenteNegativo(List<PersonaAssenteViewModel> personeAccPrecedenteNegativo) {
        // Keeps the given list itself in place of the one the constructor made; passing null makes
        // the getter return null.
        this.personeAccPrecedenteNegativo = personeAccPrecedenteNegativo;
    }

    public List<InfoAccertatore> getInfoAccertatore() {
        return infoAccertatore;
    }

    public void setInfoAccertatore(List<InfoAccertatore> infoAccertatore) {
        this.infoAccertatore = infoAccertatore;
    }

    public String getNumeroPratica() {
        return numeroPratica;
    }

    public void setNumeroPratica(String numeroPratica) {
        this.numeroPratica = numeroPratica;
    }

    public String getDataPratica() {
        return dataPratica;
    }

    public void setDataPratica(String dataPratica) {
        this.dataPratica = dataPratica;
    }

    public String getDataDecorrenza() {
        return dataDecorrenza;
    }

    public void setDataDecorrenza(String dataDecorrenza) {
        this.dataDecorrenza = dataDecorrenza;
    }

    public String getDataScadenza() {
        return dataScadenza;
    }

    public void setDataScadenza(String dataScadenza) {
        this.dataScadenza = dataScadenza;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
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

    public String getTipoAccertamento() {
        return tipoAccertamento;
    }

    public void setTipoAccertamento(String tipoAccertamento) {
        this.tipoAccertamento = tipoAccertamento;
    }

    public String getDescrizionePratica() {
        return descrizionePratica;
    }
    public void setDescrizionePratica(String descrizionePratica) {
        this.descrizionePratica = descrizionePratica;
    }

    public StatoAccertamento getStatoAccertamento() {
        return statoAccertamento;
    }

    public void setStatoAccertamento(StatoAccertamento statoAccertamento) {
        this.statoAccertamento = statoAccertamento;
    }

    /**
     * Returns the live list, so adding a Visita to the result changes this object.
     */
    public List<Visita> getVisite() {
        return visite;
    }

    public void setVisite(List<Visita> visite) {
        this.visite = visite;
    }

    public String getNoteAccertamento() {
        return noteAccertamento;
    }

    public void setNoteAccertamento(String noteAccertamento) {
        this.noteAccertamento = noteAccertamento;
    }

    public String getDataAccertamento() {
        return dataAccertamento;
    }

    public void setDataAccertamento(String dataAccertamento) {
        this.dataAccertamento = dataAccertamento;
    }

    public boolean isEsito() {
        return esito;
    }

    public void setEsito(boolean esito) {
        this.esito = esito;
    }

    public String getComune() {
        return comune;
    }

    public void setComune(String comune) {
        this.comune = comune;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getCod_tipo() {
        return cod_tipo;
    }

    public void setCod_tipo(int cod_tipo) {
        this.cod_tipo = cod_tipo;
    }
}
