/*
 * Holds the answers gathered for one registration check: an address with a yes/no flag,
 * possession, dwelling and transfer answers as int codes paired with text descriptions, notes, and
 * lists of other persons, professions and extra questions. The date and time are kept as two
 * strings, data and ora, which four methods share: two join them and two split a combined string
 * back into them. getDateTimeForDB and setDateTimeByDB reverse the order of the three date parts,
 * so a value sent out by one and read back by the other keeps its original order. Page-filled
 * flags, an outcome flag and note fields are stored with no logic reading them.
 */
package it.zendetro.accertamobile.models.Verbali;

import it.zendetro.accertamobile.models.DomandeAggiuntiveAccertamento;

import java.util.ArrayList;
import java.util.List;

/**
 * CLASSE MODELLO PER L'ISCRIZIONE
 */
public class IscrizioneModel {
    private String indirizzoEsatto;
    /**
     * The "Bool" fields are ints, not booleans, so callers read and write numeric flag values; the
     * one-argument constructor gives three of them a common starting value.
     */
    private int indirizzoEsattoBool;
    private int personeAbitanoQuiBool;
    private int tipoPossessoCod;
    private String tipoPossessoDesc;
    private int tipoAbitazioneCod;
    private String tipoAbitazioneDesc;
    private String tipoAbitazioneOss;
    private int altrePersoneBool;
    private int motivoTrasferimentoCod;
    private String motivoTrasferimentoDesc;
    private int dimoraAbitualeBool;
    private String indirizzoAltroConiuge;
    private String osservazioni;

    private int pkAccertamento;
    /**
     * The lists start empty rather than null, but the setters replace the reference as given, so a
     * null can be stored; addExtraQuestion is the only method that recreates a null list, and only
     * for altreDomande.
     */
    private List<AltrePersoneModel> altrePersone = new ArrayList<>();
    private List<ProfessioneModel> professioni = new ArrayList<>();
    private String data;
    private String ora;
    /**
     * Both flags start true on every instance, because neither constructor changes them.
     */
    private boolean isLocale = true;
    private boolean cache = true;


    public IscrizioneModel() {

    }

    /**
     * Only indirizzoEsattoBool, personeAbitanoQuiBool and dimoraAbitualeBool take defaultFlag;
     * altrePersoneBool and every code field stay 0.
     */
    public IscrizioneModel(int defaultFlag) {
        indirizzoEsattoBool = defaultFlag;
        personeAbitanoQuiBool = defaultFlag;
        dimoraAbitualeBool = defaultFlag;
    }



    public int getPkAccertamento() {
        return pkAccertamento;
    }

    public void setPkAccertamento(int pkAccertamento) {
        this.pkAccertamento = pkAccertamento;
    }

    public int getTipoPossessoCod() {
        return tipoPossessoCod;
    }

    public void setTipoPossessoCod(int tipoPossessoCod) {
        this.tipoPossessoCod = tipoPossessoCod;
    }

    public int getTipoAbitazioneCod() {
        return tipoAbitazioneCod;
    }

    public void setTipoAbitazioneCod(int tipoAbitazioneCod) {
        this.tipoAbitazioneCod = tipoAbitazioneCod;
    }

    public int getMotivoTrasferimentoCod() {
        return motivoTrasferimentoCod;
    }

    public void setMotivoTrasferimentoCod(int motivoTrasferimentoCod) {
        this.motivoTrasferimentoCod = motivoTrasferimentoCod;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getOra() {
        return ora;
    }

    public void setOra(String ora) {
        this.ora = ora;
    }

    /**
     * Joins date and time with a single space and no reordering; String.format writes a null field
     * as the text "null", so an unset time gives a result such as "a/b/c null".
     */
    public String getDateTime() {
        return String.format("%s %s", data, ora);

    }

    /**
     * Ritorna la data formattata per il database
     * @return String
     */
    public String getDateTimeForDB() {
        // The date is split on "/" if it has one and on "-" otherwise, and its three parts are
        // written back in reverse order joined by "/": "a/b/c" and "a-b-c" both become "c/b/a".
        // The date must split into at least three parts; any parts after the third are dropped.
        String date;
        String[] ss;
        try {
            if(data.contains("/")) {
                ss = data.split("/");
            }else{
                ss = data.split("-");
            }
            date = String.format("%s/%s/%s", ss[2], ss[1], ss[0]);
        }catch (NullPointerException e){

            // This path is taken when data is null, because contains throws before any splitting;
            // the result is then "null" followed by the time.
            return String.format("%s %s", data, ora);
        }
        return String.format("%s %s", date, ora);

    }

    /**
     * Reads a combined "date time" string, splitting at the first space. With no space the whole
     * string becomes the date unchanged and ora keeps its previous value. With a space, "c/b/a t"
     * gives data "a/b/c" and ora "t", reversing what getDateTimeForDB produced. A date part with
     * no "/" (for example "a-b-c t") is stored as it is, not reordered. A null argument throws at
     * indexOf, outside the try block.
     */
    public void setDateTimeByDB(String data) {
        int space = data.indexOf(" ");
        if (space < 0) {
            this.data = data;
        }else {
            String cdata = data.substring(0, space);
            // The time keeps everything after the first space, including any further spaces.
            ora = data.substring(space + 1);
            try {
                String[] ss = cdata.split("/");
                if(ss.length == 1){
                    this.data = cdata;
                }else {
                    this.data = String.format("%s/%s/%s", ss[2], ss[1], ss[0]);
                }
            }catch (NullPointerException e){
                String[] ss = cdata.split("-");
                this.data = String.format("%s/%s/%s", ss[2], ss[1], ss[0]);
            }
        }

    }


    /**
     * Unlike setDateTimeByDB, this keeps the date part's order and requires a space: without one
     * indexOf returns -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    public void setDateTime(String data) {

        int spaceIndex = data.indexOf(" ");

        this.data = data.substring(0, spaceIndex);
        ora = data.substring(spaceIndex + 1);
    }

    public String getIndirizzoEsatto() {
        return indirizzoEsatto;
    }

    public void setIndirizzoEsatto(String indirizzoEsatto) {
        this.indirizzoEsatto = indirizzoEsatto;
    }

    public String getTipoPossessoDesc() {
        return tipoPossessoDesc;
    }

    public void setTipoPossessoDesc(String tipoPossessoDesc) {
        this.tipoPossessoDesc = tipoPossessoDesc;
    }

    public String getTipoAbitazioneDesc() {
        return tipoAbitazioneDesc;
    }

    public void setTipoAbitazioneDesc(String tipoAbitazioneDesc) {
        this.tipoAbitazioneDesc = tipoAbitazioneDesc;
    }

    public String getTipoAbitazioneOss() {
        return tipoAbitazioneOss;
    }

    public void setTipoAbitazioneOss(String tipoAbitazioneOss) {
        this.tipoAbitazioneOss = tipoAbitazioneOss;
    }

    public String getMotivoTrasferimentoDesc() {
        return motivoTrasferimentoDesc;
    }

    public void setMotivoTrasferimentoDesc(String motivoTrasferimentoDesc) {
        this.motivoTrasferimentoDesc = motivoTrasferimentoDesc;
    }

    public String getIndirizzoAltroConiuge() {
        return indirizzoAltroConiuge;
    }

    public void setIndirizzoAltroConiuge(String indirizzoAltroConiuge) {
        this.indirizzoAltroConiuge = indirizzoAltroConiuge;
    }

    public String getOsservazioni() {
        return osservazioni;
    }

    public void setOsservazioni(String osservazioni) {
        this.osservazioni = osservazioni;
    }

    /**
     * These "is" accessors return the int flag, not a boolean, so callers must compare the value
     * themselves.
     */
    public int isIndirizzoEsattoBool() {
        return indirizzoEsattoBool;
    }

    public void setIndirizzoEsattoBool(int indirizzoEsattoBool) {
        this.indirizzoEsattoBool = indirizzoEsattoBool;
    }

    public int isPersoneAbitanoQuiBool() {
        return personeAbitanoQuiBool;
    }

    public void setPersoneAbitanoQuiBool(int personeAbitanoQuiBool) {
        this.personeAbitanoQuiBool = personeAbitanoQuiBool;
    }

    public int isAltrePersoneBool() {
        return altrePersoneBool;
    }

    public void setAltrePersoneBool(int altrePersoneBool) {
        this.altrePersoneBool = altrePersoneBool;
    }

    public int isDimoraAbitualeBool() {
        return dimoraAbitualeBool;
    }

    public void setDimoraAbitualeBool(int dimoraAbitualeBool) {
        this.dimoraAbitualeBool = dimoraAbitualeBool;
    }

    public List<AltrePersoneModel> getAltrePersone() {
        return altrePersone;
    }

    public void setAltrePersone(List<AltrePersoneModel> altrePersone) {
        this.altrePersone = altrePersone;
    }

    public List<ProfessioneModel> getProfessioni() {
        return professioni;
    }

    public void setProfessioni(List<ProfessioneModel> professioni) {
        this.professioni = professioni;
    }

    public boolean isLocale() {
        return isLocale;
    }

    public void setIsLocale(boolean islocale) {
        isLocale = islocale;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    /**
     * Five "T" and eleven "P" per-page flags plus esito, all false until set; the class only
     * stores them.
     */
    private boolean valorizzataPagina1T;
    private boolean valorizzataPagina2T;
    private boolean valorizzataPagina3T;
    private boolean valorizzataPagina4T;
    private boolean valorizzataPagina5T;
    private boolean valorizzataPagina1P;
    private boolean valorizzataPagina2P;
    private boolean valorizzataPagina3P;
    private boolean valorizzataPagina4P;
    private boolean valorizzataPagina5P;
    private boolean valorizzataPagina6P;
    private boolean valorizzataPagina7P;
    private boolean valorizzataPagina8P;
    private boolean valorizzataPagina9P;
    private boolean valorizzataPagina10P;
    private boolean valorizzataPagina11P;
    private boolean esito;

    public boolean isValorizzataPagina1T() {
        return valorizzataPagina1T;
    }

    public void setValorizzataPagina1T(boolean valorizzataPagina1T) {
        this.valorizzataPagina1T = valorizzataPagina1T;
    }

    public boolean isValorizzataPagina2T() {
        return valorizzataPagina2T;
    }

    public void setValorizzataPagina2T(boolean valorizzataPagina2T) {
        this.valorizzataPagina2T = valorizzataPagina2T;
    }

    public boolean isValorizzataPagina3T() {
        return valorizzataPagina3T;
    }

    public void setValorizzataPagina3T(boolean valorizzataPagina3T) {
        this.valorizzataPagina3T = valorizzataPagina3T;
    }

    public boolean isValorizzataPagina4T() {
        return valorizzataPagina4T;
    }

    public void setValorizzataPagina4T(boolean valorizzataPagina4T) {
        this.valorizzataPagina4T = valorizzataPagina4T;
    }

    public boolean isValorizzataPagina5T() {
        return valorizzataPagina5T;
    }

    public void setValorizzataPagina5T(boolean valorizzataPagina5T) {
        this.valorizzataPagina5T = valorizzataPagina5T;
    }

    public boolean isValorizzataPagina1P() {
        return valorizzataPagina1P;
    }

    public void setValorizzataPagina1P(boolean valorizzataPagina1P) {
        this.valorizzataPagina1P = valorizzataPagina1P;
    }

    public boolean isValorizzataPagina2P() {
        return valorizzataPagina2P;
    }

    public void setValorizzataPagina2P(boolean valorizzataPagina2) {
        this.valorizzataPagina2P = valorizzataPagina2;
    }

    public boolean isValorizzataPagina3P() {
        return valorizzataPagina3P;
    }

    public void setValorizzataPagina3P(boolean valorizzataPagina3P) {
        this.valorizzataPagina3P = valorizzataPagina3P;
    }

    public boolean isValorizzataPagina4P() {
        return valorizzataPagina4P;
    }

    public void setValorizzataPagina4P(boolean valorizzataPagina4P) {
        this.valorizzataPagina4P = valorizzataPagina4P;
    }

    public boolean isValorizzataPagina5P() {
        return valorizzataPagina5P;
    }

    public void setValorizzataPagina5P(boolean valorizzataPagina5P) {
        this.valorizzataPagina5P = valorizzataPagina5P;
    }

    public boolean isValorizzataPagina6P() {
        return valorizzataPagina6P;
    }

    public void setValorizzataPagina6P(boolean valorizzataPagina6P) {
        this.valorizzataPagina6P = valorizzataPagina6P;
    }

    public boolean isValorizzataPagina7P() {
        return valorizzataPagina7P;
    }

    public void setValorizzataPagina7P(boolean valorizzataPagina7P) {
        this.valorizzataPagina7P = valorizzataPagina7P;
    }

    public boolean isValorizzataPagina8P() {
        return valorizzataPagina8P;
    }

    public void setValorizzataPagina8P(boolean valorizzataPagina8P) {
        this.valorizzataPagina8P = valorizzataPagina8P;
    }

    public boolean isValorizzataPagina9P() {
        return valorizzataPagina9P;
    }

    public void setValorizzataPagina9P(boolean valorizzataPagina9P) {
        this.valorizzataPagina9P = valorizzataPagina9P;
    }

    public boolean isValorizzataPagina10P() {
        return valorizzataPagina10P;
    }

    public void setValorizzataPagina10P(boolean valorizzataPagina10P) {
        this.valorizzataPagina10P = valorizzataPagina10P;
    }

    public boolean isValorizzataPagina11P() {
        return valorizzataPagina11P;
    }

    public void setValorizzataPagina11P(boolean valorizzataPagina11P) {
        this.valorizzataPagina11P = valorizzataPagina11P;
    }

    public boolean isEsito() {
        return esito;
    }

    public void setEsito(boolean esito) {
        this.esito = esito;
    }

    private String note;
    private boolean showNote;

    public int getId_indirizzo() {
        return id_indirizzo;
    }

    public void setId_indirizzo(int id_indirizzo) {
        this.id_indirizzo = id_indirizzo;
    }

    private int id_indirizzo;


    public boolean isShowNote() {
        return showNote;
    }

    public void setShowNote(boolean showNote) {
        this.showNote = showNote;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    private List<DomandeAggiuntiveAccertamento> altreDomande = new ArrayList<>();

    public List<DomandeAggiuntiveAccertamento> getAltreDomande() {
        return altreDomande;
    }

    public void setAltreDomande(List<DomandeAggiuntiveAccertamento> altreDomande) {
        this.altreDomande = altreDomande;
    }

    public void updateAltreDomande(List<DomandeAggiuntiveAccertamento> extraQuestions) {

    }

    /**
     * The loop returns at the first entry with a matching id, so if the list already holds
     * duplicates only the earliest is updated.
     */
    public void addExtraQuestion(DomandeAggiuntiveAccertamento accEx, String risposta) {
        // Needed because setAltreDomande can store null; without it the loop below would throw.
        if(altreDomande == null){
            altreDomande = new ArrayList<>();
        }
        // Entries are matched on getPkId. On a match only the stored entry's risposta changes and
        // accEx itself is not kept. With no match, accEx is appended with risposta applied to it.
        for(DomandeAggiuntiveAccertamento acc : altreDomande){
            if(acc.getPkId() == accEx.getPkId()){
                acc.setRisposta(risposta);
                return;
            }
        }
        accEx.setRisposta(risposta);
        altreDomande.add(accEx);
    }

    /**
     * Gives display or concatenation code an empty string instead of null when no observations are
     * set.
     */
    public String getOsservazioniNotNull(){
        return getOsservazioni() != null? getOsservazioni() : "";
    }

}
