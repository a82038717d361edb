package it.zendetro.accertamobile.models;

import it.zendetro.accertamobile.utils.DateUtility;
import it.zendetro.accertamobile.utils.enums.StatoAccertamento;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Model of one accertamento. The JSON constructor reads only through opt* getters, so a missing
 * key gives 0, false or "" rather than throwing.
 */
@SuppressWarnings("unused")
public class Accertamento {

    private int idAccertamento;
    private boolean esito;
    private int numero;
    private String nominativo;
    private String descrizioneEsito;
    private String comune;
    private String dataAppuntamento;
    private String orarioAppuntamento;
    private String tipo;
    private String indirizzo;
    private String note;
    /**
     * This is a public field, so it can be written directly as well as through setNoteAccertatore.
     */
    public String noteAccertatore = "";
    private String zonatura;
    private int caricato;
    /**
     * Starts as an empty list, but setVisite can replace it with anything, including null.
     */
    private List<Visita> visite = new ArrayList<>();
    private boolean terminiScaduti;
    private boolean coabitazione;
    private String tipo_configurazione;
    private String dataRichiesta;
    private int num_rip;
    private int id_indirizzo;
    private List<DomandeAggiuntiveAccertamento> domandeAggiuntive;
    private StatoAccertamento statoAccertamento;
    private List<String> photos;
    private boolean panoramica_locale;
    private boolean isOnAppuntamento;
    /**
     * Defaults to "" so a freshly built object has text even before parsing.
     */
    private String note_integrative = "";
    private int cod_tipo;
    /**
     * Notes are shown by default until setNoteToShow(false) is called.
     */
    private boolean isNoteToShow = true;
    private String dataDownload = "";

    /**
     * Constructor Accertamento
     */
    public Accertamento() {
    }

    /**
     * Constructor Accertamento
     *
     * @param obj accertamento
     */
    public Accertamento(JSONObject obj) {
        idAccertamento = obj.optInt("id_accertamento");
        indirizzo = obj.optString("indirizzo");

        zonatura = obj.optString("zonatura", "");
        id_indirizzo = obj.optInt("id_indirizzo");
        terminiScaduti = obj.optBoolean("termini_scaduti");
        tipo_configurazione = obj.optString("tipo_configurazione");
        numero = obj.optInt("numero");
        tipo = obj.optString("tipo");
        descrizioneEsito = obj.optString("des_esito");
        comune = obj.optString("comune");
        nominativo = obj.optString("nominativo");
        coabitazione = obj.optBoolean("coabitazione");
        dataRichiesta = obj.optString("data_richiesta");
        cod_tipo = obj.optInt("cod_tipo");
        num_rip = obj.optInt("num_ripetizione_accert");
        dataAppuntamento = DateUtility.formatForDB(obj.optString("data_appuntamento"));
        orarioAppuntamento = obj.optString("orario_appuntamento");
        panoramica_locale = obj.optBoolean("panoramica_locale");
        // This is computed before the empty date becomes "@" below, so it reflects the raw server
        // values. Both date and time must be non-empty.
        isOnAppuntamento = !dataAppuntamento.isEmpty() && !orarioAppuntamento.isEmpty();

        // "@" marks a missing appointment date. Keep this after the isOnAppuntamento line, or that
        // flag would always see a non-empty date.
        if (dataAppuntamento.isEmpty())
            dataAppuntamento = "@";

        note_integrative = obj.optString("note_integrative") != null ? obj.optString("note_integrative") : "";
        // For a JSON null, optString returns the text "null", which is why that literal is
        // excluded below.
        String fbEsito = obj.optString("esito");

        // Any real esito, or expired terms, counts as executed. With termini_scaduti true and no
        // esito, optBoolean gives false, so the state becomes ESEGUITO_NEGATIVO.
        if ((fbEsito != null && !fbEsito.equals("") && !fbEsito.equals("null")) || terminiScaduti) {
            esito = obj.optBoolean("esito");
            if (esito) {
                statoAccertamento = StatoAccertamento.ESEGUITO_POSITIVO;
            } else {
                statoAccertamento = StatoAccertamento.ESEGUITO_NEGATIVO;
            }
        } else {
            statoAccertamento = StatoAccertamento.DA_ESEGUIRE;
        }

        note = obj.optString("note");

        // Entries that are not JSON objects are skipped. Every parsed visit is tied to this
        // accertamento's id.
        JSONArray visArr = obj.optJSONArray("visite");

        if (visArr != null) {
            for (int i = 0; i < visArr.length(); i++) {

                JSONObject jso = visArr.optJSONObject(i);

                if (jso != null) {

                    Visita v = new Visita(jso);

                    v.setPkAccertamento(idAccertamento);

                    visite.add(v);
                }
            }
        }

        // This list is always created here, so after JSON parsing it is empty rather than null
        // when the key is absent.
        domandeAggiuntive = new ArrayList<>();

        JSONArray daArr = obj.optJSONArray("domande_aggiuntive");

        if (daArr != null) {
            for (int i = 0; i < daArr.length(); i++) {

                JSONObject jsda = daArr.optJSONObject(i);

                DomandeAggiuntiveAccertamento da = new DomandeAggiuntiveAccertamento(jsda);

                da.setPkAccertamento(idAccertamento);

                domandeAggiuntive.add(da);
            }
        }

        // The download time is the moment of parsing, not a value from the JSON.
        dataDownload = DateUtility.formatDateToStringWithFormatShortDB(new Date());
    }

    public String getNote_integrative() {
        return note_integrative;
    }

    public void setNote_integrative(String note_integrative) {
        this.note_integrative = note_integrative;
    }

    public boolean isNoteToShow() {
        return isNoteToShow;
    }

    public void setNoteToShow(boolean noteToShow) {
        isNoteToShow = noteToShow;
    }

    /**
     * Only cod_tipo 2 overwrites both fields with "@". For any other value, date and time stay as
     * they are.
     */
    public void checkAndSetAppuntamentoByPratica() {
        if (cod_tipo == 2) {
            dataAppuntamento = "@";
            orarioAppuntamento = "@";
        }
    }

    public String getTipo_configurazione() {
        return tipo_configurazione;
    }

    public void setTipo_configurazione(String tipo_configurazione) {
        this.tipo_configurazione = tipo_configurazione;
    }

    public boolean isPanoramica_locale() {
        return panoramica_locale;
    }

    public void setPanoramica_locale(boolean panoramica_locale) {
        this.panoramica_locale = panoramica_locale;
    }

    /**
     * Maps states to -1 (negative), 1 (positive) and 0 (to do). statoAccertamento must be set,
     * because a switch on a null enum throws NullPointerException, and the empty constructor
     * leaves it null.
     */
    public int getStatoAccertamentoInteger() {
        switch (statoAccertamento) {
            case ESEGUITO_NEGATIVO:
                return -1;
            case ESEGUITO_POSITIVO:
                return 1;
            case DA_ESEGUIRE:
            default:
                return 0;
        }
    }

    /**
     * This is the inverse of getStatoAccertamentoInteger. Any value other than -1, 0 or 1 leaves
     * the current state unchanged.
     */
    public void setStatoAccertamentoByInteger(int stato) {
        switch (stato) {
            case -1:
                statoAccertamento = StatoAccertamento.ESEGUITO_NEGATIVO;
                break;
            case 1:
                statoAccertamento = StatoAccertamento.ESEGUITO_POSITIVO;
                break;
            case 0:
                statoAccertamento = StatoAccertamento.DA_ESEGUIRE;
                break;
        }
    }

    public int getNum_rip() {
        return num_rip;
    }

    public void setNum_rip(int num_rip) {
        this.num_rip = num_rip;
    }

    public StatoAccertamento getStatoAccertamento() {
        return statoAccertamento;
    }

    public void setStatoAccertamento(StatoAccertamento statoAccertamento) {
        this.statoAccertamento = statoAccertamento;
    }

    public int getId_indirizzo() {
        return id_indirizzo;
    }

    public void setId_indirizzo(int id_indirizzo) {
        this.id_indirizzo = id_indirizzo;
    }

    /**
     * Get zonatura
     *
     * @return a string containing the zonatura number
     */
    public String getZonatura() {
        // Null becomes "", as in getNote, getNoteAccertatore and getDataDownload. The other String
        // getters can return null.
        return zonatura == null ? "" : zonatura;
    }

    /**
     * Set zonatura
     *
     * @param zonatura the string to be set
     */
    public void setZonatura(String zonatura) {
        this.zonatura = zonatura;
    }

    public int getCod_tipo() {
        return cod_tipo;
    }

    public void setCod_tipo(int cod_tipo) {
        this.cod_tipo = cod_tipo;
    }

    /**
     * Get the address
     *
     * @return a string containing the address
     */
    public String getIndirizzo() {
        return indirizzo;
    }

    /**
     * Set the address
     *
     * @param indirizzo the string to set
     */
    public void setIndirizzo(String indirizzo) {
        this.indirizzo = indirizzo;
    }

    /**
     * Get the termini scaduti
     *
     * @return true if terms are expired, false otherwise
     */
    public boolean getTerminiScaduti() {

        // Reads the same field as isTerminiScaduti.
        return terminiScaduti;
    }

    /**
     * Set the terms
     *
     * @param terminiScaduti true if terms are expired
     */
    public void setTerminiScaduti(boolean terminiScaduti) {
        this.terminiScaduti = terminiScaduti;
    }

    public int getNumero() {
        return numero;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setCoabitazione(boolean coabitazione) {
        this.coabitazione = coabitazione;
    }

    public String getDataRichiesta() {
        return dataRichiesta;
    }

    /**
     * Return if the access is loaded, not loaded o the result of uploading
     *
     * @return the status of the object
     */
    public int getCaricato() {
        return caricato;
    }

    /**
     * Set if the access is loaded, not loaded o the result of uploading
     *
     * @param caricato the status
     */
    public void setCaricato(int caricato) {
        this.caricato = caricato;
    }

    /**
     * Set the data when the access was requested
     *
     * @param dataRichiesta if the date to set
     */
    public void setDataRichiesta(String dataRichiesta) {
        this.dataRichiesta = dataRichiesta;
    }

    /**
     * Check if terms are expired
     *
     * @return true if terms are expired, false otherwise
     */
    public boolean isTerminiScaduti() {
        return terminiScaduti;
    }

    public boolean isCoabitazione() {
        return coabitazione;
    }

    /**
     * Get the result of the access
     *
     * @return true for the positive result or false otherwise
     */
    public boolean isEsito() {
        return esito;
    }

    /**
     * Set the result of the access
     *
     * @param esito the result
     */
    public void setEsito(boolean esito) {
        this.esito = esito;
    }

    /**
     * Get the note about the access
     *
     * @return a string containing the note
     */
    public String getNote() {
        return note == null ? "" : note;
    }

    /**
     * Set the notes about the access
     *
     * @param note the note to be set
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Get the List of Visit about the access
     *
     * @return a list of the type Visita
     */
    public List<Visita> getVisite() {
        return visite;
    }

    /**
     * Set the visit
     *
     * @param visite a list of the visit
     */
    public void setVisite(List<Visita> visite) {
        this.visite = visite;
    }

    /**
     * Get the PK about the access
     *
     * @return a int of the PK
     */
    public int getIdAccertamento() {
        return idAccertamento;
    }

    /**
     * Set PK
     *
     * @param idAccertamento the PK
     */
    public void setIdAccertamento(int idAccertamento) {
        this.idAccertamento = idAccertamento;
    }

    /**
     * Get the name
     *
     * @return a string containing the name
     */
    public String getNominativo() {
        return nominativo;
    }

    /**
     * Set the name
     *
     * @param nominativo the name to be set
     */
    public void setNominativo(String nominativo) {
        this.nominativo = nominativo;
    }

    /**
     * Get the description of the result
     *
     * @return a string containing the description of the result
     */
    public String getDescrizioneEsito() {
        return descrizioneEsito;
    }

    /**
     * Set the description of the result
     *
     * @param descrizioneEsito the description to be set
     */
    public void setDescrizioneEsito(String descrizioneEsito) {
        this.descrizioneEsito = descrizioneEsito;
    }

    /**
     * Get the city information
     *
     * @return a string containing the city
     */
    public String getComune() {
        return comune;
    }

    /**
     * Se the city information
     *
     * @param comune the city to be set
     */
    public void setComune(String comune) {
        this.comune = comune;
    }

    /**
     * Get date about the appointment for the access.
     *
     * @return a string containing the date
     */
    public String getDataAppuntamento() {

        return dataAppuntamento;
    }

    /**
     * Set date about the appointment for the access.
     *
     * @param dt the date to be set
     */
    public void setDataAppuntamento(String dt) {

        // Unlike the JSON constructor, this setter reformats its input through setDateTimeByDB, so
        // both paths store different formats.
        dataAppuntamento = setDateTimeByDB(dt);
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    // Only a "yyyy-MM-dd hh..." value is cut and turned into dd/MM/yyyy
    private String setDateTimeByDB(String source) {
        int idx;
        String dDate = source;
        // A null source throws here, before the try block.
        idx = source.indexOf(" ");

        // Input without a space is returned exactly as given.
        if (idx >= 0) {
            dDate = source.substring(0, idx);

            String[] dateArr;
            try {
                dateArr = dDate.split("-");
                // Example: "YYYY-MM-DD hh:mm" becomes "DD/MM/YYYY". A date part that does not
                // split into exactly three pieces is kept as cut.
                if (dateArr.length == 3)
                    dDate = String.format("%s/%s/%s", dateArr[2], dateArr[1], dateArr[0]);
            } catch (NullPointerException npe) {
                dDate = "-";
            }
        }
        return dDate;
    }

    /**
     * Get time about the appointment for the access.
     *
     * @return a string containing the time
     */
    public String getOrarioAppuntamento() {
        return orarioAppuntamento;
    }

    /**
     * Set time about the appointment for the access.
     *
     * @param orarioAppuntamento that time to be set
     */
    public void setOrarioAppuntamento(String orarioAppuntamento) {

        this.orarioAppuntamento = orarioAppuntamento;
    }

    public boolean isOnAppuntamento() {
        return isOnAppuntamento;
    }

    public void setOnAppuntamento(boolean onAppuntamento) {
        isOnAppuntamento = onAppuntamento;
    }

    /**
     * Get the List of AdditionalQuestions about the access
     *
     * @return a list of the type DomandeAggiuntiveAccertamento
     */
    public List<DomandeAggiuntiveAccertamento> getDomandeAggiuntive() {
        return domandeAggiuntive;
    }

    /**
     * Set the additional questions
     *
     * @param domandeAggiuntive a list of the questions
     */
    public void setDomandeAggiuntive(List<DomandeAggiuntiveAccertamento> domandeAggiuntive) {
        this.domandeAggiuntive = domandeAggiuntive;
    }

    /**
     * Get the notes about the access
     *
     * @return a string containing the notes
     */
    public String getNoteAccertatore() {
        return noteAccertatore == null ? "" : noteAccertatore;
    }

    /**
     * Set the notes about the access
     *
     * @param noteAccertatore the notes to be set
     */
    public void setNoteAccertatore(String noteAccertatore) {
        this.noteAccertatore = noteAccertatore;
    }

    /**
     * Get the data about the download's accessi
     *
     * @return a string containing the data
     */
    public String getDataDownload() {
        return dataDownload == null ? "" : dataDownload;
    }

    /**
     * Set the data about the download
     *
     * @param dataDownload the data to be set
     */
    public void setDataDownload(String dataDownload) {
        this.dataDownload = dataDownload;
    }
}
