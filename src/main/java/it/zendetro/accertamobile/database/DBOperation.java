/*
 * Local SQLite store for a field app. One shared instance holds a single writable connection and
 * maps model objects to rows and back for notifications and their outcomes, accertamenti, the
 * verbale of each type, visits, photos, subjects and building access lists. Most writes insert
 * first and fall back to an update on the natural key, so storing the same record again refreshes
 * it instead of adding a copy. Each verbale type has its own table keyed by accertamento_pk, and
 * the pratica linked through pratica_accertamento decides which table an accertamento uses. The
 * locale and cache flags drive uploads: rows with locale 1 and cache 0 are pending,
 * setErroreUpload marks failures with 2, resetErroriUpload requeues them, and
 * setAccertamentoCaricato clears locale after a successful send.
 */
package it.zendetro.accertamobile.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import it.zendetro.accertamobile.database.contract.EsitoNotificaContract;
import it.zendetro.accertamobile.database.contract.NotificheContract;
import it.zendetro.accertamobile.database.contract.NotificheEsitiContract;
import it.zendetro.accertamobile.models.Accertamento;
import it.zendetro.accertamobile.models.DomandeAggiuntiveAccertamento;
import it.zendetro.accertamobile.models.Notifiche.Esito;
import it.zendetro.accertamobile.models.Notifiche.EsitoNotifica;
import it.zendetro.accertamobile.models.Notifiche.Notifica;
import it.zendetro.accertamobile.models.Verbali.CancellazioneDaCambioModel;
import it.zendetro.accertamobile.models.Verbali.CittadinanzaModel;
import it.zendetro.accertamobile.models.Verbali.ConvivenzaDiFattoModel;
import it.zendetro.accertamobile.models.Verbali.IrreperibilitaModel;
import it.zendetro.accertamobile.models.Verbali.IscrizioneUfficioModel;
import it.zendetro.accertamobile.models.Visita;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.DateUtility;
import it.zendetro.accertamobile.utils.enums.FiltriNotifiche;
import it.zendetro.accertamobile.utils.enums.StatoEsito;
import it.zendetro.accertamobile.viewmodels.ListaNotificheViewModel;

import java.util.ArrayList;
import java.util.List;
import it.zendetro.accertamobile.models.InfoAccertatore;
import it.zendetro.accertamobile.models.Pratica;
import it.zendetro.accertamobile.models.Soggetto;
import it.zendetro.accertamobile.models.Verbali.AltrePersoneModel;
import it.zendetro.accertamobile.models.Verbali.CambioModel;
import it.zendetro.accertamobile.models.Verbali.CancellazioneModel;
import it.zendetro.accertamobile.models.Verbali.IscrizioneModel;
import it.zendetro.accertamobile.models.Verbali.ProfessioneModel;
import it.zendetro.accertamobile.models.codici.TipiPratica;
import it.zendetro.accertamobile.utils.enums.TipoVerbale;
import it.zendetro.accertamobile.models.AnagraficheCoabitazioneDest;
import it.zendetro.accertamobile.models.AnagraficheFamigliaDest;
import it.zendetro.accertamobile.models.AnagraficheFamigliaProv;
import it.zendetro.accertamobile.utils.enums.Trasferimento;
import it.zendetro.accertamobile.database.contract.AccertamentoContract;
import it.zendetro.accertamobile.database.contract.AccessoContract;
import it.zendetro.accertamobile.models.Accesso;
import it.zendetro.accertamobile.models.AccessoUpload;
import it.zendetro.accertamobile.models.UserTime;
import it.zendetro.accertamobile.models.VisuraRecente;
import it.zendetro.accertamobile.utils.PhotoHelper;
import it.zendetro.accertamobile.utils.enums.AccessoType;
import it.zendetro.accertamobile.utils.enums.FiltriAccertamenti;
import it.zendetro.accertamobile.viewmodels.ListaAccertamentiViewModel;
import it.zendetro.maggioliutility.smasini_library.FileUtility;
import it.zendetro.maggioliutility.smasini_library.FolderUtility;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import android.util.Log;
import it.zendetro.accertamobile.models.PersonNonRisiede;
import it.zendetro.accertamobile.utils.enums.QuestionType;
import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.database.contract.SoggettiContract;
import it.zendetro.accertamobile.utils.Utility;
import it.zendetro.accertamobile.utils.enums.StatoAccertamento;
import it.zendetro.accertamobile.viewmodels.CodiceFiscaleIDSoggettoViewModel;
import it.zendetro.accertamobile.viewmodels.ComponentiFamigliaViewModel;
import it.zendetro.accertamobile.viewmodels.DettaglioAccertamentoViewModel;
import it.zendetro.accertamobile.viewmodels.IntestazioneAccertamentoViewModel;
import it.zendetro.accertamobile.viewmodels.PersonaAssenteViewModel;
import it.zendetro.accertamobile.viewmodels.PersoneAccertamentiViewModel;
import it.zendetro.accertamobile.viewmodels.SpinnerItem;
import it.zendetro.accertamobile.viewmodels.VerbaleTopViewModel;
import java.util.Calendar;

/**
 * Database access layer of the app: reads and writes notifications, notification outcomes,
 * accertamenti and the related verbale records.
 */
public class DBOperation {

    /**
     * Single writable connection opened once in the constructor and shared by every method. No
     * method here closes it, so the only resources each method must release are its own cursors.
     */
    private SQLiteDatabase db;
    /**
     * Lazily created singleton. All callers share this one object, and with it one connection and
     * one transaction state.
     */
    private static DBOperation dbOperation;

    /**
     * Private, so instances come only from getInstance. The database opens on the first
     * getInstance call, on whatever thread makes that call.
     */
    private DBOperation(){db = new DBHelper(Application.getStaticApplicationContext()).getWritableDatabase();
    }

    /**
     * Opens a transaction on the shared connection. Each call must be paired with endQuery, or
     * every write made afterwards stays inside an uncommitted transaction.
     */
    public void startQuery(){
        db.beginTransaction();
    }

    /**
     * Marks the open transaction successful and ends it, so all writes since startQuery are
     * committed together. The finally block ends the transaction even if marking it fails. No
     * method here ends a transaction with a rollback.
     */
    public void endQuery(){
        try {
            db.setTransactionSuccessful();
        }finally{
            db.endTransaction();
        }
    }

    /**
     * Builds the instance on the first call only and reuses it afterwards. Methods such as
     * setErroreUpload, isVerableCaricato and deleteVerbale reach fetchPratica through this same
     * object.
     */
    public static DBOperation getInstance(){
        if(dbOperation == null)
            dbOperation = new DBOperation();
        return dbOperation;
    }

    /**
     * Maps a Notifica onto the notifica columns. Both dates pass through DateUtility.formatForDB,
     * and fetchNotifica reverses that with formatFromShortDBtoServer.
     */
    public void insertNotifica(Notifica notifica){

        ContentValues content = new ContentValues();
        content.put("comuneDestinatario", notifica.getComuneDestinatario());
        content.put("idNotifica", notifica.getIdNotifica());
        content.put("dataAtto", DateUtility.formatForDB(notifica.getDataAtto()));
        content.put("capDestinatario", notifica.getCapDestinatario());
        content.put("nominativoDestinatario", notifica.getNominativoDestinatario());
        content.put("numeroAtto", notifica.getNumeroAtto());
        content.put("dataRegistrazioneNotifica", DateUtility.formatForDB(notifica.getDataRegistrazioneNotifica()));
        content.put("provinciaDestinatario", notifica.getProvinciaDestinatario());
        content.put("annoNotifica", notifica.getAnnoNotifica());
        content.put("tipoAtto", notifica.getTipoAtto());
        content.put("numeroNotifica", notifica.getNumeroNotifica());
        content.put("idDestinatario", notifica.getIdDestinatario());
        content.put("indirizzoDestinatario", notifica.getIndirizzoDestinatario());
        content.put("destinatarioGenerico", notifica.getDestinatarioGenerico());

        // insert fails when the row already exists: update it instead
        long rowId = db.insert("notifica", null, content);
        if(rowId < 0)
            db.update("notifica", content, "idNotifica = " + notifica.getIdNotifica(), null);

    }

    /**
     * Takes only idNotifica from each row of NotificheContract.selectAll and rebuilds the full
     * object with fetchNotifica, which costs one extra query per notification. The list keeps the
     * order in which the contract query returns rows.
     */
    public List<Notifica> fetchListaNotifiche(){

        List<Notifica> notificheList = new ArrayList<>();
        Cursor cursor = db.rawQuery(NotificheContract.selectAll, null);

        while(cursor.moveToNext())
            notificheList.add(fetchNotifica(cursor.getInt(cursor.getColumnIndex("idNotifica"))));

        cursor.close();
        return notificheList;

    }

    /**
     * Builds the list for a filter. EFFETTUATI and DA_EFFETTUARE pick their contract queries and
     * any other value takes selectAll. In every case the contract's default ordering and a
     * semicolon are appended.
     */
    public List<ListaNotificheViewModel> fetchNotifiche(FiltriNotifiche filtriNotifiche){

        String selectQuery;
        switch(filtriNotifiche){
            case EFFETTUATI:
                selectQuery = NotificheContract.selectNotificheEffettuate;
                break;
            case DA_EFFETTUARE:
                selectQuery = NotificheContract.selectNotificheDaEffettuare;
                break;
            default:
                selectQuery = NotificheContract.selectAll;
                break;
        }

        selectQuery += NotificheContract.getOrderDefault() + ";";
        Cursor cursor = db.rawQuery(selectQuery, null);
        List<ListaNotificheViewModel> notificheList = new ArrayList<>();

        // Each row triggers three more queries: the notifica itself, its outcome state and the
        // outcome record. With no stored outcome, the state comes out as DA_ESEGUIRE and locale as
        // false.
        while(cursor.moveToNext()) {

            int idNotifica = cursor.getInt(cursor.getColumnIndex("idNotifica"));
            ListaNotificheViewModel lnvm = new ListaNotificheViewModel();
            Notifica notifica = fetchNotifica(idNotifica);
            lnvm.setNominativoDestinatario(notifica.getNominativoDestinatario());
            lnvm.setIdNotifica(idNotifica);
            lnvm.setDestinatarioGenerico(notifica.getDestinatarioGenerico());
            lnvm.setTipoAtto(notifica.getTipoAtto());
            lnvm.setStatoEsito(fetchStatoEsitoByNotifica(idNotifica));
            EsitoNotifica esito = fetchEsitoNotifica(idNotifica);
            // fetchEsitoNotifica returns null when no outcome row exists, so the null test here
            // makes such notifications count as not local.
            lnvm.setLocale(esito != null && esito.isLocale());
            lnvm.setNumeroNotifica(notifica.getNumeroNotifica());
            lnvm.setDataNotifica(notifica.getDataRegistrazioneNotifica());
            lnvm.setAnnoNotifica(notifica.getAnnoNotifica());
            notificheList.add(lnvm);
        }

        cursor.close();
        return notificheList;
    }

    /**
     * Returns null when no row matches. The id is the only format argument given to
     * NotificheContract.selectNotifica.
     */
    public Notifica fetchNotifica(int idNotifica){

        Notifica notifica = null;
        String q = String.format(NotificheContract.selectNotifica, idNotifica);
        Cursor cursor = db.rawQuery(q, null);

        if(cursor.moveToFirst()){

            notifica = new Notifica();
            notifica.setAnnoNotifica(cursor.getInt(cursor.getColumnIndex("annoNotifica")));
            notifica.setCapDestinatario(cursor.getInt(cursor.getColumnIndex("capDestinatario")));
            notifica.setComuneDestinatario(cursor.getString(cursor.getColumnIndex("comuneDestinatario")));
            // Dates come back through formatFromShortDBtoServer, the counterpart of the
            // formatForDB calls in insertNotifica.
            notifica.setDataAtto(DateUtility.formatFromShortDBtoServer(cursor.getString(cursor.getColumnIndex("dataAtto"))));
            notifica.setDataRegistrazioneNotifica(DateUtility.formatFromShortDBtoServer(cursor.getString(cursor.getColumnIndex("dataRegistrazioneNotifica"))));
            notifica.setDestinatarioGenerico(cursor.getString(cursor.getColumnIndex("destinatarioGenerico")));
            notifica.setIdDestinatario(cursor.getInt(cursor.getColumnIndex("idDestinatario")));
            notifica.setIdNotifica(cursor.getInt(cursor.getColumnIndex("idNotifica")));
            notifica.setIndirizzoDestinatario(cursor.getString(cursor.getColumnIndex("indirizzoDestinatario")));
            notifica.setNominativoDestinatario(cursor.getString(cursor.getColumnIndex("nominativoDestinatario")));
            notifica.setNumeroAtto(cursor.getString(cursor.getColumnIndex("numeroAtto")));
            notifica.setNumeroNotifica(cursor.getInt(cursor.getColumnIndex("numeroNotifica")));
            notifica.setProvinciaDestinatario(cursor.getString(cursor.getColumnIndex("provinciaDestinatario")));
            notifica.setTipoAtto(cursor.getString(cursor.getColumnIndex("tipoAtto")));

        }

        cursor.close();
        return notifica;

    }

    // esito 2 is negative, any other esito positive; no esito means still to be executed
    private StatoEsito fetchStatoEsitoByNotifica(int idNotifica){

        // The try/finally closes the cursor on every path, including the returns from inside the
        // branches.
        Cursor cursor = db.rawQuery(String.format(EsitoNotificaContract.selectEsitoNotifica, idNotifica), null);

        try {
            if(cursor.moveToFirst()){

                if(cursor.getInt(cursor.getColumnIndex("id_esito")) == 2){
                    return StatoEsito.ESEGUITO_NEGATIVO;
                } else {
                    return StatoEsito.ESEGUITO_POSITIVO;
                }

            }

            return StatoEsito.DA_ESEGUIRE;
        } finally {
            cursor.close();
        }

    }

    /**
     * Writes posizione_dd on one notifica and nothing else. An idNotifica that matches no row
     * makes the update change nothing.
     */
    public void setNotificaDDPosition(int idNotifica, int posizione){

        ContentValues content = new ContentValues();
        content.put("posizione_dd", posizione);
        db.update("notifica", content, "idNotifica = " + idNotifica, null);

    }

    /**
     * Plain insert with no update fallback, unlike insertNotifica. If a constraint rejects the
     * row, insert returns -1 and any stored row stays as it was.
     */
    public void insertEsito(Esito esito){

        ContentValues content = new ContentValues();
        content.put("id_esito", esito.getIdEsito());
        content.put("codice", esito.getCodice());
        content.put("articolo", esito.getArticolo());
        content.put("descrizione", esito.getDescrizione());

        db.insert("NotificheEsiti", null, content);

    }

    /**
     * Returns null for an unknown id. codice is read as an int; articolo and descrizione are read
     * as text.
     */
    public Esito fetchEsito(int idEsito){

        Esito esito = null;
        String q = String.format(NotificheEsitiContract.selectEsito, idEsito);
        Cursor cursor = db.rawQuery(q, null);

        if(cursor.moveToFirst()){

            esito = new Esito();
            esito.setArticolo(cursor.getString(cursor.getColumnIndex("articolo")));
            esito.setCodice(cursor.getInt(cursor.getColumnIndex("codice")));
            esito.setDescrizione(cursor.getString(cursor.getColumnIndex("descrizione")));
            esito.setIdEsito(cursor.getInt(cursor.getColumnIndex("id_esito")));

        }

        cursor.close();
        return esito;

    }

    /**
     * Lists every outcome ordered by codice. Each row is re-read by id through fetchEsito, so
     * every entry costs a second query.
     */
    public List<Esito> fetchEsiti(){

        List<Esito> esitoList = new ArrayList<>();
        String selectQuery = "select * from NotificheEsiti order by codice;";
        Cursor cursor = db.rawQuery(selectQuery, null);
        while(cursor.moveToNext())
            esitoList.add(fetchEsito(cursor.getInt(cursor.getColumnIndex("id_esito"))));

        cursor.close();
        return esitoList;

    }

    /**
     * replace deletes any row that clashes with this one on a unique key and then inserts. Saving
     * an outcome again therefore overwrites the earlier one instead of being rejected.
     */
    public void insertEsitoNotifica(EsitoNotifica esitoNotifica){

        ContentValues content = new ContentValues();
        content.put("id_esito", esitoNotifica.getIdEsito());
        content.put("id_notifica", esitoNotifica.getIdNotifica());
        content.put("luogo_esito", esitoNotifica.getLuogoEsito());
        content.put("note_esito", esitoNotifica.getNoteEsito());
        content.put("ricevente_esito", esitoNotifica.getRiceventeEsito());
        // locale is put as a Boolean, which Android binds as 1 or 0. fetchEsitoNotifica turns it
        // back with == 1.
        content.put("locale", esitoNotifica.isLocale());
        // data_esito is stored exactly as the model holds it. On the way out, fetchEsitoNotifica
        // passes it through DateUtility.formatFromDB.
        content.put("data_esito", esitoNotifica.getDataEsito());

        db.replace("esitoNotifica", null, content);

    }

    /**
     * Returns the outcome of one notification, or null when none is stored. fetchNotifiche relies
     * on that null to show the notification as not local.
     */
    public EsitoNotifica fetchEsitoNotifica(int idNotifica){

        EsitoNotifica notifica = null;
        Cursor cursor = db.rawQuery(String.format(EsitoNotificaContract.selectEsitoNotifica, idNotifica), null);

        if(cursor.moveToFirst()){

            notifica = new EsitoNotifica();
            notifica.setIdEsito(cursor.getInt(cursor.getColumnIndex("id_esito")));
            notifica.setIdNotifica(cursor.getInt(cursor.getColumnIndex("id_notifica")));
            notifica.setLuogoEsito(cursor.getString(cursor.getColumnIndex("luogo_esito")));
            notifica.setNoteEsito(cursor.getString(cursor.getColumnIndex("note_esito")));
            notifica.setRiceventeEsito(cursor.getString(cursor.getColumnIndex("ricevente_esito")));
            notifica.setLocale(cursor.getInt(cursor.getColumnIndex("locale")) == 1);
            notifica.setDataEsito(DateUtility.formatFromDB(cursor.getString(cursor.getColumnIndex("data_esito"))));

            // A null coming back from formatFromDB becomes an empty string, so callers can use the
            // date without a null check.
            if(notifica.getDataEsito() == null)
                notifica.setDataEsito("");
        }
        cursor.close();
        return notifica;

    }

    /**
     * Walks every outcome row and re-reads each one through fetchEsitoNotifica, keyed by
     * id_notifica.
     */
    public List<EsitoNotifica> fetchEsitiNotifiche(){

        List<EsitoNotifica> esitiList = new ArrayList<>();
        Cursor cursor = db.rawQuery(EsitoNotificaContract.selectAll, null);

        while(cursor.moveToNext())
            esitiList.add(fetchEsitoNotifica(cursor.getInt(cursor.getColumnIndex("id_notifica"))));
        cursor.close();
        return esitiList;

    }

    /**
     * Stores an accertamento and its children. The main row uses insert-then-update on
     * id_accertamento, and then every visit and every extra question goes through its own
     * insert-or-update, so a repeated download refreshes rows instead of duplicating them.
     * getVisite and getDomandeAggiuntive must not return null, or the for-each loops throw.
     */
    public void insertAccertamento(Accertamento a){

        ContentValues values = new ContentValues();
        values.put("id_accertamento", a.getIdAccertamento());
        values.put("numero_accertamento", a.getNumero());
        values.put("indirizzo", a.getIndirizzo());
        values.put("zonatura", a.getZonatura());
        values.put("tipo", a.getTipo());
        values.put("descrizione_esito", a.getDescrizioneEsito());
        values.put("comune", a.getComune());
        values.put("nominativo", a.getNominativo());
        // Booleans are written as explicit 1 or 0 so that fetchAccertamento can read them back
        // with == 1.
        values.put("coabitazione", a.isCoabitazione() ? 1 : 0);
        values.put("data_richiesta", DateUtility.formatForDB(a.getDataRichiesta()));
        values.put("esito", a.isEsito() ? 1 : 0);
        // stato holds the integer form of the state. Other methods here write 0, 1, -1 and 2
        // straight into this column.
        values.put("stato", a.getStatoAccertamentoInteger());
        values.put("termini_scaduti", a.isTerminiScaduti() ? 1 : 0);
        values.put("note", a.getNote());
        values.put("cod_tipo", a.getCod_tipo());
        values.put("num_ripetizione_accert", a.getNum_rip());
        values.put("accertaemento_su__appuntamento", a.isOnAppuntamento());
        values.put("data_appuntamento", a.getDataAppuntamento());
        values.put("orario_appuntamento", a.getOrarioAppuntamento());
        values.put("id_indirizzo", a.getId_indirizzo());
        values.put("tipo_configurazione", a.getTipo_configurazione());
        values.put("panoramica_locale", a.isPanoramica_locale());
        values.put("data_download", a.getDataDownload());

        // insert fails when the row already exists: update it instead
        long rowId = db.insert("accertamento", null, values);
        if(rowId < 0)
            db.update("accertamento", values, "id_accertamento = " + a.getIdAccertamento(), null);

        // Children are written after the parent row. Each one carries its own accertamento
        // reference inside its model; the parent id is not passed down.
        for(Visita v : a.getVisite())
            insertVisita(v);

        for(DomandeAggiuntiveAccertamento da : a.getDomandeAggiuntive())
            insertDomanda(da);

    }

    /**
     * Sets stato back to 0 and leaves esito untouched. annullaVerbale calls this after clearing
     * the verbale data.
     */
    public void setAccertamentoAnnullato(int idAccertamento){

        ContentValues values = new ContentValues();
        values.put("stato", 0);
        db.update("accertamento", values, "id_accertamento = " + idAccertamento, null);

    }

    /**
     * Stores posizione_dd for one accertamento and changes no other column.
     */
    public void setAccertamentoDDPosition(int idAccertamento, int posizione){

        ContentValues content = new ContentValues();
        content.put("posizione_dd", posizione);
        db.update("accertamento", content, "id_accertamento = " + idAccertamento, null);

    }

    /**
     * Records a result. A positive esito stores esito 1 and stato 1; a negative one stores esito 0
     * and stato -1. stato alone therefore tells the two completed outcomes apart.
     */
    public void setAccertamentoCompletato(int idAccertamento, boolean esito){

        ContentValues values = new ContentValues();
        values.put("esito", esito ? 1 : 0);
        values.put("stato", esito ? 1 : -1);
        db.update("accertamento", values, "id_accertamento = " + idAccertamento, null);

    }

    /**
     * Updates only note_accertatore, which fetchAccertamento reads back as noteAccertatore. The
     * downloaded note lives in a separate column, note.
     */
    public void setNoteAccertatore(int idAccertamento, String note){

        ContentValues values = new ContentValues();
        values.put("note_accertatore", note);
        db.update("accertamento", values, "id_accertamento = " + idAccertamento, null);

    }

    /**
     * Returns an accertamento to esito 0 and stato 0, the same stato that setAccertamentoAnnullato
     * writes. No verbale row is deleted.
     */
    public void resetEsito(int idAccertamento){
        ContentValues values = new ContentValues();
        values.put("esito", 0);
        values.put("stato", 0);
        db.update("accertamento", values, "id_accertamento = " + idAccertamento, null);
    }

    /**
     * Builds the verbale_accertamento_convivenza row. Flags become 1 or 0, the *_bool getters are
     * written as given, and the page flags cover pages one and two of the T set and pages one to
     * six of the P set. fetchVerbaleConvivenza reads back the same columns.
     */
    private ContentValues getConvivenzVerbale(ConvivenzaDiFattoModel cdf){

        ContentValues values = new ContentValues();


        values.put("locale", cdf.isLocale() ? 1 : 0);
        values.put("cache", cdf.isCache() ? 1 : 0);
        values.put("accertamento_pk", cdf.getPkAccertamento());
        // getDateTimeForDB on write is paired with setDateTimeByDB on every read of this table.
        values.put("data_accertamento", cdf.getDateTimeForDB());
        values.put("indirizzo_esatto_bool", cdf.isIndirizzoEsattoBool());
        values.put("indirizzo_esatto", cdf.getIndirizzoEsatto());
        values.put("persone_abitano_bool", cdf.isPersoneAbitanoQuiBool());
        values.put("dimora_abituale_bool", cdf.isDimoraAbitualeBool());
        values.put("osservazioni", cdf.getOsservazioni());
        values.put("valorizzata_pagina_uno_t", cdf.isValorizzataPagina1T() ? 1 : 0);
        values.put("valorizzata_pagina_due_t", cdf.isValorizzataPagina2T() ? 1 : 0);


        values.put("valorizzata_pagina_uno_p", cdf.isValorizzataPagina1P() ? 1 : 0);
        values.put("valorizzata_pagina_due_p", cdf.isValorizzataPagina2P() ? 1 : 0);
        values.put("valorizzata_pagina_tre_p", cdf.isValorizzataPagina3P() ? 1 : 0);
        values.put("valorizzata_pagina_quattro_p", cdf.isValorizzataPagina4P() ? 1 : 0);
        values.put("valorizzata_pagina_cinque_p", cdf.isValorizzataPagina5P() ? 1 : 0);
        values.put("valorizzata_pagina_sei_p", cdf.isValorizzataPagina6P() ? 1 : 0);


        return values;
    }

    /**
     * Row for verbale_cancellazione_da_cambio: key, observations, the locale and cache flags, the
     * date, and three page flags.
     */
    private ContentValues getCancDaCambioVerbale(CancellazioneDaCambioModel cdcm){

        ContentValues contentValues = new ContentValues();
        contentValues.put("accertamento_pk", cdcm.getPkAccertamento());
        contentValues.put("osservazioni", cdcm.getOsservazioni());
        contentValues.put("cache", cdcm.isCache() ? 1 : 0);
        contentValues.put("locale", cdcm.isLocale() ? 1 : 0);
        contentValues.put("data_accertamento", cdcm.getDateTimeForDB());
        contentValues.put("valorizzata_pagina_uno_p", cdcm.isValorizzataPagina1P() ? 1 : 0);
        contentValues.put("valorizzata_pagina_uno_t", cdcm.isValorizzataPagina1T() ? 1 : 0);
        contentValues.put("valorizzata_pagina_due_p", cdcm.isValorizzataPagina2P() ? 1 : 0);

        return contentValues;
    }

    /**
     * Row for verbale_irreperibilità with the same layout as the cancellazione da cambio row:
     * pages one and two of the P set and page one of the T set.
     */
    private ContentValues getCVIrreperibilità(IrreperibilitaModel irreperibilitaModel) {

        ContentValues contentValues = new ContentValues();

        contentValues.put("locale", irreperibilitaModel.isLocale() ? 1 : 0);
        contentValues.put("cache", irreperibilitaModel.isCache() ? 1 : 0);
        contentValues.put("accertamento_pk", irreperibilitaModel.getPkAccertamento());
        contentValues.put("osservazioni", irreperibilitaModel.getOsservazioni());
        contentValues.put("data_accertamento", irreperibilitaModel.getDateTimeForDB());
        contentValues.put("valorizzata_pagina_uno_p", irreperibilitaModel.isValorizzataPagina1P() ? 1 : 0);
        contentValues.put("valorizzata_pagina_due_p", irreperibilitaModel.isValorizzataPagina2P() ? 1 : 0);
        contentValues.put("valorizzata_pagina_uno_t", irreperibilitaModel.isValorizzataPagina1T() ? 1 : 0);

        return contentValues;
    }

    /**
     * Row for verbale_iscrizione_ufficio with the same three page flags.
     * fetchVerbaleIscrizioneUfficio restores all three.
     */
    private ContentValues getCVIscrizioneUfficio(IscrizioneUfficioModel iscrizioneUfficioModel) {

        ContentValues contentValues = new ContentValues();

        contentValues.put("locale", iscrizioneUfficioModel.isLocale() ? 1 : 0);
        contentValues.put("cache", iscrizioneUfficioModel.isCache() ? 1 : 0);
        contentValues.put("accertamento_pk", iscrizioneUfficioModel.getPkAccertamento());
        contentValues.put("osservazioni", iscrizioneUfficioModel.getOsservazioni());
        contentValues.put("data_accertamento", iscrizioneUfficioModel.getDateTimeForDB());
        contentValues.put("valorizzata_pagina_uno_p", iscrizioneUfficioModel.isValorizzataPagina1P() ? 1 : 0);
        contentValues.put("valorizzata_pagina_due_p", iscrizioneUfficioModel.isValorizzataPagina2P() ? 1 : 0);
        contentValues.put("valorizzata_pagina_uno_t", iscrizioneUfficioModel.isValorizzataPagina1T() ? 1 : 0);

        return contentValues;

    }

    /**
     * The cittadinanza row adds the address and residence answers to the common columns, with six
     * P pages and three T pages. fetchVerbaleCittadinanza and the cittadinanza upload readers read
     * these columns back.
     */
    private ContentValues getCVCittadinanza(CittadinanzaModel cittadinanzaModel){

        ContentValues contentValues = new ContentValues();


        contentValues.put("locale", cittadinanzaModel.isLocale() ? 1 : 0);
        contentValues.put("cache", cittadinanzaModel.isCache() ? 1 : 0);
        contentValues.put("accertamento_pk", cittadinanzaModel.getPkAccertamento());
        contentValues.put("osservazioni", cittadinanzaModel.getOsservazioni());
        contentValues.put("data_accertamento", cittadinanzaModel.getDateTimeForDB());


        contentValues.put("valorizzata_pagina_uno_p", cittadinanzaModel.isValorizzataPagina1P() ? 1 : 0);
        contentValues.put("valorizzata_pagina_due_p", cittadinanzaModel.isValorizzataPagina2P() ? 1 : 0);
        contentValues.put("valorizzata_pagina_tre_p", cittadinanzaModel.isValorizzataPagina3P() ? 1 : 0);
        contentValues.put("valorizzata_pagina_quattro_p", cittadinanzaModel.isValorizzataPagina4P() ? 1 : 0);
        contentValues.put("valorizzata_pagina_cinque_p", cittadinanzaModel.isValorizzataPagina5P() ? 1 : 0);
        contentValues.put("valorizzata_pagina_sei_p", cittadinanzaModel.isValorizzataPagina6P() ? 1 : 0);

        contentValues.put("valorizzata_pagina_uno_t", cittadinanzaModel.isValorizzataPagina1T() ? 1 : 0);
        contentValues.put("valorizzata_pagina_due_t", cittadinanzaModel.isValorizzataPagina2T() ? 1 : 0);
        contentValues.put("valorizzata_pagina_tre_t", cittadinanzaModel.isValorizzataPagina3T() ? 1 : 0);

        contentValues.put("indirizzo_esatto_bool", cittadinanzaModel.isIndirizzoEsattoBool());
        contentValues.put("indirizzo_esatto", cittadinanzaModel.getIndirizzoEsatto());
        contentValues.put("persone_abitano_bool", cittadinanzaModel.isPersoneAbitanoQuiBool());
        contentValues.put("dimora_abituale_bool", cittadinanzaModel.isDimoraAbitualeBool());

        return contentValues;

    }

    /**
     * Row builder shared by two verbale types. insertVerbaleIscrizione writes it as built, while
     * insertVerbaleCambio adds the address-change columns and extra page flags first. Codes and
     * descriptions for possession, dwelling and transfer reason are stored in separate columns.
     */
    private ContentValues getCCVVerbale(IscrizioneModel verbale) {
        ContentValues registrationValues = new ContentValues();

        registrationValues.put("locale", verbale.isLocale() ? 1 : 0);
        registrationValues.put("cache", verbale.isCache() ? 1 : 0);
        registrationValues.put("accertamento_pk", verbale.getPkAccertamento());

        registrationValues.put("data_accertamento", verbale.getDateTimeForDB());
        registrationValues.put("indirizzo_esatto_bool", verbale.isIndirizzoEsattoBool());
        registrationValues.put("indirizzo_esatto", verbale.getIndirizzoEsatto());
        registrationValues.put("persone_abitano_bool", verbale.isPersoneAbitanoQuiBool());
        registrationValues.put("altre_persone_residenti_bool", verbale.isAltrePersoneBool());

        registrationValues.put("tipo_possesso_codice", verbale.getTipoPossessoCod());
        registrationValues.put("tipo_possesso_descrizione", verbale.getTipoPossessoDesc());
        registrationValues.put("tipo_abitazione_codice", verbale.getTipoAbitazioneCod());
        registrationValues.put("tipo_abitazione_descrizione", verbale.getTipoAbitazioneDesc());
        registrationValues.put("tipo_abitazione_osservazioni", verbale.getTipoAbitazioneOss());
        registrationValues.put("motivo_trasferimento_codice", verbale.getMotivoTrasferimentoCod());
        registrationValues.put("motivo_trasferimento_descrizione", verbale.getMotivoTrasferimentoDesc());

        registrationValues.put("indirizzo_altro_coniuge", verbale.getIndirizzoAltroConiuge());
        registrationValues.put("dimora_abituale_bool", verbale.isDimoraAbitualeBool());
        registrationValues.put("osservazioni", verbale.getOsservazioni());

        //flag delle pagine valorizzate
        registrationValues.put("valorizzata_pagina_uno_t", verbale.isValorizzataPagina1T() ? 1 : 0);
        registrationValues.put("valorizzata_pagina_due_t", verbale.isValorizzataPagina2T() ? 1 : 0);
        registrationValues.put("valorizzata_pagina_tre_t", verbale.isValorizzataPagina3T() ? 1 : 0);
        registrationValues.put("valorizzata_pagina_quattro_t", verbale.isValorizzataPagina4T() ? 1 : 0);
        registrationValues.put("valorizzata_pagina_cinque_t", verbale.isValorizzataPagina5T() ? 1 : 0);
        registrationValues.put("valorizzata_pagina_uno_p", verbale.isValorizzataPagina1P() ? 1 : 0);
        registrationValues.put("valorizzata_pagina_due_p", verbale.isValorizzataPagina2P() ? 1 : 0);
        registrationValues.put("valorizzata_pagina_tre_p", verbale.isValorizzataPagina3P() ? 1 : 0);
        registrationValues.put("valorizzata_pagina_quattro_p", verbale.isValorizzataPagina4P() ? 1 : 0);
        registrationValues.put("valorizzata_pagina_cinque_p", verbale.isValorizzataPagina5P() ? 1 : 0);
        registrationValues.put("valorizzata_pagina_sei_p", verbale.isValorizzataPagina6P() ? 1 : 0);
        registrationValues.put("valorizzata_pagina_sette_p", verbale.isValorizzataPagina7P() ? 1 : 0);
        registrationValues.put("valorizzata_pagina_otto_p", verbale.isValorizzataPagina8P() ? 1 : 0);
        registrationValues.put("valorizzata_pagina_nove_p", verbale.isValorizzataPagina9P() ? 1 : 0);
        registrationValues.put("valorizzata_pagina_dieci_p", verbale.isValorizzataPagina10P() ? 1 : 0);
        registrationValues.put("valorizzata_pagina_undici_p", verbale.isValorizzataPagina11P() ? 1 : 0);

        return registrationValues;
    }

    /**
     * Despite its name this is an update of note_integrative on an existing accertamento row, so
     * an unknown id changes nothing. annullaVerbale calls it with an empty string.
     */
    public void insertNote(int id, String note) {
        ContentValues registrationValues = new ContentValues();
        registrationValues.put("note_integrative", note);
        db.update("accertamento", registrationValues, "id_accertamento = " + id, null);
    }

    /**
     * Saves a whole iscrizione verbale in order. First the main row, by insert-then-update on
     * accertamento_pk. Then the other residents, only when isAltrePersoneBool() is 1. Then every
     * profession, and finally the answers to extra questions. Persons and professions are plain
     * inserts, so rows saved earlier are not removed here.
     */
    public void insertVerbaleIscrizione(IscrizioneModel model) {
        long result;
        ContentValues registrationValues = getCCVVerbale(model);
        result = db.insert("verbale_accertamento_iscrizione", null, registrationValues);
        if (result < 0) {
            db.update("verbale_accertamento_iscrizione", registrationValues, "accertamento_pk = " + model.getPkAccertamento(), null);
        }

        // Only the value 1 writes the residents list. Any other value skips it, even when the list
        // has entries.
        if (model.isAltrePersoneBool() == 1) {
            List<AltrePersoneModel> altrePersone = model.getAltrePersone();
            for (AltrePersoneModel altraPersone : altrePersone) {
                insertAltraPersona(altraPersone);
            }
        }
        List<ProfessioneModel> professioni = model.getProfessioni();
        for (ProfessioneModel professione : professioni) {
            insertProfessione(professione);
        }

        updateDomandeAggiuntive(model);
    }

    /**
     * Writes answers only. Each question row must already exist, inserted by insertDomanda when
     * the accertamento was stored, and is matched on accertamento_pk and pkid. A null list returns
     * at once. Every verbale insert ends with this call, which compiles because each verbale model
     * is an IscrizioneModel.
     */
    public void updateDomandeAggiuntive(IscrizioneModel model) {
        ContentValues registrationValues;

        if (model.getAltreDomande() == null) return;

        for (DomandeAggiuntiveAccertamento da: model.getAltreDomande()) {
            registrationValues = new ContentValues();
            registrationValues.put("value_risposta", da.getRisposta());
            db.update("domande_aggiuntive_accertamenti", registrationValues, "accertamento_pk = " + model.getPkAccertamento() + " and pkid = " + da.getPkId(), null);
        }
    }

    /**
     * Saves the cancellazione verbale by insert-then-update on accertamento_pk and then stores the
     * extra answers. No persons or professions are written for this type.
     */
    public void insertCancellazione(CancellazioneModel model) {
        long result;
        ContentValues registrationValues = new ContentValues();
        registrationValues.put("locale", model.isLocale() ? 1 : 0);
        registrationValues.put("cache", model.isCache() ? 1 : 0);
        registrationValues.put("accertamento_pk", model.getPkAccertamento());
        registrationValues.put("data_accertamento", model.getDateTimeForDB());

        // With no transfer chosen the column is left out. An update then keeps the code stored
        // before, and a fresh insert gets the schema default.
        if (model.getTrasferimento() != null) {
            registrationValues.put("cod_trasferimento", model.getTrasferimento().index);
        }
        registrationValues.put("des_trasferimento", model.getDes_trasferimento());
        registrationValues.put("osservazioni", model.getOsservazioni());

        registrationValues.put("valorizzata_pagina_uno_p", model.isValorizzataPagina1P() ? 1 : 0);
        registrationValues.put("valorizzata_pagina_due_p", model.isValorizzataPagina2P() ? 1 : 0);
        registrationValues.put("valorizzata_pagina_tre_p", model.isValorizzataPagina3P() ? 1 : 0);
        registrationValues.put("valorizzata_pagina_quattro_p", model.isValorizzataPagina4P() ? 1 : 0);
        registrationValues.put("valorizzata_pagina_cinque_p", model.isValorizzataPagina5P() ? 1 : 0);
        registrationValues.put("valorizzata_pagina_uno_t", model.isValorizzataPagina1T() ? 1 : 0);
        registrationValues.put("valorizzata_pagina_due_t", model.isValorizzataPagina2T() ? 1 : 0);
        registrationValues.put("valorizzata_pagina_tre_t", model.isValorizzataPagina3T() ? 1 : 0);

        // This table's column is named persone_abitano_qui_bool, whereas the other verbale tables
        // use persone_abitano_bool. fetchCancellazioneModel and fetchEsitoCancellazione read it
        // under this name.
        registrationValues.put("persone_abitano_qui_bool", model.isPersoneAbitanoQuiBool());

        result = db.insert("verbale_cancellazione", null, registrationValues);
        if (result < 0) {
            db.update("verbale_cancellazione", registrationValues, "accertamento_pk = " + model.getPkAccertamento(), null);
        }

        updateDomandeAggiuntive(model);
    }

    /**
     * Insert-then-update of the convivenza row on accertamento_pk, followed by the extra answers.
     */
    public void insertVerbaleConvivenza(ConvivenzaDiFattoModel verbale) {
        long result;
        ContentValues registrationValues = getConvivenzVerbale(verbale);
        result = db.insert("verbale_accertamento_convivenza", null, registrationValues);

        if (result < 0) {
            db.update("verbale_accertamento_convivenza", registrationValues, "accertamento_pk = " + verbale.getPkAccertamento(), null);
        }

        updateDomandeAggiuntive(verbale);
    }

    /**
     * Same pattern for verbale_cancellazione_da_cambio: insert, fall back to an update keyed by
     * accertamento_pk, then store the answers.
     */
    public void insertVerbaleCancellaizioneDaCambio(CancellazioneDaCambioModel verbale) {
        long result;
        ContentValues registrationValues = getCancDaCambioVerbale(verbale);
        result = db.insert("verbale_cancellazione_da_cambio", null, registrationValues);

        if (result < 0) {
            db.update("verbale_cancellazione_da_cambio", registrationValues, "accertamento_pk = " + verbale.getPkAccertamento(), null);
        }

        updateDomandeAggiuntive(verbale);
    }

    /**
     * The table name has an accented letter, written here as a Unicode escape. Other methods spell
     * it out as verbale_irreperibilità, which is the same string in Java.
     */
    public void insertVerbaleIrreperibilita(IrreperibilitaModel verbale) {
        long result;
        ContentValues registrationValues = getCVIrreperibilità(verbale);
        result = db.insert("verbale_irreperibilit\u00e0", null, registrationValues);

        if (result < 0) {
            db.update("verbale_irreperibilit\u00e0", registrationValues, "accertamento_pk = " + verbale.getPkAccertamento(), null);
        }

        updateDomandeAggiuntive(verbale);
    }

    /**
     * Insert-then-update of the iscrizione ufficio row keyed by accertamento_pk, then the answers.
     */
    public void insertVerbaleIscrizioneUfficio(IscrizioneUfficioModel verbale) {
        long result;
        ContentValues registrationValues = getCVIscrizioneUfficio(verbale);
        result = db.insert("verbale_iscrizione_ufficio", null, registrationValues);

        if (result < 0) {
            db.update("verbale_iscrizione_ufficio", registrationValues, "accertamento_pk = " + verbale.getPkAccertamento(), null);
        }

        updateDomandeAggiuntive(verbale);
    }

    /**
     * Insert-then-update of the cittadinanza row keyed by accertamento_pk, then the answers.
     */
    public void insertVerbaleCittadinanza(CittadinanzaModel verbale) {
        long result;
        ContentValues registrationValues = getCVCittadinanza(verbale);
        result = db.insert("verbale_cittadinanza", null, registrationValues);

        if (result < 0) {
            db.update("verbale_cittadinanza", registrationValues, "accertamento_pk = " + verbale.getPkAccertamento(), null);
        }

        updateDomandeAggiuntive(verbale);
    }

    /**
     * Stores the cambio verbale in verbale_accertamento_cambio. It uses the iscrizione columns
     * plus the old and new address, T page six, P pages twelve and thirteen, and cod_tipo.
     * Persons, professions and answers follow as in insertVerbaleIscrizione.
     */
    public void insertVerbaleCambio(CambioModel model) {
        long result;
        ContentValues registrationValues = getCCVVerbale(model);

        registrationValues.put("vecchio_indirizzo", model.getVecchioIndirizzo());
        registrationValues.put("nuovo_indirizzo", model.getNuovoIndirizzo());
        registrationValues.put("valorizzata_pagina_sei_t", model.isValorizzataPagina6T() ? 1 : 0);
        registrationValues.put("valorizzata_pagina_dodici_p", model.isValorizzataPagina12P() ? 1 : 0);
        registrationValues.put("valorizzata_pagina_tredici_p", model.isValorizzataPagina13P() ? 1 : 0);
        registrationValues.put("cod_tipo", model.getCodTipo());

        result = db.insert("verbale_accertamento_cambio", null, registrationValues);
        if (result < 0) {
            db.update("verbale_accertamento_cambio", registrationValues, "accertamento_pk = " + model.getPkAccertamento(), null);
        }

        if (model.isAltrePersoneBool() == 1) {
            List<AltrePersoneModel> altrePersone = model.getAltrePersone();
            for (AltrePersoneModel altrePersona : altrePersone) {
                insertAltraPersona(altrePersona);
            }
        }
        List<ProfessioneModel> professioni = model.getProfessioni();
        for (ProfessioneModel professione : professioni) {
            insertProfessione(professione);
        }

        updateDomandeAggiuntive(model);
    }

    /**
     * Records one photo path for an accertamento. deletePhoto later needs the exact same path
     * string to find the row.
     */
    public void addNewPhoto(int id, String path) {
        ContentValues registrationValues = new ContentValues();
        registrationValues.put("accertamento_pk", id);
        registrationValues.put("photo", path);
        db.insert("photo_accertamenti", null, registrationValues);
    }

    /**
     * Links a subject id to an accertamento in person_non_risiede. fetchPersoneNonResidenti
     * resolves these ids to full subjects, and deleteVerbale clears them.
     */
    public void insertPersonaNonRisiede(int id_accertamento, int id) {
        ContentValues registrationValues = new ContentValues();
        registrationValues.put("id_accertamento", id_accertamento);
        registrationValues.put("id", id);
        db.insert("person_non_risiede", null, registrationValues);
    }

    /**
     * id is written only when it is nonzero; with 0 the column is left out and the database
     * supplies its value. relazione_bool holds the relation value that the model returns.
     */
    public void insertAltraPersona(AltrePersoneModel altraPersona) {
        ContentValues registrationValues = new ContentValues();
        registrationValues.put("accertamento_pk", altraPersona.getPkAccertamento());
        registrationValues.put("nominativo", altraPersona.getNominativo());
        registrationValues.put("relazione_bool", altraPersona.getRelazione());
        if (altraPersona.getIdAltraPersona() != 0) {
            registrationValues.put("id", altraPersona.getIdAltraPersona());
        }
        db.insert("altre_persone", null, registrationValues);
    }

    /**
     * The id follows the same rule as in insertAltraPersona. id_persona must match an
     * id_soggetto_sa of the same accertamento, or the inner join in fetchProfessioni will not
     * return this row.
     */
    public void insertProfessione(ProfessioneModel professione) {
        ContentValues registrationValues = new ContentValues();
        registrationValues.put("accertamento_pk", professione.getPkAccertamento());
        registrationValues.put("professione", professione.getProfessione());
        registrationValues.put("luogo", professione.getLuogo());
        registrationValues.put("id_persona", professione.getIdPersona());
        registrationValues.put("nominativo", professione.getNominativo());
        if (professione.getIdProfessione() != 0) {
            registrationValues.put("id", professione.getIdProfessione());
        }
        db.insert("professioni", null, registrationValues);
    }

    /**
     * Visits are keyed by accertamento plus the data string. When the insert is rejected, the
     * update matches both, so saving a visit with the same data overwrites its note and flags.
     */
    public void insertVisita(Visita visita) {
        long result;
        ContentValues registrationValues = new ContentValues();

        registrationValues.put("data", visita.getData());
        registrationValues.put("note", visita.getNote());
        // In this table the key column is spelled accertametno_pk. Every visit query in this class
        // uses that spelling, and changing one of them alone would break the match.
        registrationValues.put("accertametno_pk", visita.getPkAccertamento());
        registrationValues.put("locale", visita.isLocale() ? 1 : 0);
        registrationValues.put("modificata", visita.isModificata() ? 1 : 0);

        result = db.insert("visite_accertamenti", null, registrationValues);
        if (result < 0) {
            db.update("visite_accertamenti", registrationValues, String.format("%s = %d and %s = '%s'", "accertametno_pk", visita.getPkAccertamento(), "data", visita.getData()), null);
        }
    }

    /**
     * Stores a question definition. When the insert is rejected, the row matching accertamento_pk
     * and pkid is updated instead. value_risposta is never set here, so answers come only from
     * updateDomandeAggiuntive and survive a repeated download.
     */
    public void insertDomanda(DomandeAggiuntiveAccertamento domanda) {
        long result;
        ContentValues registrationValues = new ContentValues();
        registrationValues.put("domanda", domanda.getDomanda());
        registrationValues.put("pkid", domanda.getPkId());
        registrationValues.put("accertamento_pk", domanda.getPkAccertamento());
        // type_domanda holds the type string of the QuestionType, and fetchDomandeAggiuntive turns
        // it back with QuestionType.getType.
        registrationValues.put("type_domanda", domanda.getQuestionType().type);
        registrationValues.put("desc_integrazione", domanda.getDesc_integrazione());

        result = db.insert("domande_aggiuntive_accertamenti", null, registrationValues);
        if (result < 0) {
            db.update("domande_aggiuntive_accertamenti", registrationValues, String.format("%s = %d and %s = '%s'", "accertamento_pk", domanda.getPkAccertamento(), "pkid", domanda.getPkId()), null);
        }
    }

    /**
     * Marks visits as uploaded by setting locale to 0. -1 targets every local visit; any other
     * value limits the update to that accertamento. Example: setVisiteCaricate(-1) runs with the
     * where clause 'locale = 1' alone, while 7 adds ' AND accertametno_pk = 7'.
     */
    public void setVisiteCaricate(int pkAccertamento) {
        ContentValues registrationValues = new ContentValues();
        registrationValues.put("locale", 0);

        String where = "locale = 1";
        if (pkAccertamento != -1)
            where += String.format(" AND %s = %d", "accertametno_pk", pkAccertamento);

        db.update("visite_accertamenti", registrationValues, where, null);
    }

    /**
     * Runs after a successful upload. It sets locale to 0 on the verbale row chosen by the pratica
     * type, then sets caricato to 1 on the accertamento. The caricato update runs even when no
     * pratica is linked; in that case no verbale row changes.
     */
    public void setAccertamentoCaricato(int pkAccertamento) {
        Pratica pratica = fetchPratica(pkAccertamento);
        ContentValues registrationValues = null;

        if (pratica != null) {
            TipoVerbale tipo_verbale = TipiPratica.getTipoVerbale(pratica.getTipo());
            Accertamento accertamento = fetchAccertamento(pkAccertamento);
            // For CAMBIO the table depends on cod_tipo: 2 picks verbale_cancellazione_da_cambio
            // and any other value verbale_accertamento_iscrizione. The accertamento row must exist
            // here, since cod_tipo is read from it.
            switch (tipo_verbale) {
                case ISCRIZIONE:
                    registrationValues = new ContentValues();
                    registrationValues.put("locale", 0);
                    db.update("verbale_accertamento_iscrizione", registrationValues, "accertamento_pk = " + pkAccertamento, null);
                    break;
                case CAMBIO:
                    if (accertamento.getCod_tipo() == 2) {
                        registrationValues = new ContentValues();
                        registrationValues.put("locale", 0);
                        db.update("verbale_cancellazione_da_cambio", registrationValues, "accertamento_pk = " + pkAccertamento, null);
                        break;
                    } else {
                        registrationValues = new ContentValues();
                        registrationValues.put("locale", 0);
                        db.update("verbale_accertamento_iscrizione", registrationValues, "accertamento_pk = " + pkAccertamento, null);
                        break;
                    }
                case IRREPERIBILITA:
                    registrationValues = new ContentValues();
                    registrationValues.put("locale", 0);
                    db.update("verbale_irreperibilit\u00e0", registrationValues, "accertamento_pk = " + pkAccertamento, null);
                    break;
                case ISCRIZIONEUFFICIO:
                    registrationValues = new ContentValues();
                    registrationValues.put("locale", 0);
                    db.update("verbale_iscrizione_ufficio", registrationValues, "accertamento_pk = " + pkAccertamento, null);
                    break;
                case CITTADINANZA:
                    registrationValues = new ContentValues();
                    registrationValues.put("locale", 0);
                    db.update("verbale_cittadinanza", registrationValues, "accertamento_pk = " + pkAccertamento, null);
                    break;
                case CANCELLAZIONE:
                    registrationValues = new ContentValues();
                    registrationValues.put("locale", 0);
                    db.update("verbale_cancellazione", registrationValues, "accertamento_pk = " + pkAccertamento, null);
                    break;
                case CONVIVENZADIFATTO:
                    registrationValues = new ContentValues();
                    registrationValues.put("locale", 0);
                    db.update("verbale_accertamento_convivenza", registrationValues, "accertamento_pk = " + pkAccertamento, null);
                    break;
                case CANCELLAZIONEDACAMBIO:
                    registrationValues = new ContentValues();
                    registrationValues.put("locale", 0);
                    db.update("verbale_cancellazione_da_cambio", registrationValues, "accertamento_pk = " + pkAccertamento, null);
                    break;
            }
        }

        registrationValues = new ContentValues();
        registrationValues.put("caricato", 1);
        db.update("accertamento", registrationValues, "id_accertamento = " + pkAccertamento, null);
    }

    /**
     * Insert-then-update keyed by id_pratica, then always a link row in pratica_accertamento so
     * that fetchPratica can find the pratica from the accertamento key.
     */
    public void insertPratica(Pratica pratica) {
        long result;
        ContentValues registrationValues = new ContentValues();
        registrationValues.put("id_pratica", pratica.getIdPratica());
        registrationValues.put("numero_pr", pratica.getNumero());
        registrationValues.put("tipo", pratica.getTipo());
        registrationValues.put("anno", pratica.getAnno());
        registrationValues.put("caso", pratica.getCaso());
        registrationValues.put("data", pratica.getData());
        // The column is spelled decrizione_caso, and fetchPratica reads it under the same
        // spelling.
        registrationValues.put("decrizione_caso", pratica.getDescrizioneCaso());
        registrationValues.put("annullata", pratica.isAnnullata() ? 1 : 0);
        registrationValues.put("rigettata", pratica.isRigettata() ? 1 : 0);
        registrationValues.put("provenienza", pratica.getProvenienza());
        registrationValues.put("data_decorrenza", pratica.getDataDecorrenza());
        registrationValues.put("data_scadenza", pratica.getDataScadenza());
        registrationValues.put("descrizione", pratica.getDescrizione());
        registrationValues.put("email", pratica.getEmail());

        result = db.insert("pratica", null, registrationValues);
        if (result < 0) {
            db.update("pratica", registrationValues, String.format("%s = %d", "id_pratica", pratica.getIdPratica()), null);
        }

        insertPraticaAccertamento(pratica);
    }

    /**
     * Reuses generic column names: tipo goes into nominativo and valore into relazione_bool, the
     * same mapping fetchInfoAccertatore reads back. The id_pratica of the row is taken from the
     * model.
     */
    public void insertInfoAccertamento(InfoAccertatore infoAccertamento, Integer idPratica) {
        ContentValues registrationValues = new ContentValues();
        registrationValues.put("id_pratica", infoAccertamento.getIdPratica());
        registrationValues.put("nominativo", infoAccertamento.getTipo());
        registrationValues.put("relazione_bool", infoAccertamento.getValore());

        db.insert("info_accertatore", null, registrationValues);

    }

    /**
     * Plain insert of the pratica–accertamento link. deleteAccertamento removes it and then
     * deletes pratiche that are no longer linked.
     */
    public void insertPraticaAccertamento(Pratica pratica) {
        ContentValues registrationValues = new ContentValues();
        registrationValues.put("pratica_pk", pratica.getIdPratica());
        registrationValues.put("accertamento_pk", pratica.getAccertamentoPK());
        db.insert("pratica_accertamento", null, registrationValues);
    }

    /**
     * Insert-then-update keyed by id_persona, so the latest data for a person replaces older
     * values for every accertamento that references them.
     */
    public void insertSoggetto(Soggetto soggetto) {
        long result;
        ContentValues registrationValues = new ContentValues();
        registrationValues.put("id_persona", soggetto.getIdPersona());
        registrationValues.put("cognome", soggetto.getCognome());
        registrationValues.put("nome", soggetto.getNome());
        registrationValues.put("codice_fiscale", soggetto.getCodFiscale());
        registrationValues.put("codice_relazione", soggetto.getCodRelazione());
        registrationValues.put("relazione", soggetto.getRelazione());
        registrationValues.put("data_nascita_out", soggetto.getDataNasOut());
        registrationValues.put("luogo_nascita", soggetto.getLuogoNas());

        result = db.insert("soggetti", null, registrationValues);
        if (result < 0) {
            db.update("soggetti", registrationValues, String.format("%s = %d", "id_persona", soggetto.getIdPersona()), null);
        }
    }

    /**
     * Stores the person, then a plain link row holding the display order and the absent flag.
     * getSoggettiAssenti later selects links whose persona_assente_bool is 1.
     */
    public void insertSoggettoAccertamento(Soggetto soggetto, int order) {
        insertSoggetto(soggetto);

        ContentValues registrationValues = new ContentValues();
        registrationValues.put("id_accertamento_sa", soggetto.getAccertamentoPK());
        registrationValues.put("id_soggetto_sa", soggetto.getIdPersona());
        registrationValues.put("order_soggetto", order);
        registrationValues.put("persona_assente_bool", soggetto.isAccPrecedenteNegativo());
        db.insert("soggetti_accertamenti", null, registrationValues);
    }

    /**
     * Saves a destination-family member as a Soggetto with an empty codice fiscale and birthplace,
     * then links it. If the person already exists, the update path of insertSoggetto overwrites
     * those two columns with empty strings.
     */
    public void insertSoggettoFamigliaDest(AnagraficheFamigliaDest anagraficheFamigliaDest) {
        Soggetto s = new Soggetto();
        s.setIdPersona(anagraficheFamigliaDest.getIdPersona());
        s.setCognome(anagraficheFamigliaDest.getCognome());
        s.setNome(anagraficheFamigliaDest.getNome());
        s.setCodFiscale("");
        s.setCodRelazione(anagraficheFamigliaDest.getCodRelazione());
        s.setRelazione(anagraficheFamigliaDest.getRelazione());
        s.setDataNasOut(anagraficheFamigliaDest.getDataNasOut());
        s.setLuogoNas("");

        this.insertSoggetto(s);

        ContentValues values = new ContentValues();
        values.put("id_accertamento_sfda", anagraficheFamigliaDest.getAccertamentoPK());
        values.put("id_soggetto_sfda", anagraficheFamigliaDest.getIdPersona());

        this.db.insert("soggetti_famiglia_dest_accertamneti", null, values);
    }

    /**
     * Same as insertSoggettoFamigliaDest, with the link stored in
     * soggetti_coabitazione_dest_accertamneti.
     */
    public void insertSoggettoCoabitazioneDest(AnagraficheCoabitazioneDest anagraficheCoabitazioneDest) {
        Soggetto s = new Soggetto();
        s.setIdPersona(anagraficheCoabitazioneDest.getIdPersona());
        s.setCognome(anagraficheCoabitazioneDest.getCognome());
        s.setNome(anagraficheCoabitazioneDest.getNome());
        s.setCodFiscale("");
        s.setCodRelazione(anagraficheCoabitazioneDest.getCodRelazione());
        s.setRelazione(anagraficheCoabitazioneDest.getRelazione());
        s.setDataNasOut(anagraficheCoabitazioneDest.getDataNasOut());
        s.setLuogoNas("");

        this.insertSoggetto(s);

        ContentValues values = new ContentValues();
        values.put("id_accertamento_scda", anagraficheCoabitazioneDest.getAccertamentoPK());
        values.put("id_soggetto_scda", anagraficheCoabitazioneDest.getIdPersona());

        this.db.insert("soggetti_coabitazione_dest_accertamneti", null, values);
    }

    /**
     * Same as insertSoggettoFamigliaDest, with the link stored in
     * soggetti_anagrafiche_fam_prov_accertamenti.
     */
    public void insertSoggettoAnagraficheProv(AnagraficheFamigliaProv anagraficheFamigliaProv) {
        Soggetto s = new Soggetto();
        s.setIdPersona(anagraficheFamigliaProv.getIdPersona());
        s.setCognome(anagraficheFamigliaProv.getCognome());
        s.setNome(anagraficheFamigliaProv.getNome());
        s.setCodFiscale("");
        s.setCodRelazione(anagraficheFamigliaProv.getCodRelazione());
        s.setRelazione(anagraficheFamigliaProv.getRelazione());
        s.setDataNasOut(anagraficheFamigliaProv.getDataNasOut());
        s.setLuogoNas("");

        this.insertSoggetto(s);

        ContentValues values = new ContentValues();
        values.put("id_accertamento_safpc", anagraficheFamigliaProv.getAccertamentoPK());
        values.put("id_soggetto_safpc", anagraficheFamigliaProv.getIdPersona());

        this.db.insert("soggetti_anagrafiche_fam_prov_accertamenti", null, values);
    }

    /**
     * Fills the given model from the first row of sql; with no row the model keeps its own
     * defaults. Either way the accertamento key is then set from the argument, so the result
     * always refers to the requested accertamento.
     */
    private IrreperibilitaModel fetchVerbaleIrreperibilita(String sql, IrreperibilitaModel irreperibilitaModel, int accertamentoPK) {
        Cursor c = this.db.rawQuery(sql, null);

        if(c.moveToFirst()) {
            irreperibilitaModel.setCache(c.getInt(c.getColumnIndex("cache")) == 1);
            irreperibilitaModel.setIsLocale(c.getInt(c.getColumnIndex("locale")) == 1);
            irreperibilitaModel.setDateTimeByDB(c.getString(c.getColumnIndex("data_accertamento")));
            irreperibilitaModel.setOsservazioni(c.getString(c.getColumnIndex("osservazioni")));
            irreperibilitaModel.setPkAccertamento(c.getInt(c.getColumnIndex("accertamento_pk")));
            irreperibilitaModel.setValorizzataPagina1T(c.getInt(c.getColumnIndex("valorizzata_pagina_uno_t")) == 1);
            irreperibilitaModel.setValorizzataPagina1P(c.getInt(c.getColumnIndex("valorizzata_pagina_uno_p")) == 1);
            irreperibilitaModel.setValorizzataPagina2P(c.getInt(c.getColumnIndex("valorizzata_pagina_due_p")) == 1);
        }

        irreperibilitaModel.setPkAccertamento(accertamentoPK);

        c.close();

        return irreperibilitaModel;
    }

    /**
     * Same reading scheme as fetchVerbaleIrreperibilita, for verbale_iscrizione_ufficio and its
     * three page flags.
     */
    private IscrizioneUfficioModel fetchVerbaleIscrizioneUfficio(String sql, IscrizioneUfficioModel iscrizioneUfficioModel, int accertamentoPK) {
        Cursor c = this.db.rawQuery(sql, null);

        if(c.moveToFirst()) {
            iscrizioneUfficioModel.setCache(c.getInt(c.getColumnIndex("cache")) == 1);
            iscrizioneUfficioModel.setIsLocale(c.getInt(c.getColumnIndex("locale")) == 1);
            iscrizioneUfficioModel.setDateTimeByDB(c.getString(c.getColumnIndex("data_accertamento")));
            iscrizioneUfficioModel.setOsservazioni(c.getString(c.getColumnIndex("osservazioni")));
            iscrizioneUfficioModel.setPkAccertamento(c.getInt(c.getColumnIndex("accertamento_pk")));
            iscrizioneUfficioModel.setValorizzataPagina1T(c.getInt(c.getColumnIndex("valorizzata_pagina_uno_t")) == 1);
            iscrizioneUfficioModel.setValorizzataPagina1P(c.getInt(c.getColumnIndex("valorizzata_pagina_uno_p")) == 1);
            iscrizioneUfficioModel.setValorizzataPagina2P(c.getInt(c.getColumnIndex("valorizzata_pagina_due_p")) == 1);
        }

        iscrizioneUfficioModel.setPkAccertamento(accertamentoPK);

        c.close();

        return iscrizioneUfficioModel;
    }

    /**
     * The cittadinanza reader adds the address and residence answers. Like the readers above, it
     * always sets the key from the argument at the end.
     */
    private CittadinanzaModel fetchVerbaleCittadinanza(String sql, CittadinanzaModel cittadinanzaModel, int accertamentoPK) {
        Cursor c = this.db.rawQuery(sql, null);

        if(c.moveToFirst()) {
            cittadinanzaModel.setCache(c.getInt(c.getColumnIndex("cache")) == 1);
            cittadinanzaModel.setIsLocale(c.getInt(c.getColumnIndex("locale")) == 1);
            cittadinanzaModel.setDateTimeByDB(c.getString(c.getColumnIndex("data_accertamento")));
            cittadinanzaModel.setOsservazioni(c.getString(c.getColumnIndex("osservazioni")));
            cittadinanzaModel.setPkAccertamento(c.getInt(c.getColumnIndex("accertamento_pk")));

            cittadinanzaModel.setValorizzataPagina1T(c.getInt(c.getColumnIndex("valorizzata_pagina_uno_t")) == 1);
            cittadinanzaModel.setValorizzataPagina2T(c.getInt(c.getColumnIndex("valorizzata_pagina_due_t")) == 1);
            cittadinanzaModel.setValorizzataPagina3T(c.getInt(c.getColumnIndex("valorizzata_pagina_tre_t")) == 1);
            cittadinanzaModel.setValorizzataPagina1P(c.getInt(c.getColumnIndex("valorizzata_pagina_uno_p")) == 1);
            cittadinanzaModel.setValorizzataPagina2P(c.getInt(c.getColumnIndex("valorizzata_pagina_due_p")) == 1);
            cittadinanzaModel.setValorizzataPagina3P(c.getInt(c.getColumnIndex("valorizzata_pagina_tre_p")) == 1);
            cittadinanzaModel.setValorizzataPagina4P(c.getInt(c.getColumnIndex("valorizzata_pagina_quattro_p")) == 1);
            cittadinanzaModel.setValorizzataPagina5P(c.getInt(c.getColumnIndex("valorizzata_pagina_cinque_p")) == 1);
            cittadinanzaModel.setValorizzataPagina6P(c.getInt(c.getColumnIndex("valorizzata_pagina_sei_p")) == 1);

            cittadinanzaModel.setIndirizzoEsattoBool(c.getInt(c.getColumnIndex("indirizzo_esatto_bool")));
            cittadinanzaModel.setIndirizzoEsatto(c.getString(c.getColumnIndex("indirizzo_esatto")));
            cittadinanzaModel.setDimoraAbitualeBool(c.getInt(c.getColumnIndex("dimora_abituale_bool")));
            cittadinanzaModel.setPersoneAbitanoQuiBool(c.getInt(c.getColumnIndex("persone_abitano_bool")));
        }

        cittadinanzaModel.setPkAccertamento(accertamentoPK);

        c.close();

        return cittadinanzaModel;
    }

    /**
     * Convivenza reader over the columns written by getConvivenzVerbale. With no row, only the key
     * is set.
     */
    private ConvivenzaDiFattoModel fetchVerbaleConvivenza(String sql, ConvivenzaDiFattoModel convivenzaDiFattoModel, int accertamentoPK) {
        Cursor c = this.db.rawQuery(sql, null);

        if(c.moveToFirst()) {
            convivenzaDiFattoModel.setCache(c.getInt(c.getColumnIndex("cache")) == 1);
            convivenzaDiFattoModel.setIsLocale(c.getInt(c.getColumnIndex("locale")) == 1);
            convivenzaDiFattoModel.setDateTimeByDB(c.getString(c.getColumnIndex("data_accertamento")));
            convivenzaDiFattoModel.setPkAccertamento(c.getInt(c.getColumnIndex("accertamento_pk")));

            convivenzaDiFattoModel.setIndirizzoEsattoBool(c.getInt(c.getColumnIndex("indirizzo_esatto_bool")));
            convivenzaDiFattoModel.setIndirizzoEsatto(c.getString(c.getColumnIndex("indirizzo_esatto")));
            convivenzaDiFattoModel.setPersoneAbitanoQuiBool(c.getInt(c.getColumnIndex("persone_abitano_bool")));
            convivenzaDiFattoModel.setDimoraAbitualeBool(c.getInt(c.getColumnIndex("dimora_abituale_bool")));

            convivenzaDiFattoModel.setOsservazioni(c.getString(c.getColumnIndex("osservazioni")));

            convivenzaDiFattoModel.setValorizzataPagina1T(c.getInt(c.getColumnIndex("valorizzata_pagina_uno_t")) == 1);
            convivenzaDiFattoModel.setValorizzataPagina2T(c.getInt(c.getColumnIndex("valorizzata_pagina_due_t")) == 1);
            convivenzaDiFattoModel.setValorizzataPagina1P(c.getInt(c.getColumnIndex("valorizzata_pagina_uno_p")) == 1);
            convivenzaDiFattoModel.setValorizzataPagina2P(c.getInt(c.getColumnIndex("valorizzata_pagina_due_p")) == 1);
            convivenzaDiFattoModel.setValorizzataPagina3P(c.getInt(c.getColumnIndex("valorizzata_pagina_tre_p")) == 1);
            convivenzaDiFattoModel.setValorizzataPagina4P(c.getInt(c.getColumnIndex("valorizzata_pagina_quattro_p")) == 1);
            convivenzaDiFattoModel.setValorizzataPagina5P(c.getInt(c.getColumnIndex("valorizzata_pagina_cinque_p")) == 1);
            convivenzaDiFattoModel.setValorizzataPagina6P(c.getInt(c.getColumnIndex("valorizzata_pagina_sei_p")) == 1);
        }

        convivenzaDiFattoModel.setPkAccertamento(accertamentoPK);

        c.close();

        return convivenzaDiFattoModel;
    }

    /**
     * Unlike the readers above, this sets the key from the argument only when no row exists. With
     * a row, the stored accertamento_pk is used; it equals the argument because the query filters
     * on it.
     */
    private CancellazioneDaCambioModel fetchCancDaCambio(String sql, CancellazioneDaCambioModel cancDaCambioModel, int accertamentoPK) {
        Cursor c = this.db.rawQuery(sql, null);

        if(c.moveToNext()) {
            cancDaCambioModel.setCache(c.getInt(c.getColumnIndex("cache")) == 1);
            cancDaCambioModel.setIsLocale(c.getInt(c.getColumnIndex("locale")) == 1);
            cancDaCambioModel.setDateTimeByDB(c.getString(c.getColumnIndex("data_accertamento")));
            cancDaCambioModel.setOsservazioni(c.getString(c.getColumnIndex("osservazioni")));
            cancDaCambioModel.setPkAccertamento(c.getInt(c.getColumnIndex("accertamento_pk")));
            cancDaCambioModel.setValorizzataPagina1P(c.getInt(c.getColumnIndex("valorizzata_pagina_uno_p")) == 1);
            cancDaCambioModel.setValorizzataPagina1T(c.getInt(c.getColumnIndex("valorizzata_pagina_uno_t")) == 1);

        } else {
            cancDaCambioModel.setPkAccertamento(accertamentoPK);
        }

        c.close();

        return cancDaCambioModel;
    }

    /**
     * Restores the cancellazione verbale. The stored cod_trasferimento is mapped back to an enum
     * value by Trasferimento.getTrasfermento.
     */
    private CancellazioneModel fetchCancellazioneModel(String sql, CancellazioneModel cancellazioneModel, int accertamentoPK) {
        Cursor c = this.db.rawQuery(sql, null);

        if(c.moveToNext()) {
            cancellazioneModel.setCache(c.getInt(c.getColumnIndex("cache")) == 1);
            cancellazioneModel.setIsLocale(c.getInt(c.getColumnIndex("locale")) == 1);
            cancellazioneModel.setDateTimeByDB(c.getString(c.getColumnIndex("data_accertamento")));
            cancellazioneModel.setPkAccertamento(c.getInt(c.getColumnIndex("accertamento_pk")));
            cancellazioneModel.setDes_trasferimento(c.getString(c.getColumnIndex("des_trasferimento")));
            cancellazioneModel.setTrasferimento(Trasferimento.getTrasfermento(c.getInt(c.getColumnIndex("cod_trasferimento"))));
            cancellazioneModel.setOsservazioni(c.getString(c.getColumnIndex("osservazioni")));

            cancellazioneModel.setValorizzataPagina1P(c.getInt(c.getColumnIndex("valorizzata_pagina_uno_p")) == 1);
            cancellazioneModel.setValorizzataPagina2P(c.getInt(c.getColumnIndex("valorizzata_pagina_due_p")) == 1);
            cancellazioneModel.setValorizzataPagina3P(c.getInt(c.getColumnIndex("valorizzata_pagina_tre_p")) == 1);
            cancellazioneModel.setValorizzataPagina4P(c.getInt(c.getColumnIndex("valorizzata_pagina_quattro_p")) == 1);
            cancellazioneModel.setValorizzataPagina5P(c.getInt(c.getColumnIndex("valorizzata_pagina_cinque_p")) == 1);
            cancellazioneModel.setValorizzataPagina1T(c.getInt(c.getColumnIndex("valorizzata_pagina_uno_t")) == 1);
            cancellazioneModel.setValorizzataPagina2T(c.getInt(c.getColumnIndex("valorizzata_pagina_due_t")) == 1);
            cancellazioneModel.setValorizzataPagina3T(c.getInt(c.getColumnIndex("valorizzata_pagina_tre_t")) == 1);

            cancellazioneModel.setPersoneAbitanoQuiBool(c.getInt(c.getColumnIndex("persone_abitano_qui_bool")));

        } else {
            cancellazioneModel.setPkAccertamento(accertamentoPK);
        }

        c.close();

        return cancellazioneModel;
    }


    /**
     * Reader for iscrizione-shaped tables. Other residents and professions are loaded only when
     * the verbale row exists. For a CambioModel the address-change columns and extra page flags
     * are also read, so the query must then select from verbale_accertamento_cambio.
     */
    private IscrizioneModel fetchVerbale(String sql, IscrizioneModel iscrizioneModel, int accertamentoPK) {
        Cursor c = this.db.rawQuery(sql, null);

        if(c.moveToFirst()) {
            iscrizioneModel.setCache(c.getInt(c.getColumnIndex("cache")) == 1);
            iscrizioneModel.setIsLocale(c.getInt(c.getColumnIndex("locale")) == 1);
            iscrizioneModel.setDateTimeByDB(c.getString(c.getColumnIndex("data_accertamento")));
            iscrizioneModel.setPkAccertamento(c.getInt(c.getColumnIndex("accertamento_pk")));

            iscrizioneModel.setIndirizzoEsattoBool(c.getInt(c.getColumnIndex("indirizzo_esatto_bool")));
            iscrizioneModel.setIndirizzoEsatto(c.getString(c.getColumnIndex("indirizzo_esatto")));
            iscrizioneModel.setPersoneAbitanoQuiBool(c.getInt(c.getColumnIndex("persone_abitano_bool")));
            iscrizioneModel.setAltrePersoneBool(c.getInt(c.getColumnIndex("altre_persone_residenti_bool")));
            iscrizioneModel.setAltrePersone(this.fetchAltrePersone(accertamentoPK));

            iscrizioneModel.setTipoPossessoCod(c.getInt(c.getColumnIndex("tipo_possesso_codice")));
            iscrizioneModel.setTipoPossessoDesc(c.getString(c.getColumnIndex("tipo_possesso_descrizione")));
            iscrizioneModel.setTipoAbitazioneCod(c.getInt(c.getColumnIndex("tipo_abitazione_codice")));
            iscrizioneModel.setTipoAbitazioneDesc(c.getString(c.getColumnIndex("tipo_abitazione_descrizione")));
            iscrizioneModel.setTipoAbitazioneOss(c.getString(c.getColumnIndex("tipo_abitazione_osservazioni")));
            iscrizioneModel.setMotivoTrasferimentoCod(c.getInt(c.getColumnIndex("motivo_trasferimento_codice")));
            iscrizioneModel.setMotivoTrasferimentoDesc(c.getString(c.getColumnIndex("motivo_trasferimento_descrizione")));

            iscrizioneModel.setProfessioni(this.fetchProfessioni(accertamentoPK));

            iscrizioneModel.setIndirizzoAltroConiuge(c.getString(c.getColumnIndex("indirizzo_altro_coniuge")));
            iscrizioneModel.setDimoraAbitualeBool(c.getInt(c.getColumnIndex("dimora_abituale_bool")));
            iscrizioneModel.setOsservazioni(c.getString(c.getColumnIndex("osservazioni")));

            iscrizioneModel.setValorizzataPagina1T(c.getInt(c.getColumnIndex("valorizzata_pagina_uno_t")) == 1);
            iscrizioneModel.setValorizzataPagina2T(c.getInt(c.getColumnIndex("valorizzata_pagina_due_t")) == 1);
            iscrizioneModel.setValorizzataPagina3T(c.getInt(c.getColumnIndex("valorizzata_pagina_tre_t")) == 1);
            iscrizioneModel.setValorizzataPagina4T(c.getInt(c.getColumnIndex("valorizzata_pagina_quattro_t")) == 1);
            iscrizioneModel.setValorizzataPagina5T(c.getInt(c.getColumnIndex("valorizzata_pagina_cinque_t")) == 1);
            iscrizioneModel.setValorizzataPagina1P(c.getInt(c.getColumnIndex("valorizzata_pagina_uno_p")) == 1);
            iscrizioneModel.setValorizzataPagina2P(c.getInt(c.getColumnIndex("valorizzata_pagina_due_p")) == 1);
            iscrizioneModel.setValorizzataPagina3P(c.getInt(c.getColumnIndex("valorizzata_pagina_tre_p")) == 1);
            iscrizioneModel.setValorizzataPagina4P(c.getInt(c.getColumnIndex("valorizzata_pagina_quattro_p")) == 1);
            iscrizioneModel.setValorizzataPagina5P(c.getInt(c.getColumnIndex("valorizzata_pagina_cinque_p")) == 1);
            iscrizioneModel.setValorizzataPagina6P(c.getInt(c.getColumnIndex("valorizzata_pagina_sei_p")) == 1);
            iscrizioneModel.setValorizzataPagina7P(c.getInt(c.getColumnIndex("valorizzata_pagina_sette_p")) == 1);
            iscrizioneModel.setValorizzataPagina8P(c.getInt(c.getColumnIndex("valorizzata_pagina_otto_p")) == 1);
            iscrizioneModel.setValorizzataPagina9P(c.getInt(c.getColumnIndex("valorizzata_pagina_nove_p")) == 1);
            iscrizioneModel.setValorizzataPagina10P(c.getInt(c.getColumnIndex("valorizzata_pagina_dieci_p")) == 1);
            iscrizioneModel.setValorizzataPagina11P(c.getInt(c.getColumnIndex("valorizzata_pagina_undici_p")) == 1);

            // The instanceof test lets fetchVerbaleCambio reuse this reader. For a plain
            // IscrizioneModel the cambio columns are never touched.
            if(iscrizioneModel instanceof CambioModel) {
                ((CambioModel)iscrizioneModel).setNuovoIndirizzo(c.getString(c.getColumnIndex("nuovo_indirizzo")));
                ((CambioModel)iscrizioneModel).setVecchioIndirizzo(c.getString(c.getColumnIndex("vecchio_indirizzo")));

                ((CambioModel)iscrizioneModel).setValorizzataPagina6T(c.getInt(c.getColumnIndex("valorizzata_pagina_sei_t")) == 1);

                ((CambioModel)iscrizioneModel).setValorizzataPagina12P(c.getInt(c.getColumnIndex("valorizzata_pagina_dodici_p")) == 1);
                ((CambioModel)iscrizioneModel).setValorizzataPagina13P(c.getInt(c.getColumnIndex("valorizzata_pagina_tredici_p")) == 1);

            }
        } else {
            iscrizioneModel.setPkAccertamento(accertamentoPK);
        }

        c.close();

        return iscrizioneModel;
    }

    /**
     * Never returns null. A fresh model is filled when a row exists, and it always gets the extra
     * questions, so an accertamento with no saved verbale still shows its questions.
     */
    public IscrizioneModel fetchVerbaleIscrizione(int accertamentoPK) {
        IscrizioneModel iscrizioneModel = new IscrizioneModel();
        iscrizioneModel = this.fetchVerbale(String.format("select * from verbale_accertamento_iscrizione where accertamento_pk = %d ;", accertamentoPK), iscrizioneModel, accertamentoPK);
        iscrizioneModel.setAltreDomande(this.fetchDomandeAggiuntive(accertamentoPK));
        return iscrizioneModel;
    }

    /**
     * Irreperibilità counterpart of fetchVerbaleIscrizione. It always returns a model with the
     * questions attached.
     */
    public IrreperibilitaModel fetchIrreperibilita(int accertamentoPK) {
        IrreperibilitaModel irreperibilitaModel = new IrreperibilitaModel();
        irreperibilitaModel = this.fetchVerbaleIrreperibilita(String.format("select * from verbale_irreperibilit\u00e0 where accertamento_pk = %d ;", accertamentoPK), irreperibilitaModel, accertamentoPK);
        irreperibilitaModel.setAltreDomande(this.fetchDomandeAggiuntive(accertamentoPK));
        return irreperibilitaModel;
    }

    /**
     * Returns the IscrizioneUfficioModel typed as its IscrizioneModel base, so callers that need
     * the subtype's members must cast.
     */
    public IscrizioneModel fetchIscrizioneUfficio(int accertamentoPK) {
        IscrizioneUfficioModel iscrizioneUfficioModel = new IscrizioneUfficioModel();
        iscrizioneUfficioModel = this.fetchVerbaleIscrizioneUfficio(String.format("select * from verbale_iscrizione_ufficio where accertamento_pk = %d ;", accertamentoPK), iscrizioneUfficioModel, accertamentoPK);
        iscrizioneUfficioModel.setAltreDomande(this.fetchDomandeAggiuntive(accertamentoPK));
        return iscrizioneUfficioModel;
    }

    /**
     * Cittadinanza counterpart: a model is always returned, with the extra questions attached.
     */
    public CittadinanzaModel fetchCittadinanza(int accertamentoPK) {
        CittadinanzaModel cittadinanzaModel = new CittadinanzaModel();
        cittadinanzaModel = this.fetchVerbaleCittadinanza(String.format("select * from verbale_cittadinanza where accertamento_pk = %d ;", accertamentoPK), cittadinanzaModel, accertamentoPK);
        cittadinanzaModel.setAltreDomande(this.fetchDomandeAggiuntive(accertamentoPK));
        return cittadinanzaModel;
    }

    /**
     * Cancellazione da cambio counterpart, used both for that type and for CAMBIO with cod_tipo 2
     * in isVerableCaricato.
     */
    public CancellazioneDaCambioModel fetchVerbaleCancCamb(int accertamentoPK) {
        CancellazioneDaCambioModel cancellazioneDaCambioModel = new CancellazioneDaCambioModel();
        cancellazioneDaCambioModel = this.fetchCancDaCambio(String.format("select * from verbale_cancellazione_da_cambio where accertamento_pk = %d ;", accertamentoPK), cancellazioneDaCambioModel, accertamentoPK);
        cancellazioneDaCambioModel.setAltreDomande(this.fetchDomandeAggiuntive(accertamentoPK));
        return cancellazioneDaCambioModel;
    }

    /**
     * Keeps a single timestamp. Any stored time is removed first, then the current time is written
     * through DateUtility.formatDateToString.
     */
    public void saveTime() {
        if (fetchTime() != null) {
            removeTime();
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("time", DateUtility.formatDateToString(new Date()));
        this.db.insert("Timer", null, contentValues);
    }

    /**
     * Clears the stored time, so saveTime ends up with only the row it writes.
     */
    private void removeTime() {
        this.db.delete("Timer", "", null);
    }

    /**
     * Returns null when nothing was saved. Otherwise only the first Timer row is read, and its
     * text goes through DateUtility.formatFromDB.
     */
    public UserTime fetchTime() {
        Cursor rawQuery = this.db.rawQuery("select * from Timer", null);
        UserTime userTime = null;
        if (rawQuery.moveToFirst()) {
            userTime = new UserTime();
            userTime.setTime(DateUtility.formatFromDB(rawQuery.getString(rawQuery.getColumnIndex("time"))));
        }
        rawQuery.close();
        return userTime;
    }

    public void insertVisuraRecente(VisuraRecente visuraRecente) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", Integer.valueOf(visuraRecente.getIdPersona()));
        contentValues.put("data", DateUtility.formatDateToString(visuraRecente.getDataRicerca()));
        contentValues.put("nominativo", visuraRecente.getNominativo());
        // searches past the first 20 are removed
        List<VisuraRecente> visureDaEliminare = fetchVisureRecenti(true);
        // Example: with 25 stored searches, the rows ranked 21 to 25 are deleted first, leaving
        // 20. The new write then brings the table to 21, or keeps it at 20 when the replace hits
        // an id already stored.
        if (visureDaEliminare.size() > 0) {
            for (VisuraRecente vecchia : visureDaEliminare) {
                deleteVisuraRecente(vecchia.getIdPersona());
            }
        }
        // a person seen again gets the new date
        this.db.insertWithOnConflict("VisuraRecente", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Removes one recent search by person id.
     */
    public void deleteVisuraRecente(int idPersona) {
        this.db.delete("VisuraRecente", "id = " + idPersona, null);
    }

    /**
     * soloDaEliminare selects the rows ranked 21 to 60 from the latest (the set
     * insertVisuraRecente deletes). Without it, the 20 latest come back, newest first.
     */
    public List<VisuraRecente> fetchVisureRecenti(boolean soloDaEliminare) {
        ArrayList arrayList = new ArrayList();
        // Ordering uses the stored text of data, so the ranking depends on the text that
        // DateUtility.formatDateToString writes.
        Cursor rawQuery = this.db.rawQuery(soloDaEliminare ? "SELECT * FROM VisuraRecente ORDER BY data DESC LIMIT 40 OFFSET 20;" : "SELECT * FROM VisuraRecente ORDER BY data DESC LIMIT 20;", null);
        while (rawQuery.moveToNext()) {
            VisuraRecente visuraRecente = new VisuraRecente();
            visuraRecente.setDataRicerca(DateUtility.convertStringToDate(rawQuery.getString(rawQuery.getColumnIndex("data"))));
            visuraRecente.setIdPersona(rawQuery.getInt(rawQuery.getColumnIndex("id")));
            visuraRecente.setNominativo(rawQuery.getString(rawQuery.getColumnIndex("nominativo")));
            arrayList.add(visuraRecente);
        }
        rawQuery.close();
        return arrayList;
    }

    /**
     * The cast targets the same CambioModel passed in, which fetchVerbale fills and returns as the
     * same object.
     */
    public CambioModel fetchVerbaleCambio(int pkAccertamento) {
        CambioModel verbale = (CambioModel) fetchVerbale(String.format("select * from %s where accertamento_pk = %d ;", "verbale_accertamento_cambio", pkAccertamento), new CambioModel(), pkAccertamento);
        verbale.setAltreDomande(fetchDomandeAggiuntive(pkAccertamento));
        return verbale;
    }

    /**
     * Cancellazione verbale with its questions. A model comes back even when no row is stored.
     */
    public CancellazioneModel fetchVerbaleCancellazione(int pkAccertamento) {
        CancellazioneModel verbale = fetchCancellazioneModel(String.format("select * from %s where accertamento_pk = %d ;", "verbale_cancellazione", pkAccertamento), new CancellazioneModel(), pkAccertamento);
        verbale.setAltreDomande(fetchDomandeAggiuntive(pkAccertamento));
        return verbale;
    }

    /**
     * Convivenza verbale with its questions. A model comes back even when no row is stored.
     */
    public ConvivenzaDiFattoModel fetchVerbaleConvivenza(int pkAccertamento) {
        ConvivenzaDiFattoModel verbale = fetchVerbaleConvivenza(String.format("select * from %s where accertamento_pk = %d ;", "verbale_accertamento_convivenza", pkAccertamento), new ConvivenzaDiFattoModel(), pkAccertamento);
        verbale.setAltreDomande(fetchDomandeAggiuntive(pkAccertamento));
        return verbale;
    }

    /**
     * Newest first by id. An accertamento with no such persons gives an empty list, never null.
     */
    public List<AltrePersoneModel> fetchAltrePersone(int pkAccertamento) {
        ArrayList arrayList = new ArrayList();
        Cursor rawQuery = this.db.rawQuery(String.format("select * from %s where %s = %d order by %s desc ;", "altre_persone", "accertamento_pk", Integer.valueOf(pkAccertamento), "id"), null);
        while (rawQuery.moveToNext()) {
            AltrePersoneModel altrePersoneModel = new AltrePersoneModel();
            altrePersoneModel.setIdAltraPersona(rawQuery.getInt(rawQuery.getColumnIndex("id")));
            altrePersoneModel.setPkAccertamento(rawQuery.getInt(rawQuery.getColumnIndex("accertamento_pk")));
            altrePersoneModel.setNominativo(rawQuery.getString(rawQuery.getColumnIndex("nominativo")));
            altrePersoneModel.setRelazione(rawQuery.getInt(rawQuery.getColumnIndex("relazione_bool")));
            arrayList.add(altrePersoneModel);
        }
        rawQuery.close();
        return arrayList;
    }

    /**
     * A profession whose person has no soggetti_accertamenti link for the same accertamento is
     * dropped by the inner join.
     */
    public List<ProfessioneModel> fetchProfessioni(int pkAccertamento) {
        ArrayList arrayList = new ArrayList();
        // Joins each professione to its subject through id_persona = id_soggetto_sa within the same
        // accertamento, and keeps those whose id_accertamento_sa matches. Results follow
        // order_soggetto.
        Cursor rawQuery = this.db.rawQuery(String.format("select * from %s inner join %s on %s.%s=%s.%s and %s.%s=%s.%s where %s = %d  ORDER BY order_soggetto", "professioni", "soggetti_accertamenti", "soggetti_accertamenti", "id_soggetto_sa", "professioni", "id_persona", "professioni", "accertamento_pk", "soggetti_accertamenti", "id_accertamento_sa", "id_accertamento_sa", Integer.valueOf(pkAccertamento)), null);
        while (rawQuery.moveToNext()) {
            ProfessioneModel professioneModel = new ProfessioneModel();
            professioneModel.setIdProfessione(rawQuery.getInt(rawQuery.getColumnIndex("id")));
            professioneModel.setPkAccertamento(rawQuery.getInt(rawQuery.getColumnIndex("accertamento_pk")));
            professioneModel.setProfessione(rawQuery.getString(rawQuery.getColumnIndex("professione")));
            professioneModel.setLuogo(rawQuery.getString(rawQuery.getColumnIndex("luogo")));
            professioneModel.setNominativo(rawQuery.getString(rawQuery.getColumnIndex("nominativo")));
            arrayList.add(professioneModel);
        }
        rawQuery.close();
        return arrayList;
    }

    /**
     * Chooses the base query for the filter. INCOMPLETI and INCOMPLETI_CHECK share one query, and
     * TUTTI is a bare select of every accertamento.
     */
    public List<ListaAccertamentiViewModel> fetchAccertamenti(FiltriAccertamenti filtriAccertamenti) {
        String query;
        String select;
        switch (filtriAccertamenti) {
            case IN_CORSO:
                select = AccertamentoContract.selectAccertamentiInCorso;
                break;
            case DA_EFFETTUARE:
                select = AccertamentoContract.selectAccertamentiDaEffettuare;
                break;
            case EFFETTUATI:
                select = AccertamentoContract.selectAccertamentiEffettuati;
                break;
            case PANORAMICHE:
                select = AccertamentoContract.selectAccertamentiConPanoramica;
                break;
            case TUTTI:
                select = "SELECT * FROM accertamento";
                break;
            case INCOMPLETI:
            case INCOMPLETI_CHECK:
                select = AccertamentoContract.selectAccertamentiIncompleti;
                break;
            default:
                select = AccertamentoContract.selectAccertamenti;
                break;
        }
        // TUTTI, PANORAMICHE and INCOMPLETI_CHECK run their query unchanged; every other filter
        // gets the contract's where clause and default ordering appended. Example: INCOMPLETI
        // appends both and INCOMPLETI_CHECK neither, so the two can return different rows from the
        // same base query.
        if (filtriAccertamenti == FiltriAccertamenti.TUTTI || filtriAccertamenti == FiltriAccertamenti.PANORAMICHE || filtriAccertamenti == FiltriAccertamenti.INCOMPLETI_CHECK) {
            query = select;
        } else {
            query = select + AccertamentoContract.getWhereClause() + AccertamentoContract.getOrderDefault() + ";";
        }
        ArrayList arrayList = new ArrayList();
        Cursor rawQuery = this.db.rawQuery(query, null);
        while (rawQuery.moveToNext()) {
            // Only the id is taken from the row. The full accertamento (with its visits) and the
            // pratica are then re-read, which means several more queries per listed item.
            int i = rawQuery.getInt(rawQuery.getColumnIndex("id_accertamento"));
            ListaAccertamentiViewModel listaAccertamentiViewModel = new ListaAccertamentiViewModel();
            Accertamento accertamento = fetchAccertamento(i);
            listaAccertamentiViewModel.setCodTipo(accertamento.getCod_tipo());
            listaAccertamentiViewModel.setStatoAccertamento(accertamento.getStatoAccertamento());
            listaAccertamentiViewModel.setIndirizzo(accertamento.getIndirizzo());
            listaAccertamentiViewModel.setZonatura(accertamento.getZonatura());
            listaAccertamentiViewModel.setPkAccertamento(i);
            // locale is true while the accertamento has not been marked uploaded, that is while
            // caricato is 0.
            listaAccertamentiViewModel.setLocale(accertamento.getCaricato() == 0);
            listaAccertamentiViewModel.setId_indirizzo(accertamento.getId_indirizzo());
            listaAccertamentiViewModel.setOrarioAppuntamento(accertamento.getOrarioAppuntamento());
            listaAccertamentiViewModel.setDataAppuntamento(accertamento.getDataAppuntamento());
            listaAccertamentiViewModel.setTipo_configurazione(accertamento.getTipo_configurazione());
            listaAccertamentiViewModel.setCaricato(accertamento.getCaricato());
            listaAccertamentiViewModel.setPanoramica_locale(accertamento.isPanoramica_locale());
            listaAccertamentiViewModel.setDataDownload(accertamento.getDataDownload());
            Pratica pratica = fetchPratica(i);
            // Without a linked pratica, the verbale type, description, date and pratica number
            // stay unset.
            if (pratica != null) {
                listaAccertamentiViewModel.setTipoVerbale(TipiPratica.getTipoVerbale(pratica.getTipo()));
                listaAccertamentiViewModel.setDescrizione(pratica.getDescrizione());
                listaAccertamentiViewModel.setData(pratica.getData());
                listaAccertamentiViewModel.setNumeroPratica(String.format("%d", pratica.getNumero()));
            }
            listaAccertamentiViewModel.setNome(String.format(accertamento.getNominativo(), new Object[0]));
            arrayList.add(listaAccertamentiViewModel);
        }
        rawQuery.close();
        return arrayList;
    }

    /**
     * Single-item version of the fetchAccertamenti mapping. Returns null when the id does not
     * exist.
     */
    public ListaAccertamentiViewModel fetchListaAccertamentiViewModel(int pkAccertamento) {
        Cursor rawQuery = this.db.rawQuery(String.format(Locale.getDefault(), "SELECT * FROM accertamento where id_accertamento = %d ;", pkAccertamento), null);
        ListaAccertamentiViewModel listaAccertamentiViewModel = null;
        while (rawQuery.moveToNext()) {
            int idAccertamento = rawQuery.getInt(rawQuery.getColumnIndex("id_accertamento"));
            listaAccertamentiViewModel = new ListaAccertamentiViewModel();
            Accertamento accertamento = fetchAccertamento(idAccertamento);
            listaAccertamentiViewModel.setCodTipo(accertamento.getCod_tipo());
            listaAccertamentiViewModel.setStatoAccertamento(accertamento.getStatoAccertamento());
            listaAccertamentiViewModel.setIndirizzo(accertamento.getIndirizzo());
            listaAccertamentiViewModel.setZonatura(accertamento.getZonatura());
            listaAccertamentiViewModel.setPkAccertamento(idAccertamento);
            listaAccertamentiViewModel.setLocale(accertamento.getCaricato() == 0);
            listaAccertamentiViewModel.setId_indirizzo(accertamento.getId_indirizzo());
            listaAccertamentiViewModel.setOrarioAppuntamento(accertamento.getOrarioAppuntamento());
            listaAccertamentiViewModel.setDataAppuntamento(accertamento.getDataAppuntamento());
            listaAccertamentiViewModel.setTipo_configurazione(accertamento.getTipo_configurazione());
            listaAccertamentiViewModel.setCaricato(accertamento.getCaricato());
            listaAccertamentiViewModel.setPanoramica_locale(accertamento.isPanoramica_locale());
            listaAccertamentiViewModel.setDataDownload(accertamento.getDataDownload());
            Pratica pratica = fetchPratica(idAccertamento);
            if (pratica != null) {
                listaAccertamentiViewModel.setTipoVerbale(TipiPratica.getTipoVerbale(pratica.getTipo()));
                listaAccertamentiViewModel.setDescrizione(pratica.getDescrizione());
                listaAccertamentiViewModel.setData(pratica.getData());
                listaAccertamentiViewModel.setNumeroPratica(String.format("%d", pratica.getNumero()));
            }
            listaAccertamentiViewModel.setNome(String.format(accertamento.getNominativo(), new Object[0]));
        }
        rawQuery.close();
        return listaAccertamentiViewModel;
    }

    /**
     * Removes every access line stored for an address.
     */
    public void deleteAccessiFromIndirizzo(int idIndirizzo) {
        this.db.delete("Accesso", "id_indirizzo = " + idIndirizzo, null);
    }

    /**
     * All access lines of an address in ordine_riga order. An address with no lines gives an empty
     * list.
     */
    public List<Accesso> fetchAccessi(int id_indirizzo) {
        ArrayList arrayList = new ArrayList();
        Cursor rawQuery = this.db.rawQuery(String.format("SELECT * FROM Accesso WHERE id_indirizzo = %d ORDER BY ordine_riga ASC;", id_indirizzo), null);
        while (rawQuery.moveToNext()) {
            Accesso accesso = new Accesso();
            accesso.setDescrizione(rawQuery.getString(rawQuery.getColumnIndex("descrizione")));
            accesso.setId_famiglia(rawQuery.getInt(rawQuery.getColumnIndex("id_famiglia")));
            accesso.setOrdine_riga(rawQuery.getInt(rawQuery.getColumnIndex("ordine_riga")));
            accesso.setNote(rawQuery.getString(rawQuery.getColumnIndex("note")));
            accesso.setId_indirizzo(rawQuery.getInt(rawQuery.getColumnIndex("id_indirizzo")));
            accesso.setInterno(rawQuery.getString(rawQuery.getColumnIndex("interno")));
            accesso.setScala(rawQuery.getString(rawQuery.getColumnIndex("scala")));
            accesso.setPiano(rawQuery.getString(rawQuery.getColumnIndex("piano")));
            arrayList.add(accesso);
        }
        rawQuery.close();
        return arrayList;
    }

    /**
     * Lists the distinct values of one column (interno, piano or scala) for an address, sorted
     * ascending. The same type value picks both the query and the column read back.
     */
    public List<String> fetchFilterForAccessi(int id_indirizzo, AccessoType type) {
        String query;
        ArrayList arrayList = new ArrayList();
        switch (type) {
            case INTERNO:
                query = String.format("SELECT DISTINCT(interno) FROM Accesso WHERE id_indirizzo = %d ORDER BY interno ASC", id_indirizzo);
                break;
            case PIANO:
                query = String.format("SELECT DISTINCT(piano) FROM Accesso WHERE id_indirizzo = %d ORDER BY piano ASC", id_indirizzo);
                break;
            case SCALA:
                query = String.format("SELECT DISTINCT(scala) FROM Accesso WHERE id_indirizzo = %d ORDER BY scala ASC", id_indirizzo);
                break;
            default:
                query = "";
                break;
        }
        Cursor rawQuery = this.db.rawQuery(query, null);
        while (rawQuery.moveToNext()) {
            String valore = "";
            switch (type) {
                case INTERNO:
                    valore = rawQuery.getString(rawQuery.getColumnIndex("interno"));
                    break;
                case PIANO:
                    valore = rawQuery.getString(rawQuery.getColumnIndex("piano"));
                    break;
                case SCALA:
                    valore = rawQuery.getString(rawQuery.getColumnIndex("scala"));
                    break;
                default:
                    break;
            }
            arrayList.add(valore);
        }
        rawQuery.close();
        return arrayList;
    }

    /**
     * AccessoContract.selectByMap builds the query from the values chosen for each AccessoType.
     * Rows are mapped exactly as in fetchAccessi.
     */
    public List<Accesso> fetchAccessiFilteredByMap(int id_indirizzo, Map<AccessoType, List<String>> map) {
        ArrayList arrayList = new ArrayList();
        Cursor rawQuery = this.db.rawQuery(AccessoContract.selectByMap(id_indirizzo, map), null);
        while (rawQuery.moveToNext()) {
            Accesso accesso = new Accesso();
            accesso.setDescrizione(rawQuery.getString(rawQuery.getColumnIndex("descrizione")));
            accesso.setId_famiglia(rawQuery.getInt(rawQuery.getColumnIndex("id_famiglia")));
            accesso.setOrdine_riga(rawQuery.getInt(rawQuery.getColumnIndex("ordine_riga")));
            accesso.setNote(rawQuery.getString(rawQuery.getColumnIndex("note")));
            accesso.setId_indirizzo(rawQuery.getInt(rawQuery.getColumnIndex("id_indirizzo")));
            accesso.setInterno(rawQuery.getString(rawQuery.getColumnIndex("interno")));
            accesso.setScala(rawQuery.getString(rawQuery.getColumnIndex("scala")));
            accesso.setPiano(rawQuery.getString(rawQuery.getColumnIndex("piano")));
            arrayList.add(accesso);
        }
        rawQuery.close();
        return arrayList;
    }

    /**
     * The photo folder is removed only when at least one row was deleted. An accertamento with no
     * recorded photos therefore keeps any files in its folder.
     */
    public void deleteAllPhoto(int accertamentoPk) {
        if (this.db.delete("photo_accertamenti", "accertamento_pk = " + accertamentoPk, null) > 0) {
            FolderUtility.deleteDirectory(PhotoHelper.getAccertamentoFolder(accertamentoPk));
        }
    }

    /**
     * The path is bound as a query argument. The file is deleted only if a row with that exact
     * path existed for the accertamento.
     */
    public void deletePhoto(String photoPath, int accertamentoPk) {
        if (this.db.delete("photo_accertamenti", "accertamento_pk = " + accertamentoPk + " AND photo = ?", new String[]{String.valueOf(photoPath)}) > 0) {
            FileUtility.deleteFile(photoPath);
        }
    }

    /**
     * Returns the pending note for one access line, or null. Only the first matching row is read.
     */
    public AccessoUpload fetchAccessoUpload(int id_indirizzo, int ordine_riga) {
        Cursor rawQuery = this.db.rawQuery(String.format("SELECT * FROM AccessoUpload WHERE id_indirizzo = %d AND ordine_riga = %d ORDER BY ordine_riga ASC;", id_indirizzo, ordine_riga), null);
        AccessoUpload accessoUpload = null;
        if (rawQuery.moveToFirst()) {
            accessoUpload = new AccessoUpload();
            accessoUpload.setId_indirizzo(rawQuery.getInt(rawQuery.getColumnIndex("id_indirizzo")));
            accessoUpload.setOrdine_riga(rawQuery.getInt(rawQuery.getColumnIndex("ordine_riga")));
            accessoUpload.setNote(rawQuery.getString(rawQuery.getColumnIndex("note")));
        }
        rawQuery.close();
        return accessoUpload;
    }

    /**
     * Shortcut that loads the accertamento without photos.
     */
    public Accertamento fetchAccertamento(int idAccertamento) {
        return fetchAccertamento(idAccertamento, false);
    }

    /**
     * Returns null for an unknown id. Photos are read only when conFoto is true; visits are always
     * attached, after the main cursor is closed.
     */
    public Accertamento fetchAccertamento(int idAccertamento, boolean conFoto) {
        Cursor rawQuery = this.db.rawQuery(String.format("SELECT * FROM accertamento where id_accertamento = %d ;", idAccertamento), null);
        Accertamento accertamento = null;
        if (rawQuery.moveToFirst()) {
            accertamento = new Accertamento();
            accertamento.setIdAccertamento(rawQuery.getInt(rawQuery.getColumnIndex("id_accertamento")));
            accertamento.setNumero(rawQuery.getInt(rawQuery.getColumnIndex("numero_accertamento")));
            accertamento.setDescrizioneEsito(rawQuery.getString(rawQuery.getColumnIndex("descrizione_esito")));
            accertamento.setNominativo(rawQuery.getString(rawQuery.getColumnIndex("nominativo")));
            accertamento.setEsito(rawQuery.getInt(rawQuery.getColumnIndex("esito")) == 1);
            accertamento.setStatoAccertamentoByInteger(rawQuery.getInt(rawQuery.getColumnIndex("stato")));
            accertamento.setIndirizzo(rawQuery.getString(rawQuery.getColumnIndex("indirizzo")));
            accertamento.setZonatura(rawQuery.getString(rawQuery.getColumnIndex("zonatura")));
            accertamento.setComune(rawQuery.getString(rawQuery.getColumnIndex("comune")));
            accertamento.setCoabitazione(rawQuery.getInt(rawQuery.getColumnIndex("coabitazione")) == 1);
            accertamento.setTerminiScaduti(rawQuery.getInt(rawQuery.getColumnIndex("termini_scaduti")) == 1);
            // data_richiesta is read through formatFromDB, the counterpart of formatForDB in
            // insertAccertamento.
            accertamento.setDataRichiesta(DateUtility.formatFromDB(rawQuery.getString(rawQuery.getColumnIndex("data_richiesta"))));
            accertamento.setNote(rawQuery.getString(rawQuery.getColumnIndex("note")));
            accertamento.setNote_integrative(rawQuery.getString(rawQuery.getColumnIndex("note_integrative")));
            accertamento.setTipo(rawQuery.getString(rawQuery.getColumnIndex("tipo")));
            accertamento.setCod_tipo(rawQuery.getInt(rawQuery.getColumnIndex("cod_tipo")));
            accertamento.setNum_rip(rawQuery.getInt(rawQuery.getColumnIndex("num_ripetizione_accert")));
            accertamento.setCaricato(rawQuery.getInt(rawQuery.getColumnIndex("caricato")));
            accertamento.setId_indirizzo(rawQuery.getInt(rawQuery.getColumnIndex("id_indirizzo")));
            accertamento.setDataAppuntamento(rawQuery.getString(rawQuery.getColumnIndex("data_appuntamento")));
            accertamento.setOrarioAppuntamento(rawQuery.getString(rawQuery.getColumnIndex("orario_appuntamento")));
            accertamento.setTipo_configurazione(rawQuery.getString(rawQuery.getColumnIndex("tipo_configurazione")));
            accertamento.setPanoramica_locale(rawQuery.getInt(rawQuery.getColumnIndex("panoramica_locale")) == 1);
            accertamento.setNoteAccertatore(rawQuery.getString(rawQuery.getColumnIndex("note_accertatore")));
            accertamento.setDataDownload(rawQuery.getString(rawQuery.getColumnIndex("data_download")));
            if (conFoto) {
                accertamento.setPhotos(fetchPhotoAccertamento(idAccertamento));
            }
        }
        rawQuery.close();
        if (accertamento != null) {
            accertamento.setVisite(fetchVisite(idAccertamento));
        }
        return accertamento;
    }

    public List<String> fetchPhotoAccertamento(int pkAccertamento) {
        ArrayList arrayList = new ArrayList();
        Cursor rawQuery = this.db.rawQuery(String.format("SELECT * FROM photo_accertamenti WHERE accertamento_pk = %d", pkAccertamento), null);
        while (rawQuery.moveToNext()) {
            arrayList.add(rawQuery.getString(rawQuery.getColumnIndex("photo")));
        }
        rawQuery.close();
        return arrayList;
    }

    /**
     * Returns bare Accertamento objects that carry only the id, one for each row whose caricato is
     * not 0. Rows where caricato is NULL are left out, because a comparison with NULL is never
     * true.
     */
    public List<Accertamento> getAccertamentoCaricato() {
        ArrayList arrayList = new ArrayList();
        Cursor rawQuery = this.db.rawQuery("SELECT * FROM accertamento WHERE caricato <> 0 ;", null);
        while (rawQuery.moveToNext()) {
            Accertamento accertamento = new Accertamento();
            accertamento.setIdAccertamento(rawQuery.getInt(rawQuery.getColumnIndex("id_accertamento")));
            arrayList.add(accertamento);
        }
        rawQuery.close();
        return arrayList;
    }

    /**
     * Visits of one accertamento, ordered by the data text with the latest first. pkAccertamento
     * is set from the argument, not from the row.
     */
    public List<Visita> fetchVisite(int pkAccertamento) {
        Visita re;
        List<Visita> visites = new ArrayList<>();
        Cursor c;
        c = db.rawQuery(String.format("select * from visite_accertamenti where accertametno_pk = %d order by data desc;", pkAccertamento), null);
        while (c.moveToNext()) {
            re = new Visita();
            re.setPkAccertamento(pkAccertamento);
            re.setData(c.getString(c.getColumnIndex("data")));
            re.setNote(c.getString(c.getColumnIndex("note")));
            re.setLocale(c.getInt(c.getColumnIndex("locale")) == 1);
            re.setModificata(c.getInt(c.getColumnIndex("modificata")) == 1);
            visites.add(re);
        }
        c.close();
        return visites;
    }

    /**
     * All questions with their answers for an accertamento, ordered by pkid. Every verbale reader
     * attaches this list.
     */
    public List<DomandeAggiuntiveAccertamento> fetchDomandeAggiuntive(int pkAccertamento) {
        DomandeAggiuntiveAccertamento re;
        List<DomandeAggiuntiveAccertamento> domande = new ArrayList<>();
        Cursor c;
        c = db.rawQuery(String.format("select * from domande_aggiuntive_accertamenti where accertamento_pk = %d order by pkid;", pkAccertamento), null);
        while (c.moveToNext()) {
            re = new DomandeAggiuntiveAccertamento();
            re.setPkAccertamento(pkAccertamento);
            re.setDomanda(c.getString(c.getColumnIndex("domanda")));
            re.setPkId(c.getLong(c.getColumnIndex("pkid")));
            re.setQuestionType(QuestionType.getType(c.getString(c.getColumnIndex("type_domanda"))));
            re.setRisposta(c.getString(c.getColumnIndex("value_risposta")));
            re.setDesc_integrazione(c.getInt(c.getColumnIndex("desc_integrazione")));
            domande.add(re);
        }
        c.close();
        return domande;
    }

    /**
     * Returns the id_indirizzo of the accertamento, or -1 when the row does not exist.
     */
    public int fetchIdIndirizzo(int systemId) {
        new ArrayList<>();
        Cursor c = db.rawQuery(String.format("SELECT * FROM accertamento where id_accertamento = %d ;", systemId), null);
        if (c.moveToFirst()) {
            int idIndirizzo = c.getInt(c.getColumnIndex("id_indirizzo"));
            c.close();
            return idIndirizzo;
        }

        c.close();
        return -1;
    }

    /**
     * Reads the first question of a group. A matching row must exist, because the cursor is read
     * without checking moveToFirst. The answer and desc_integrazione are not copied into the
     * result.
     */
    public DomandeAggiuntiveAccertamento fetchDomandaAggiuntiva(int pkAccertamento, long desc_integrazione) {
        DomandeAggiuntiveAccertamento re;
        Cursor c;
        c = db.rawQuery(String.format("select * from domande_aggiuntive_accertamenti where accertamento_pk = %d and desc_integrazione = %d;", pkAccertamento, desc_integrazione), null);
        c.moveToFirst();
        re = new DomandeAggiuntiveAccertamento();
        re.setPkAccertamento(pkAccertamento);
        re.setDomanda(c.getString(c.getColumnIndex("domanda")));
        re.setPkId(c.getLong(c.getColumnIndex("pkid")));
        re.setQuestionType(QuestionType.getType(c.getString(c.getColumnIndex("type_domanda"))));
        c.close();
        return re;
    }

    /**
     * All questions that share desc_integrazione for one accertamento, answers included, in the
     * order the query returns them. No match gives an empty list.
     */
    public List<DomandeAggiuntiveAccertamento> fetchDomandeAggiuntiveGroup(int pkAccertamento, long desc_integrazione) {
        List<DomandeAggiuntiveAccertamento> domande = new ArrayList<>();
        DomandeAggiuntiveAccertamento re;
        Cursor c;
        c = db.rawQuery(String.format("select * from domande_aggiuntive_accertamenti where accertamento_pk = %d and desc_integrazione = %d;", pkAccertamento, desc_integrazione), null);
        while (c.moveToNext()) {
            re = new DomandeAggiuntiveAccertamento();
            re.setPkAccertamento(pkAccertamento);
            re.setDomanda(c.getString(c.getColumnIndex("domanda")));
            re.setPkId(c.getLong(c.getColumnIndex("pkid")));
            re.setQuestionType(QuestionType.getType(c.getString(c.getColumnIndex("type_domanda"))));
            re.setRisposta(c.getString(c.getColumnIndex("value_risposta")));
            re.setDesc_integrazione(c.getInt(c.getColumnIndex("desc_integrazione")));
            domande.add(re);
        }
        c.close();
        return domande;
    }

    /**
     * Looks a question up by its text, which is bound as an argument. Like the other
     * single-question reader, it expects a match and leaves the answer unset.
     */
    public DomandeAggiuntiveAccertamento fetchDomandaAggiuntiva(int pkAccertamento, String domanda) {
        DomandeAggiuntiveAccertamento re;
        Cursor c;
        // the question text is bound as an argument, not spliced into the SQL
        c = db.rawQuery(String.format("select * from domande_aggiuntive_accertamenti where accertamento_pk = %d and domanda = ?", pkAccertamento), new String[]{String.valueOf(domanda)});
        c.moveToFirst();
        re = new DomandeAggiuntiveAccertamento();
        re.setPkAccertamento(pkAccertamento);
        re.setDomanda(c.getString(c.getColumnIndex("domanda")));
        re.setPkId(c.getLong(c.getColumnIndex("pkid")));
        re.setQuestionType(QuestionType.getType(c.getString(c.getColumnIndex("type_domanda"))));
        c.close();
        return re;
    }

    /**
     * Writes stato 2 on the accertamento. resetErroriUpload turns every stato 2 back to 0.
     */
    public void setErroreUploadNotDone(int id) {
        ContentValues values = new ContentValues();
        values.put("stato", 2);
        db.update("accertamento",
                values, "id_accertamento = " + id,
                null);
    }

    /**
     * Marks the verbale row of a failed upload with locale 2, choosing the table from the pratica
     * type. The upload queries select locale = 1, so a row marked 2 drops out of
     * countEsitiDaCaricare, getFirstPkAccertamentoToUpload and the fetchEsiti methods until
     * resetErroriUpload runs. Returns without writing when the accertamento or its pratica is
     * missing.
     */
    public void setErroreUpload(int id) {
        Accertamento accertamento = fetchAccertamento(id);
        if (accertamento == null) return;
        Pratica pratica = DBOperation.getInstance().fetchPratica(id);
        if (pratica == null) return;
        ContentValues values = new ContentValues();
        String table = "";
        String idAtt = "";
        TipoVerbale codice = TipiPratica.getTipoVerbale(pratica.getTipo());
        switch (codice) {
            case ISCRIZIONE:
                values.put("locale", 2);
                table = "verbale_accertamento_iscrizione";
                idAtt = "accertamento_pk";
                break;
            case CANCELLAZIONE:
                values.put("locale", 2);
                table = "verbale_cancellazione";
                idAtt = "accertamento_pk";
                break;
            case CANCELLAZIONEDACAMBIO:
                values.put("locale", 2);
                table = "verbale_cancellazione_da_cambio";
                idAtt = "accertamento_pk";
                break;
            case CITTADINANZA:
                values.put("locale", 2);
                table = "verbale_cittadinanza";
                idAtt = "accertamento_pk";
                break;
            case CONVIVENZADIFATTO:
                values.put("locale", 2);
                table = "verbale_accertamento_convivenza";
                idAtt = "accertamento_pk";
                break;
            case IRREPERIBILITA:
                values.put("locale", 2);
                table = "verbale_irreperibilità";
                idAtt = "accertamento_pk";
                break;
            case ISCRIZIONEUFFICIO:
                values.put("locale", 2);
                table = "verbale_iscrizione_ufficio";
                idAtt = "accertamento_pk";
                break;
            case CAMBIO:
                // For CAMBIO the table follows cod_tipo: 1 picks the iscrizione table and 2 the
                // cancellazione da cambio table.
                if (accertamento.getCod_tipo() == 1) {
                    values.put("locale", 2);
                    table = "verbale_accertamento_iscrizione";
                    idAtt = "accertamento_pk";
                } else if (accertamento.getCod_tipo() == 2) {
                    values.put("locale", 2);
                    table = "verbale_cancellazione_da_cambio";
                    idAtt = "accertamento_pk";
                }
                break;
        }
        db.update(table, values, idAtt + " = " + id, null);
    }

    /**
     * Puts every verbale row whose locale is above 1 back to 1 in all eight tables, so those rows
     * are queued for upload again. Then it resets stato 2 to 0 on the accertamenti.
     */
    public void resetErroriUpload(){
        // The arrays are index-aligned: atts[i] is the column updated in tables[i], and the loop
        // bound 8 matches both lengths.
        String atts[] = new String[]{"locale", "locale", "locale", "locale", "locale", "locale", "locale", "locale"};
        String tables[] = new String[]{"verbale_cancellazione_da_cambio", "verbale_irreperibilità", "verbale_cancellazione", "verbale_accertamento_convivenza", "verbale_accertamento_cambio", "verbale_accertamento_iscrizione", "verbale_cittadinanza", "verbale_iscrizione_ufficio"};
        ContentValues values;
        for (int i = 0; i < 8; i++) {
            values = new ContentValues();
            values.put(atts[i], 1);
            db.update(tables[i], values, atts[i] + " > 1", null);
        }
        values = new ContentValues();
        values.put("stato", 0);
        db.update("accertamento", values, "stato = 2", null);
    }

    /**
     * Returns the first column of the contract's count query, or 0 when no row comes back.
     */
    public int countNotDone() {
        int re = 0;
        Cursor c = db.rawQuery(AccertamentoContract.countAccertamentiDaEffettuare, null);
        if (c.moveToFirst()) {
            re = c.getInt(0);
        }
        c.close();
        return re;
    }

    /**
     * Adds up pending verbali over the eight tables, where pending means locale 1 and cache 0.
     * Example: 2 pending cittadinanza rows and 1 pending cancellazione row give 3.
     */
    public int countEsitiDaCaricare() {
        int re = 0;
        String[] sql = new String[]{
                "select count(*) from verbale_cancellazione_da_cambio where locale = 1 and cache = 0 ;",
                "select count(*) from verbale_irreperibilità where locale = 1 and cache = 0 ;",
                "select count(*) from verbale_cancellazione where locale = 1 and cache = 0 ;",
                "select count(*) from verbale_accertamento_convivenza where locale = 1 and cache = 0 ;",
                "select count(*) from verbale_accertamento_cambio where locale = 1 and cache = 0 ;",
                "select count(*) from verbale_accertamento_iscrizione where locale = 1 and cache = 0 ;",
                "select count(*) from verbale_cittadinanza where locale = 1 and cache = 0 ;",
                "select count(*) from verbale_iscrizione_ufficio where locale = 1 and cache = 0 ;",
        };
        for (int i = 0; i < sql.length; i++) {
            Cursor c = db.rawQuery(sql[i], null);
            if (c.moveToFirst()) {
                re += c.getInt(0);
            }
            c.close();
        }
        return re;
    }

    /**
     * Walks the tables in array order and returns the accertamento_pk of the first pending row it
     * meets, or -1 when nothing is pending. Example: with pending rows only in cittadinanza and
     * iscrizione, the iscrizione row wins because that table comes earlier in the list.
     */
    public int getFirstPkAccertamentoToUpload() {
        String[] sql = new String[]{
                "select * from verbale_cancellazione_da_cambio where locale = 1 and cache = 0 limit 1;",
                "select * from verbale_irreperibilità where locale = 1 and cache = 0 limit 1;",
                "select * from verbale_cancellazione where locale = 1 and cache = 0 limit 1;",
                "select * from verbale_accertamento_convivenza where locale = 1 and cache = 0 limit 1;",
                "select * from verbale_accertamento_cambio where locale = 1 and cache = 0 limit 1;",
                "select * from verbale_accertamento_iscrizione where locale = 1 and cache = 0 limit 1;",
                "select * from verbale_cittadinanza where locale = 1 and cache = 0 limit 1;",
                "select * from verbale_iscrizione_ufficio where locale = 1 and cache = 0 limit 1;",
        };

        // Parallel to sql: atts[i] names the key column read from the row that sql[i] returns.
        String atts[] = new String[]{"accertamento_pk", "accertamento_pk", "accertamento_pk", "accertamento_pk", "accertamento_pk", "accertamento_pk", "accertamento_pk", "accertamento_pk"};
        String selectSQL;
        for (int i = 0; i < sql.length; i++) {
            selectSQL = sql[i];
            Cursor c = db.rawQuery(selectSQL, null);
            if (c.moveToFirst()) {
                int pk = c.getInt(c.getColumnIndex(atts[i]));
                c.close();
                return pk;
            }
            c.close();
        }
        return -1;
    }

    /**
     * Builds upload models for every pending cancellazione da cambio row. The esito comes from the
     * accertamento row, so each pending verbale needs its accertamento to exist, or isEsito is
     * called on null.
     */
    public List<CancellazioneDaCambioModel> fetchEsitiCancellazioneDaCambio() {
        List<CancellazioneDaCambioModel> verbali = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from verbale_cancellazione_da_cambio where locale = 1 and cache = 0 ;", null);
        CancellazioneDaCambioModel verbale;
        while (cursor.moveToNext()) {
            verbale = new CancellazioneDaCambioModel();
            int pkAcc = cursor.getInt(cursor.getColumnIndex("accertamento_pk"));
            Accertamento accertamento = fetchAccertamento(pkAcc);
            verbale.setDateTimeByDB(cursor.getString(cursor.getColumnIndex("data_accertamento")));
            verbale.setEsito(accertamento.isEsito());
            verbale.setPkAccertamento(pkAcc);
            verbale.setOsservazioni(cursor.getString(cursor.getColumnIndex("osservazioni")));
            verbale.setAltreDomande(fetchDomandeAggiuntive(pkAcc));
            verbali.add(verbale);
        }
        cursor.close();
        return verbali;
    }

    /**
     * Upload model for one accertamento, or null when it has no pending cancellazione da cambio
     * row.
     */
    public CancellazioneDaCambioModel fetchEsitoCancellazioneDaCambio(int pkAccertamento) {
        Cursor cursor = db.rawQuery(String.
                format("select * from verbale_cancellazione_da_cambio where locale = 1 and cache = 0 AND accertamento_pk = %d;",
                        pkAccertamento), null);
        CancellazioneDaCambioModel verbale = null;
        if (cursor.moveToFirst()) {
            verbale = new CancellazioneDaCambioModel();
            int pkAcc = cursor.getInt(cursor.getColumnIndex("accertamento_pk"));
            Accertamento accertamento = fetchAccertamento(pkAcc);
            verbale.setDateTimeByDB(cursor.getString(cursor.getColumnIndex("data_accertamento")));
            verbale.setEsito(accertamento.isEsito());
            verbale.setPkAccertamento(pkAcc);
            verbale.setOsservazioni(cursor.getString(cursor.getColumnIndex("osservazioni")));
            verbale.setAltreDomande(fetchDomandeAggiuntive(pkAcc));
        }
        cursor.close();
        return verbale;
    }

    /**
     * Upload model for a pending irreperibilità verbale, or null. It takes esito from the
     * accertamento and attaches the questions.
     */
    public IrreperibilitaModel fetchEsitoIrreperibilità(int pkAccertamento) {
        Cursor cursor = db.rawQuery(String.
                format("select * from verbale_irreperibilità where locale = 1 and cache = 0 AND accertamento_pk = %d;",
                        pkAccertamento), null);
        IrreperibilitaModel verbale = null;
        if (cursor.moveToFirst()) {
            verbale = new IrreperibilitaModel();
            int pkAcc = cursor.getInt(cursor.getColumnIndex("accertamento_pk"));
            Accertamento accertamento = fetchAccertamento(pkAcc);
            verbale.setEsito(accertamento.isEsito());
            verbale.setDateTimeByDB(cursor.getString(cursor.getColumnIndex("data_accertamento")));
            verbale.setPkAccertamento(pkAcc);
            verbale.setOsservazioni(cursor.getString(cursor.getColumnIndex("osservazioni")));
            verbale.setAltreDomande(fetchDomandeAggiuntive(pkAcc));
        }
        cursor.close();
        return verbale;
    }

    /**
     * Upload model for a pending iscrizione ufficio verbale, or null when none is pending.
     */
    public IscrizioneUfficioModel fetchEsitoIscrizioneUfficio(int pkAccertamento) {
        Cursor cursor = db.rawQuery(String.
                format("select * from verbale_iscrizione_ufficio where locale = 1 and cache = 0 AND accertamento_pk = %d;",
                        pkAccertamento), null);
        IscrizioneUfficioModel verbale = null;
        if (cursor.moveToFirst()) {
            verbale = new IscrizioneUfficioModel();
            int pkAcc = cursor.getInt(cursor.getColumnIndex("accertamento_pk"));
            Accertamento accertamento = fetchAccertamento(pkAcc);
            verbale.setEsito(accertamento.isEsito());
            verbale.setDateTimeByDB(cursor.getString(cursor.getColumnIndex("data_accertamento")));
            verbale.setPkAccertamento(pkAcc);
            verbale.setOsservazioni(cursor.getString(cursor.getColumnIndex("osservazioni")));
            verbale.setAltreDomande(fetchDomandeAggiuntive(pkAcc));
        }
        cursor.close();
        return verbale;
    }

    /**
     * Upload model for a pending cittadinanza verbale, including the address and residence
     * answers, or null.
     */
    public CittadinanzaModel fetchEsitoCittadinanza(int pkAccertamento) {
        Cursor cursor = db.rawQuery(String.
                format("select * from verbale_cittadinanza where locale = 1 and cache = 0 AND accertamento_pk = %d;",
                        pkAccertamento), null);
        CittadinanzaModel verbale = null;
        if (cursor.moveToFirst()) {
            verbale = new CittadinanzaModel();
            int pkAcc = cursor.getInt(cursor.getColumnIndex("accertamento_pk"));
            Accertamento accertamento = fetchAccertamento(pkAcc);
            verbale.setEsito(accertamento.isEsito());
            verbale.setDateTimeByDB(cursor.getString(cursor.getColumnIndex("data_accertamento")));
            verbale.setPkAccertamento(pkAcc);
            verbale.setOsservazioni(cursor.getString(cursor.getColumnIndex("osservazioni")));
            verbale.setAltreDomande(fetchDomandeAggiuntive(pkAcc));
            verbale.setIndirizzoEsattoBool(cursor.getInt(cursor.getColumnIndex("indirizzo_esatto_bool")));
            verbale.setIndirizzoEsatto(cursor.getString(cursor.getColumnIndex("indirizzo_esatto")));
            verbale.setDimoraAbitualeBool(cursor.getInt(cursor.getColumnIndex("dimora_abituale_bool")));
            verbale.setPersoneAbitanoQuiBool(cursor.getInt(cursor.getColumnIndex("persone_abitano_bool")));
        }
        cursor.close();
        return verbale;
    }

    /**
     * Upload model for a pending cancellazione verbale, with the transfer code mapped back to its
     * enum, or null.
     */
    public CancellazioneModel fetchEsitoCancellazione(int pkAccertamento) {
        Cursor cursor = db.rawQuery(String.
                format("select * from verbale_cancellazione where locale = 1 and cache = 0 AND accertamento_pk = %d;",
                        pkAccertamento), null);
        // Logs the same query at debug level under the tag db.
        Log.d("db", String.
                format("select * from verbale_cancellazione where locale = 1 and cache = 0 AND accertamento_pk = %d;",
                        pkAccertamento));
        CancellazioneModel verbale = null;
        if (cursor.moveToFirst()) {
            verbale = new CancellazioneModel();
            int pkAcc = cursor.getInt(cursor.getColumnIndex("accertamento_pk"));
            Accertamento accertamento = fetchAccertamento(pkAcc);
            verbale.setEsito(accertamento.isEsito());
            verbale.setDateTimeByDB(cursor.getString(cursor.getColumnIndex("data_accertamento")));
            verbale.setPkAccertamento(pkAcc);
            verbale.setTrasferimento(Trasferimento.getTrasfermento(cursor.getInt(cursor.getColumnIndex("cod_trasferimento"))));
            verbale.setDes_trasferimento(cursor.getString(cursor.getColumnIndex("des_trasferimento")));
            verbale.setOsservazioni(cursor.getString(cursor.getColumnIndex("osservazioni")));
            verbale.setAltreDomande(fetchDomandeAggiuntive(pkAcc));
            verbale.setPersoneAbitanoQuiBool(cursor.getInt(cursor.getColumnIndex("persone_abitano_qui_bool")));
        }
        cursor.close();
        return verbale;
    }

    /**
     * Upload model for a pending convivenza verbale, or null. It holds the address and residence
     * answers but no page flags.
     */
    public ConvivenzaDiFattoModel fetchEsistoConvivenzaDaCaricare(int pkAccertamento) {
        Cursor cursor = db.rawQuery(String.
                format("select * from verbale_accertamento_convivenza where locale = 1 and cache = 0 AND accertamento_pk = %d;",
                        pkAccertamento), null);
        ConvivenzaDiFattoModel verbale = null;
        if (cursor.moveToFirst()) {
            verbale = new ConvivenzaDiFattoModel();
            int pkAcc = cursor.getInt(cursor.getColumnIndex("accertamento_pk"));
            Accertamento accertamento = fetchAccertamento(pkAcc);
            verbale.setEsito(accertamento.isEsito());
            verbale.setPkAccertamento(pkAcc);
            verbale.setDateTimeByDB(cursor.getString(cursor.getColumnIndex("data_accertamento")));
            verbale.setIndirizzoEsattoBool(cursor.getInt(cursor.getColumnIndex("indirizzo_esatto_bool")));
            verbale.setIndirizzoEsatto(cursor.getString(cursor.getColumnIndex("indirizzo_esatto")));
            verbale.setPersoneAbitanoQuiBool(cursor.getInt(cursor.getColumnIndex("persone_abitano_bool")));
            verbale.setDimoraAbitualeBool(cursor.getInt(cursor.getColumnIndex("dimora_abituale_bool")));
            verbale.setOsservazioni(cursor.getString(cursor.getColumnIndex("osservazioni")));
            verbale.setAltreDomande(fetchDomandeAggiuntive(pkAcc));

        }
        cursor.close();
        return verbale;
    }

    /**
     * Distinct appointment dates. Rows holding '@' are left out, and so are rows where the column
     * is NULL, because a comparison with NULL is never true.
     */
    public List<String> fetchDistinctAppuntamenti() {
        List<String> re = new ArrayList<>();
        Cursor cursor;
        String sql = String.format("SELECT DISTINCT(data_appuntamento) FROM accertamento WHERE data_appuntamento <> '@'");
        cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            re.add(cursor.getString(cursor.getColumnIndex("data_appuntamento")));
        }

        cursor.close();
        return re;
    }

    /**
     * Collects the linked ids first and closes the cursor, then resolves each id with
     * fetchSoggetto(int). An id with no soggetti row yields an empty Soggetto, not null.
     */
    public List<Soggetto> fetchPersoneNonResidenti(int idAccertamento) {
        List<PersonNonRisiede> soggetti = new ArrayList<>();
        Cursor cursor;
        String sql = String.format("Select * from person_non_risiede where id_accertamento = %d", idAccertamento);
        cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            PersonNonRisiede pnr = new PersonNonRisiede();
            pnr.setIdSoggetto(cursor.getInt(cursor.getColumnIndex("id")));
            pnr.setPkAccertamento(cursor.getInt(cursor.getColumnIndex("id_accertamento")));
            soggetti.add(pnr);
        }
        cursor.close();
        List<Soggetto> re = new ArrayList<>();
        for (PersonNonRisiede pnr : soggetti) {
            re.add(fetchSoggetto(pnr.getIdSoggetto()));
        }

        return re;
    }

    /**
     * Always returns an object, whose fields stay at their defaults when no row matches. Unlike
     * the query-based private variant, this one puts no placeholders in place of empty birth data.
     */
    public Soggetto fetchSoggetto(int idPersona){
        Soggetto soggetto = new Soggetto();
        String query = String.format("SELECT * FROM soggetti WHERE id_persona = %d",
                idPersona);
        Cursor cursor = db.rawQuery(query,null);
        if(cursor.moveToFirst()){
            soggetto.setCodFiscale(cursor.getString(cursor.getColumnIndex("codice_fiscale")));
            soggetto.setIdPersona(cursor.getInt(cursor.getColumnIndex("id_persona")));
            soggetto.setCodRelazione(cursor.getInt(cursor.getColumnIndex("codice_relazione")));
            soggetto.setCognome(cursor.getString(cursor.getColumnIndex("cognome")));
            soggetto.setNome(cursor.getString(cursor.getColumnIndex("nome")));
            soggetto.setDataNasOut(cursor.getString(cursor.getColumnIndex("data_nascita_out")));
            soggetto.setLuogoNas(cursor.getString(cursor.getColumnIndex("luogo_nascita")));
            soggetto.setRelazione(cursor.getString(cursor.getColumnIndex("relazione")));
        }
        cursor.close();
        return soggetto;
    }

    /**
     * Upload model for a pending cambio verbale, or null when the accertamento has none pending.
     * It carries the iscrizione fields plus cod_tipo and the old and new address, with persons,
     * professions and answers attached.
     */
    public CambioModel fetchEsitoCambioDaCaricare(int accertamentoPk){
        CambioModel cambioModel = null;
        Cursor cursor = db.rawQuery(String.format("select * from verbale_accertamento_cambio where locale = 1 and cache = 0 AND accertamento_pk = %d;",
                accertamentoPk), null);
        if(cursor.moveToFirst()){
            cambioModel = new CambioModel();
            int pkAccertamento = cursor.getInt(cursor.getColumnIndex("accertamento_pk"));
            Accertamento accertamento = fetchAccertamento(pkAccertamento);
            cambioModel.setCodTipo(cursor.getInt(cursor.getColumnIndex("cod_tipo")));
            cambioModel.setEsito(accertamento.isEsito());
            cambioModel.setDateTimeByDB(cursor.getString(cursor.getColumnIndex("data_accertamento")));
            cambioModel.setCodTipo(cursor.getInt(cursor.getColumnIndex("cod_tipo")));
            cambioModel.setPkAccertamento(pkAccertamento);
            cambioModel.setIndirizzoEsattoBool(cursor.getInt(cursor.getColumnIndex("indirizzo_esatto_bool")));
            cambioModel.setIndirizzoEsatto(cursor.getString(cursor.getColumnIndex("indirizzo_esatto")));
            cambioModel.setPersoneAbitanoQuiBool(cursor.getInt(cursor.getColumnIndex("persone_abitano_bool")));
            cambioModel.setAltrePersoneBool(cursor.getInt(cursor.getColumnIndex("altre_persone_residenti_bool")));
            cambioModel.setAltrePersone(fetchAltrePersone(pkAccertamento));
            cambioModel.setTipoPossessoCod(cursor.getInt(cursor.getColumnIndex("tipo_possesso_codice")));
            cambioModel.setTipoPossessoDesc(cursor.getString(cursor.getColumnIndex("tipo_possesso_descrizione")));
            cambioModel.setTipoAbitazioneCod(cursor.getInt(cursor.getColumnIndex("tipo_abitazione_codice")));
            cambioModel.setTipoAbitazioneDesc(cursor.getString(cursor.getColumnIndex("tipo_abitazione_descrizione")));
            cambioModel.setTipoAbitazioneOss(cursor.getString(cursor.getColumnIndex("tipo_abitazione_osservazioni")));
            cambioModel.setMotivoTrasferimentoCod(cursor.getInt(cursor.getColumnIndex("motivo_trasferimento_codice")));
            cambioModel.setMotivoTrasferimentoDesc(cursor.getString(cursor.getColumnIndex("motivo_trasferimento_descrizione")));
            cambioModel.setProfessioni(fetchProfessioni(pkAccertamento));
            cambioModel.setIndirizzoAltroConiuge(cursor.getString(cursor.getColumnIndex("indirizzo_altro_coniuge")));
            cambioModel.setDimoraAbitualeBool(cursor.getInt(cursor.getColumnIndex("dimora_abituale_bool")));
            cambioModel.setOsservazioni(cursor.getString(cursor.getColumnIndex("osservazioni")));
            cambioModel.setVecchioIndirizzo(cursor.getString(cursor.getColumnIndex("vecchio_indirizzo")));
            cambioModel.setNuovoIndirizzo(cursor.getString(cursor.getColumnIndex("nuovo_indirizzo")));
            cambioModel.setAltreDomande(fetchDomandeAggiuntive(pkAccertamento));
        }
        cursor.close();
        return cambioModel;
    }
    /**
     * Upload model for a pending iscrizione verbale, with persons, professions and answers, or
     * null when none is pending.
     */
    public IscrizioneModel fetchEsitoIscrizioneDaCaricare(int accertamentoPk){
        IscrizioneModel iscrizioneModel = null;
        Cursor cursor = db.rawQuery(String.format("select * from verbale_accertamento_iscrizione where locale = 1 and cache = 0 AND accertamento_pk = %d;",
                accertamentoPk), null);
        if(cursor.moveToFirst()){
            iscrizioneModel = new IscrizioneModel();
            int pkAccertamento = cursor.getInt(cursor.getColumnIndex("accertamento_pk"));
            Accertamento accertamento = fetchAccertamento(pkAccertamento);
            iscrizioneModel.setEsito(accertamento.isEsito());
            iscrizioneModel.setDateTimeByDB(cursor.getString(cursor.getColumnIndex("data_accertamento")));
            iscrizioneModel.setPkAccertamento(pkAccertamento);
            iscrizioneModel.setIndirizzoEsattoBool(cursor.getInt(cursor.getColumnIndex("indirizzo_esatto_bool")));
            iscrizioneModel.setIndirizzoEsatto(cursor.getString(cursor.getColumnIndex("indirizzo_esatto")));
            iscrizioneModel.setPersoneAbitanoQuiBool(cursor.getInt(cursor.getColumnIndex("persone_abitano_bool")));
            iscrizioneModel.setAltrePersoneBool(cursor.getInt(cursor.getColumnIndex("altre_persone_residenti_bool")));
            iscrizioneModel.setAltrePersone(fetchAltrePersone(pkAccertamento));
            iscrizioneModel.setTipoPossessoCod(cursor.getInt(cursor.getColumnIndex("tipo_possesso_codice")));
            iscrizioneModel.setTipoPossessoDesc(cursor.getString(cursor.getColumnIndex("tipo_possesso_descrizione")));
            iscrizioneModel.setTipoAbitazioneCod(cursor.getInt(cursor.getColumnIndex("tipo_abitazione_codice")));
            iscrizioneModel.setTipoAbitazioneDesc(cursor.getString(cursor.getColumnIndex("tipo_abitazione_descrizione")));
            iscrizioneModel.setTipoAbitazioneOss(cursor.getString(cursor.getColumnIndex("tipo_abitazione_osservazioni")));
            iscrizioneModel.setMotivoTrasferimentoCod(cursor.getInt(cursor.getColumnIndex("motivo_trasferimento_codice")));
            iscrizioneModel.setMotivoTrasferimentoDesc(cursor.getString(cursor.getColumnIndex("motivo_trasferimento_descrizione")));
            iscrizioneModel.setProfessioni(fetchProfessioni(pkAccertamento));
            iscrizioneModel.setIndirizzoAltroConiuge(cursor.getString(cursor.getColumnIndex("indirizzo_altro_coniuge")));
            iscrizioneModel.setDimoraAbitualeBool(cursor.getInt(cursor.getColumnIndex("dimora_abituale_bool")));
            iscrizioneModel.setOsservazioni(cursor.getString(cursor.getColumnIndex("osservazioni")));
            iscrizioneModel.setAltreDomande(fetchDomandeAggiuntive(pkAccertamento));
        }
        cursor.close();
        return iscrizioneModel;
    }
    /**
     * Upload models for every pending irreperibilità row. Each row's esito is read from its
     * accertamento, which must exist.
     */
    public List<IrreperibilitaModel> fetchEsitiIrreperibilità(){
        List<IrreperibilitaModel> irreperibilitaModels = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from verbale_irreperibilit\u00e0 where locale = 1 and cache = 0 ;", null);
        while (cursor.moveToNext()){
            IrreperibilitaModel irreperibilitaModel = new IrreperibilitaModel();
            int pkAccertamento = cursor.getInt(cursor.getColumnIndex("accertamento_pk"));
            irreperibilitaModel.setEsito(fetchAccertamento(pkAccertamento).isEsito());
            irreperibilitaModel.setDateTimeByDB(cursor.getString(cursor.getColumnIndex("data_accertamento")));
            irreperibilitaModel.setPkAccertamento(pkAccertamento);
            irreperibilitaModel.setOsservazioni(cursor.getString(cursor.getColumnIndex("osservazioni")));
            irreperibilitaModel.setAltreDomande(fetchDomandeAggiuntive(pkAccertamento));
            irreperibilitaModels.add(irreperibilitaModel);
        }
        cursor.close();
        return irreperibilitaModels;
    }
    /**
     * Upload models for every pending iscrizione ufficio row, with esito taken from the
     * accertamento.
     */
    public List<IscrizioneUfficioModel> fetchEsitiIscrizioniUfficio(){
        List<IscrizioneUfficioModel> iscrizioneUfficioModels = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from verbale_iscrizione_ufficio where locale = 1 and cache = 0 ;", null);
        while (cursor.moveToNext()){
            IscrizioneUfficioModel iscrizioneUfficioModel = new IscrizioneUfficioModel();
            int pkAccertamento = cursor.getInt(cursor.getColumnIndex("accertamento_pk"));
            iscrizioneUfficioModel.setEsito(fetchAccertamento(pkAccertamento).isEsito());
            iscrizioneUfficioModel.setDateTimeByDB(cursor.getString(cursor.getColumnIndex("data_accertamento")));
            iscrizioneUfficioModel.setPkAccertamento(pkAccertamento);
            iscrizioneUfficioModel.setOsservazioni(cursor.getString(cursor.getColumnIndex("osservazioni")));
            iscrizioneUfficioModel.setAltreDomande(fetchDomandeAggiuntive(pkAccertamento));
            iscrizioneUfficioModels.add(iscrizioneUfficioModel);
        }
        cursor.close();
        return iscrizioneUfficioModels;
    }
    /**
     * Upload models for every pending cittadinanza row, including the address and residence
     * answers.
     */
    public List<CittadinanzaModel> fetchEsitiCittadinanza(){
        List<CittadinanzaModel> cittadinanzaModels = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from verbale_cittadinanza where locale = 1 and cache = 0 ;", null);
        while (cursor.moveToNext()){
            CittadinanzaModel cittadinanzaModel = new CittadinanzaModel();
            int pkAccertamento = cursor.getInt(cursor.getColumnIndex("accertamento_pk"));
            cittadinanzaModel.setEsito(fetchAccertamento(pkAccertamento).isEsito());
            cittadinanzaModel.setDateTimeByDB(cursor.getString(cursor.getColumnIndex("data_accertamento")));
            cittadinanzaModel.setPkAccertamento(pkAccertamento);
            cittadinanzaModel.setOsservazioni(cursor.getString(cursor.getColumnIndex("osservazioni")));
            cittadinanzaModel.setAltreDomande(fetchDomandeAggiuntive(pkAccertamento));
            cittadinanzaModel.setIndirizzoEsattoBool(cursor.getInt(cursor.getColumnIndex("indirizzo_esatto_bool")));
            cittadinanzaModel.setIndirizzoEsatto(cursor.getString(cursor.getColumnIndex("indirizzo_esatto")));
            cittadinanzaModel.setDimoraAbitualeBool(cursor.getInt(cursor.getColumnIndex("dimora_abituale_bool")));
            cittadinanzaModel.setPersoneAbitanoQuiBool(cursor.getInt(cursor.getColumnIndex("persone_abitano_bool")));
            cittadinanzaModels.add(cittadinanzaModel);
        }
        cursor.close();
        return cittadinanzaModels;
    }
    /**
     * Upload models for every pending cancellazione row. The query is also logged at debug level.
     */
    public List<CancellazioneModel> fetchEsitiCancellazione(){
        List<CancellazioneModel> cancellazioneModels = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from verbale_cancellazione where locale = 1 and cache = 0 ;", null);
        Log.d("db","select * from verbale_cancellazione where locale = 1 and cache = 0 ;");
        while (cursor.moveToNext()){
            CancellazioneModel cancellazioneModel = new CancellazioneModel();
            int pkAccertamento = cursor.getInt(cursor.getColumnIndex("accertamento_pk"));
            cancellazioneModel.setEsito(fetchAccertamento(pkAccertamento).isEsito());
            cancellazioneModel.setDateTimeByDB(cursor.getString(cursor.getColumnIndex("data_accertamento")));
            cancellazioneModel.setPkAccertamento(pkAccertamento);
            cancellazioneModel.setTrasferimento(Trasferimento.getTrasfermento(cursor.getInt(cursor.getColumnIndex("cod_trasferimento"))));
            cancellazioneModel.setDes_trasferimento(cursor.getString(cursor.getColumnIndex("des_trasferimento")));
            cancellazioneModel.setOsservazioni(cursor.getString(cursor.getColumnIndex("osservazioni")));
            cancellazioneModel.setAltreDomande(fetchDomandeAggiuntive(pkAccertamento));
            cancellazioneModel.setPersoneAbitanoQuiBool(cursor.getInt(cursor.getColumnIndex("persone_abitano_qui_bool")));
            cancellazioneModels.add(cancellazioneModel);
        }
        cursor.close();
        return cancellazioneModels;
    }


    /**
     * Upload models for every pending convivenza row, with the address and residence answers and
     * the questions.
     */
    public List<ConvivenzaDiFattoModel> fetchEsistiConvivenzaDaCaricare(){
        List<ConvivenzaDiFattoModel> convivenzaDiFattoModels = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from verbale_accertamento_convivenza where locale = 1 and cache = 0 ;", null);
        while (cursor.moveToNext()){
            ConvivenzaDiFattoModel convivenzaDiFattoModel = new ConvivenzaDiFattoModel();
            int pkAccertamento = cursor.getInt(cursor.getColumnIndex("accertamento_pk"));
            convivenzaDiFattoModel.setEsito(fetchAccertamento(pkAccertamento).isEsito());
            convivenzaDiFattoModel.setPkAccertamento(pkAccertamento);
            convivenzaDiFattoModel.setDateTimeByDB(cursor.getString(cursor.getColumnIndex("data_accertamento")));
            convivenzaDiFattoModel.setIndirizzoEsattoBool(cursor.getInt(cursor.getColumnIndex("indirizzo_esatto_bool")));
            convivenzaDiFattoModel.setIndirizzoEsatto(cursor.getString(cursor.getColumnIndex("indirizzo_esatto")));
            convivenzaDiFattoModel.setPersoneAbitanoQuiBool(cursor.getInt(cursor.getColumnIndex("persone_abitano_bool")));
            convivenzaDiFattoModel.setDimoraAbitualeBool(cursor.getInt(cursor.getColumnIndex("dimora_abituale_bool")));
            convivenzaDiFattoModel.setOsservazioni(cursor.getString(cursor.getColumnIndex("osservazioni")));
            convivenzaDiFattoModel.setAltreDomande(fetchDomandeAggiuntive(pkAccertamento));
            convivenzaDiFattoModels.add(convivenzaDiFattoModel);
        }
        cursor.close();
        return convivenzaDiFattoModels;
    }

    /**
     * Upload models for every pending cambio row. Each one re-reads persons, professions and
     * questions, so each row costs several queries.
     */
    public List<CambioModel> fetchEsitiCambioDaCaricare(){
        List<CambioModel> cambioModels = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from verbale_accertamento_cambio where locale = 1 and cache = 0 ;", null);
        while (cursor.moveToNext()){
            CambioModel cambioModel = new CambioModel();
            int pkAccertamento = cursor.getInt(cursor.getColumnIndex("accertamento_pk"));
            Accertamento accertamento = fetchAccertamento(pkAccertamento);
            cambioModel.setCodTipo(cursor.getInt(cursor.getColumnIndex("cod_tipo")));
            cambioModel.setEsito(accertamento.isEsito());
            cambioModel.setDateTimeByDB(cursor.getString(cursor.getColumnIndex("data_accertamento")));
            cambioModel.setCodTipo(cursor.getInt(cursor.getColumnIndex("cod_tipo")));
            cambioModel.setPkAccertamento(pkAccertamento);
            cambioModel.setIndirizzoEsattoBool(cursor.getInt(cursor.getColumnIndex("indirizzo_esatto_bool")));
            cambioModel.setIndirizzoEsatto(cursor.getString(cursor.getColumnIndex("indirizzo_esatto")));
            cambioModel.setPersoneAbitanoQuiBool(cursor.getInt(cursor.getColumnIndex("persone_abitano_bool")));
            cambioModel.setAltrePersoneBool(cursor.getInt(cursor.getColumnIndex("altre_persone_residenti_bool")));
            cambioModel.setAltrePersone(fetchAltrePersone(pkAccertamento));
            cambioModel.setTipoPossessoCod(cursor.getInt(cursor.getColumnIndex("tipo_possesso_codice")));
            cambioModel.setTipoPossessoDesc(cursor.getString(cursor.getColumnIndex("tipo_possesso_descrizione")));
            cambioModel.setTipoAbitazioneCod(cursor.getInt(cursor.getColumnIndex("tipo_abitazione_codice")));
            cambioModel.setTipoAbitazioneDesc(cursor.getString(cursor.getColumnIndex("tipo_abitazione_descrizione")));
            cambioModel.setTipoAbitazioneOss(cursor.getString(cursor.getColumnIndex("tipo_abitazione_osservazioni")));
            cambioModel.setMotivoTrasferimentoCod(cursor.getInt(cursor.getColumnIndex("motivo_trasferimento_codice")));
            cambioModel.setMotivoTrasferimentoDesc(cursor.getString(cursor.getColumnIndex("motivo_trasferimento_descrizione")));
            cambioModel.setProfessioni(fetchProfessioni(pkAccertamento));
            cambioModel.setIndirizzoAltroConiuge(cursor.getString(cursor.getColumnIndex("indirizzo_altro_coniuge")));
            cambioModel.setDimoraAbitualeBool(cursor.getInt(cursor.getColumnIndex("dimora_abituale_bool")));
            cambioModel.setOsservazioni(cursor.getString(cursor.getColumnIndex("osservazioni")));
            cambioModel.setVecchioIndirizzo(cursor.getString(cursor.getColumnIndex("vecchio_indirizzo")));
            cambioModel.setNuovoIndirizzo(cursor.getString(cursor.getColumnIndex("nuovo_indirizzo")));
            cambioModel.setAltreDomande(fetchDomandeAggiuntive(pkAccertamento));
            cambioModels.add(cambioModel);
        }
        cursor.close();
        return cambioModels;
    }
    /**
     * Upload models for every pending iscrizione row. The cambio-only columns are not read here.
     */
    public List<IscrizioneModel> fetchEsitiIscrizioneDaCaricare(){
        List<IscrizioneModel> iscrizioneModels = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from verbale_accertamento_iscrizione where locale = 1 and cache = 0 ;", null);
        while (cursor.moveToNext()){
            IscrizioneModel iscrizioneModel = new IscrizioneModel();
            int pkAccertamento = cursor.getInt(cursor.getColumnIndex("accertamento_pk"));
            iscrizioneModel.setEsito(fetchAccertamento(pkAccertamento).isEsito());
            iscrizioneModel.setDateTimeByDB(cursor.getString(cursor.getColumnIndex("data_accertamento")));
            iscrizioneModel.setPkAccertamento(pkAccertamento);
            iscrizioneModel.setIndirizzoEsattoBool(cursor.getInt(cursor.getColumnIndex("indirizzo_esatto_bool")));
            iscrizioneModel.setIndirizzoEsatto(cursor.getString(cursor.getColumnIndex("indirizzo_esatto")));
            iscrizioneModel.setPersoneAbitanoQuiBool(cursor.getInt(cursor.getColumnIndex("persone_abitano_bool")));
            iscrizioneModel.setAltrePersoneBool(cursor.getInt(cursor.getColumnIndex("altre_persone_residenti_bool")));
            iscrizioneModel.setAltrePersone(fetchAltrePersone(pkAccertamento));
            iscrizioneModel.setTipoPossessoCod(cursor.getInt(cursor.getColumnIndex("tipo_possesso_codice")));
            iscrizioneModel.setTipoPossessoDesc(cursor.getString(cursor.getColumnIndex("tipo_possesso_descrizione")));
            iscrizioneModel.setTipoAbitazioneCod(cursor.getInt(cursor.getColumnIndex("tipo_abitazione_codice")));
            iscrizioneModel.setTipoAbitazioneDesc(cursor.getString(cursor.getColumnIndex("tipo_abitazione_descrizione")));
            iscrizioneModel.setTipoAbitazioneOss(cursor.getString(cursor.getColumnIndex("tipo_abitazione_osservazioni")));
            iscrizioneModel.setMotivoTrasferimentoCod(cursor.getInt(cursor.getColumnIndex("motivo_trasferimento_codice")));
            iscrizioneModel.setMotivoTrasferimentoDesc(cursor.getString(cursor.getColumnIndex("motivo_trasferimento_descrizione")));
            iscrizioneModel.setProfessioni(fetchProfessioni(pkAccertamento));
            iscrizioneModel.setIndirizzoAltroConiuge(cursor.getString(cursor.getColumnIndex("indirizzo_altro_coniuge")));
            iscrizioneModel.setDimoraAbitualeBool(cursor.getInt(cursor.getColumnIndex("dimora_abituale_bool")));
            iscrizioneModel.setOsservazioni(cursor.getString(cursor.getColumnIndex("osservazioni")));
            iscrizioneModel.setAltreDomande(fetchDomandeAggiuntive(pkAccertamento));
            iscrizioneModels.add(iscrizioneModel);
        }
        cursor.close();
        return iscrizioneModels;
    }

    /**
     * Visits with locale 1 across all accertamenti. Only the key, data and note are filled;
     * setVisiteCaricate clears the flag afterwards.
     */
    public List<Visita> fetchVisiteDaCaricare(){
        List<Visita> visite = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from visite_accertamenti where locale = 1 ;", null);
        while (cursor.moveToNext()){
            Visita visita = new Visita();
            visita.setPkAccertamento(cursor.getInt(cursor.getColumnIndex("accertametno_pk")));
            visita.setData(cursor.getString(cursor.getColumnIndex("data")));
            visita.setNote(cursor.getString(cursor.getColumnIndex("note")));
            visite.add(visita);
        }
        cursor.close();
        return visite;
    }
    /**
     * Every stored visit with its locale and modificata flags.
     */
    public List<Visita> fetchAllVisite(){
        List<Visita> visite = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from visite_accertamenti ;", null);
        while (cursor.moveToNext()){
            Visita visita = new Visita();
            visita.setPkAccertamento(cursor.getInt(cursor.getColumnIndex("accertametno_pk")));
            visita.setData(cursor.getString(cursor.getColumnIndex("data")));
            visita.setNote(cursor.getString(cursor.getColumnIndex("note")));
            visita.setLocale(cursor.getInt(cursor.getColumnIndex("locale")) == 1);
            visita.setModificata(cursor.getInt(cursor.getColumnIndex("modificata")) == 1);
            visite.add(visita);
        }
        cursor.close();
        return visite;
    }

    /**
     * Ids from the DA_EFFETTUARE contract query, run without the where clause and ordering that
     * fetchAccertamenti appends.
     */
    public List<Integer> fetchPkAcceramentiNonEseguiti(){
        List<Integer> accertamenti = new ArrayList<>();
        Cursor cursor = db.rawQuery( AccertamentoContract.selectAccertamentiDaEffettuare, null);
        while (cursor.moveToNext()){
            accertamenti.add(cursor.getInt(cursor.getColumnIndex("id_accertamento")));
        }
        cursor.close();
        return accertamenti;
    }

    /**
     * Visits with locale 1 for one accertamento, filled with the same three fields as the version
     * without arguments.
     */
    public List<Visita> fetchVisiteDaCaricare(int accertamentoPk){
        List<Visita> visite = new ArrayList<>();
        String query = String.format("select * from visite_accertamenti where locale = 1 AND accertametno_pk = %d;",
                accertamentoPk
        );
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()){
            Visita visita = new Visita();
            visita.setPkAccertamento(cursor.getInt(cursor.getColumnIndex("accertametno_pk")));
            visita.setData(cursor.getString(cursor.getColumnIndex("data")));
            visita.setNote(cursor.getString(cursor.getColumnIndex("note")));
            visite.add(visita);
        }
        cursor.close();
        return visite;
    }

    /**
     * Combines the accertamento, the pratica, absent persons and the verbale date into one detail
     * model. When neither accertamento nor pratica exists, an empty model comes back, not null.
     */
    public DettaglioAccertamentoViewModel fetchDettaglioAccertamento(int idAccertamento){
        Accertamento accertamento = fetchAccertamento(idAccertamento);
        Pratica pratica = fetchPratica(idAccertamento);

        DettaglioAccertamentoViewModel dav = new DettaglioAccertamentoViewModel();

        if(accertamento != null){
            dav.setIndirizzo(accertamento.getIndirizzo());
            dav.setZonatura(accertamento.getZonatura());
            dav.setComune(accertamento.getComune());
            dav.setStatoAccertamento(accertamento.getStatoAccertamento());
            dav.setTipoAccertamento(accertamento.getTipo());
            dav.setEsito(accertamento.isEsito());
            dav.setNote(accertamento.getNote());
            dav.setCod_tipo(accertamento.getCod_tipo());
            dav.setNoteAccertamento(accertamento.getNote());
            dav.setPersoneAccPrecedenteNegativo(getSoggettiAssenti(idAccertamento));


            // The verbale date is read only for accertamenti past DA_ESEGUIRE that have a linked
            // pratica, because the table choice depends on the pratica type.
            if(accertamento.getStatoAccertamento() != StatoAccertamento.DA_ESEGUIRE && pratica != null)
                dav.setDataAccertamento(getDataVerbale(idAccertamento, TipiPratica.getTipoVerbale(pratica.getTipo())));

            dav.setVisite(accertamento.getVisite());

        }

        if(pratica != null){
            dav.setDataPratica(pratica.getData());
            dav.setDataDecorrenza(pratica.getDataDecorrenza());
            dav.setDataScadenza(pratica.getDataScadenza());
            dav.setNumeroPratica(String.format("%d", pratica.getNumero()));
            dav.setDescrizione(pratica.getDescrizione());
            dav.setDescrizionePratica(pratica.getDescrizioneCaso());
            dav.setInfoAccertatore(pratica.getInfoAccertatore());
        }

        return dav;

    }

    /**
     * Plain insert. id_indirizzo comes from the argument, not from the Accesso object.
     */
    public void insertAccesso(int idIndirizzo, Accesso accesso){
        ContentValues cv = new ContentValues();

        cv.put("id_indirizzo", idIndirizzo);
        cv.put("id_famiglia", accesso.getId_famiglia());
        cv.put("descrizione", accesso.getDescrizione());
        cv.put("ordine_riga", accesso.getOrdine_riga());
        cv.put("note", accesso.getNote());
        cv.put("piano", accesso.getPiano());
        cv.put("interno", accesso.getInterno());
        cv.put("scala", accesso.getScala());

        db.insert("Accesso", null, cv);
    }

    /**
     * Stores the pending note of one access line, keyed by id_indirizzo and ordine_riga as
     * fetchAccessoUpload reads it.
     */
    public void insertAccessoUpload(Accesso accesso){
        ContentValues cv = new ContentValues();

        cv.put("id_indirizzo", accesso.getId_indirizzo());
        cv.put("ordine_riga", accesso.getOrdine_riga());
        cv.put("note", accesso.getNote());

        db.insert("AccessoUpload", null, cv);
    }

    /**
     * Saves an edited note twice: on the Accesso row matched by id_famiglia and ordine_riga, and
     * as a fresh upload row keyed by id_indirizzo and ordine_riga.
     */
    public void updateNote(Accesso accesso){
        ContentValues cv = new ContentValues();

        cv.put("note", accesso.getNote());

        db.update("Accesso",
                cv,
                "id_famiglia = " + accesso.getId_famiglia() +
                        " AND " +
                        "ordine_riga = " + accesso.getOrdine_riga(),
                null);

        // replace the pending upload row for this accesso
        deleteAccessoUpload(accesso.getId_indirizzo(), accesso.getOrdine_riga());

        insertAccessoUpload(accesso);

    }

    /**
     * Returns the reformatted date of the first row, or an empty string when there is none. The
     * stored text must contain a space and a date with three slash-separated parts; otherwise
     * substring or the array index throws.
     */
    private String getDataVerbale(String query, String field){
        Cursor c;
        c = db.rawQuery(query, null);
        if(c.moveToFirst()){
            String result = c.getString(c.getColumnIndex(field));

            // stored as "dd/MM/yyyy hh:mm", shown as "yyyy/MM/dd hh:mm"
            int spazio = result.indexOf(" ");
            String data = result.substring(0, spazio);
            String ora = result.substring(spazio + 1);
            String[] dd = data.split("/");
            String dataElegante = String.format("%s/%s/%s %s", dd[2], dd[1], dd[0], ora);

            c.close();

            return dataElegante;
        }

        c.close();

        return "";
    }

    /**
     * Picks the verbale table by type and reads data_accertamento from it. For CAMBIO, cod_tipo 1
     * uses the iscrizione table and any other value the cancellazione da cambio table; types not
     * listed fall back to iscrizione. For CAMBIO the accertamento must exist, since cod_tipo is
     * read from it.
     */
    private String getDataVerbale(int idAccertamento, TipoVerbale tipo){

        String query;

        Accertamento accertamento = fetchAccertamento(idAccertamento);

        switch (tipo)
        {
            case CAMBIO:
                if(accertamento.getCod_tipo() == 1)
                    query = String.format("select * from verbale_accertamento_iscrizione where accertamento_pk = %d ;",idAccertamento);
                else
                    query = String.format("select * from verbale_cancellazione_da_cambio where accertamento_pk = %d ;",idAccertamento);
                break;
            case ISCRIZIONEUFFICIO:
                query = String.format("select * from verbale_iscrizione_ufficio where accertamento_pk = %d ;",idAccertamento);
                break;
            case IRREPERIBILITA:
                query = String.format("select * from verbale_irreperibilit\u00e0 where accertamento_pk = %d ;",idAccertamento);
                break;
            case CITTADINANZA:
                query = String.format("select * from verbale_cittadinanza where accertamento_pk = %d ;",idAccertamento);
                break;
            case CANCELLAZIONE:
                query = String.format("select * from verbale_cancellazione where accertamento_pk = %d ;",idAccertamento);
                break;
            case CONVIVENZADIFATTO:
                query = String.format("select * from verbale_accertamento_convivenza where accertamento_pk = %d ;", idAccertamento);
                break;
            case CANCELLAZIONEDACAMBIO:
                query = String.format("select * from verbale_cancellazione_da_cambio where accertamento_pk = %d ;", idAccertamento);
                break;
            default:
                query = String.format("select * from verbale_accertamento_iscrizione where accertamento_pk = %d ;",idAccertamento);
                break;
        }
        return getDataVerbale(query, "data_accertamento");
    }

    /**
     * Starts from now with seconds and milliseconds at zero. When the iscrizione table has a
     * latest data_accertamento, the date moves to that day while the current hour and minute are
     * kept. An empty table gives a NULL max, and then the result is simply now.
     */
    public Calendar getAccertamentoMinDateValid(){
        Cursor c = db.rawQuery("select max(data_accertamento) from verbale_accertamento_iscrizione", null);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        String dataMax;
        if(c.moveToFirst()){
            dataMax = c.getString(0);
            if(dataMax == null){
                c.close();
                return calendar;
            }
            // Parsing expects the year at characters 0–3, the month at 5–6 and the day at 8–9. The
            // month is lowered by one because Calendar months start at 0, so a stored month of 07
            // becomes Calendar.MONTH 6.
            int anno = Integer.parseInt(dataMax.substring(0, 4));
            int mese = Integer.parseInt(dataMax.substring(5, 7)) - 1;
            int giorno = Integer.parseInt(dataMax.substring(8, 10));
            calendar.set(Calendar.YEAR, anno);
            calendar.set(Calendar.MONTH, mese);
            calendar.set(Calendar.DAY_OF_MONTH, giorno);
        }
        c.close();
        return calendar;
    }

    /**
     * Computes the same calendar as getAccertamentoMinDateValid, from the same
     * max(data_accertamento) query and the same parsing.
     */
    public Calendar getAccertamentoMaxDateValid(){


        Cursor c = db.rawQuery("select max(data_accertamento) from verbale_accertamento_iscrizione", null);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        String dataMax;
        if(c.moveToFirst()){
            dataMax = c.getString(0);
            if(dataMax == null){
                c.close();
                return calendar;
            }
            int anno = Integer.parseInt(dataMax.substring(0, 4));
            int mese = Integer.parseInt(dataMax.substring(5, 7)) - 1;
            int giorno = Integer.parseInt(dataMax.substring(8, 10));

            calendar.set(Calendar.YEAR, anno);
            calendar.set(Calendar.MONTH, mese);
            calendar.set(Calendar.DAY_OF_MONTH, giorno);
        }
        c.close();
        return calendar;
    }

    /**
     * Collects header data and the four person lists of an accertamento: linked subjects,
     * destination family, destination cohabitation and family of origin.
     */
    public PersoneAccertamentiViewModel fetchPersoneAccertamento(int idAccertamento){

        Accertamento accertamento = fetchAccertamento(idAccertamento);
        Pratica pratica = fetchPratica(idAccertamento);

        PersoneAccertamentiViewModel personeAccertamentiViewModel = new PersoneAccertamentiViewModel();

        if(accertamento != null){
            personeAccertamentiViewModel.setIndirizzo(accertamento.getIndirizzo());
            personeAccertamentiViewModel.setTipoAccertamento(accertamento.getTipo());
        }

        if(pratica != null){
            personeAccertamentiViewModel.setDescrizionePratica(pratica.getDescrizione());
        }

        personeAccertamentiViewModel.setComponentiFamigliaViewModels(getComponentiFamiglia(idAccertamento));
        personeAccertamentiViewModel.setAnagraficheFamigliaDestList(getAnagraficheFamigliaDest(idAccertamento));
        personeAccertamentiViewModel.setAnagraficheCoabitazioneDestList(getAnagraficheCoabitazioneDest(idAccertamento));
        personeAccertamentiViewModel.setAnagraficheFamigliaProvList(getAnagraficheFamigliaProv(idAccertamento));

        return personeAccertamentiViewModel;
    }

    /**
     * Reads the pairs stored by insertInfoAccertamento, newest id first, mapping nominativo back
     * to tipo and relazione_bool back to valore.
     */
    public List<InfoAccertatore> fetchInfoAccertatore(int idPratica){

        List<InfoAccertatore> list = new ArrayList<>();

        Cursor c;
        c = db.rawQuery(String.format("select * from info_accertatore where id_pratica = %d order by id desc ;",idPratica),null);
        while (c.moveToNext()){
            InfoAccertatore infoAccertatore = new InfoAccertatore();

            infoAccertatore.setTipo(c.getString(c.getColumnIndex("nominativo")));
            infoAccertatore.setValore(c.getString(c.getColumnIndex("relazione_bool")));
            list.add(infoAccertatore);
        }
        c.close();
        return list;

    }

    /**
     * The argument is an accertamento key: the pratica is found through pratica_accertamento, only
     * the first match is used, and its info accertatore rows are loaded too. Returns null when the
     * accertamento has no linked pratica.
     */
    public Pratica fetchPratica(int id){
        Cursor c;

        Pratica pt = null;
        c = db.rawQuery(String.format("select * from pratica where id_pratica IN (select pratica_pk from pratica_accertamento where accertamento_pk = %d )  ;", id),null);

        if(c.moveToFirst()){
            pt = new Pratica();

            // accertamentoPK is set from the argument, because the pratica row written by
            // insertPratica does not hold it.
            pt.setAccertamentoPK(id);

            pt.setIdPratica(c.getInt(c.getColumnIndex("id_pratica")));

            pt.setInfoAccertatore(fetchInfoAccertatore(pt.getIdPratica()));

            pt.setDescrizioneCaso(c.getString(c.getColumnIndex("decrizione_caso")));
            pt.setDescrizione(c.getString(c.getColumnIndex("descrizione")));
            pt.setAnno(c.getInt(c.getColumnIndex("anno")));
            pt.setCaso(c.getInt(c.getColumnIndex("caso")));
            pt.setTipo(c.getInt(c.getColumnIndex("tipo")));
            pt.setData(c.getString(c.getColumnIndex("data")));
            pt.setDataDecorrenza(c.getString(c.getColumnIndex("data_decorrenza")));
            pt.setDataScadenza(c.getString(c.getColumnIndex("data_scadenza")));
            pt.setNumero(c.getInt(c.getColumnIndex("numero_pr")));
            pt.setProvenieza(c.getString(c.getColumnIndex("provenienza")));
            pt.setEmail(c.getString(c.getColumnIndex("email")));
        }
        c.close();
        return pt;
    }


    /**
     * Tries the SoggettiContract query for the intestatario, which receives the id three times.
     * When that finds nobody, it falls back to the linked subject with the lowest
     * codice_relazione.
     */
    @Deprecated
    public Soggetto fetchSoggettoIntestatarioOrDefault(int idAccertamento){
        Soggetto soggetto = fetchSoggetto(String.format(SoggettiContract.selectIntestatarioAccertamento,idAccertamento, idAccertamento, idAccertamento));
        if(soggetto == null)
            return fetchSoggetto(String.format("select * from soggetti where id_persona in (select id_soggetto_sa from soggetti_accertamenti where id_accertamento_sa = %d )  order by codice_relazione limit 1;",idAccertamento));
        return soggetto;
    }

    /**
     * Returns null when the query finds no row. An empty or missing birth date or birthplace is
     * replaced by the placeholders '--/--/----' and '---' for display.
     */
    private Soggetto fetchSoggetto(String query){
        Cursor c;

        Soggetto soggetto = null;
        c = db.rawQuery(query,null);

        if(c.moveToFirst()){

            soggetto = new Soggetto();

            soggetto.setCognome(c.getString(c.getColumnIndex("cognome")));

            soggetto.setNome(c.getString(c.getColumnIndex("nome")));

            soggetto.setDataNasOut(c.getString(c.getColumnIndex("data_nascita_out")));

            if(soggetto.getDataNasOut() == null || soggetto.getDataNasOut().equals("")) {
                soggetto.setDataNasOut("--/--/----");
            }

            soggetto.setCodFiscale(c.getString(c.getColumnIndex("codice_fiscale")));

            soggetto.setLuogoNas(c.getString(c.getColumnIndex("luogo_nascita")));

            if(soggetto.getLuogoNas() == null || soggetto.getLuogoNas().equals("")) {
                soggetto.setLuogoNas("---");
            }

            soggetto.setRelazione(c.getString(c.getColumnIndex("relazione")));

            soggetto.setIdPersona(c.getInt(c.getColumnIndex("id_persona")));

            soggetto.setCodRelazione(c.getInt(c.getColumnIndex("codice_relazione")));
        }
        c.close();
        return soggetto;
    }


    /**
     * Header with name, provenienza, address and zonatura. The model is returned empty when the
     * accertamento is missing, and provenienza is set only when a pratica is linked.
     */
    public IntestazioneAccertamentoViewModel getIntestazioneAccertamento(int idAccertamento){

        Accertamento accertamento = fetchAccertamento(idAccertamento);
        Pratica pratica = fetchPratica(idAccertamento);

        IntestazioneAccertamentoViewModel intestazioneAccertamentoViewModel = new IntestazioneAccertamentoViewModel();

        if(accertamento != null) {
            intestazioneAccertamentoViewModel.setNome(String.format(accertamento.getNominativo()));
            if(pratica != null)
                intestazioneAccertamentoViewModel.setProvenienza(String.format("%s",pratica.getProvenienza()));
            intestazioneAccertamentoViewModel.setIndirizzo(accertamento.getIndirizzo());
            intestazioneAccertamentoViewModel.setZonatura(accertamento.getZonatura());
        }

        return  intestazioneAccertamentoViewModel;
    }

    /**
     * Header for a verbale screen, returned empty when the accertamento is missing. The pratica
     * number is formatted with the pratica_num string resource, and the outcome label is filled
     * only for the two completed states; for any other state it is empty.
     */
    public VerbaleTopViewModel getIntestazioneVerbale(int idAccertamento){
        VerbaleTopViewModel viewModel = new VerbaleTopViewModel();
        Accertamento accertamento = fetchAccertamento(idAccertamento);
        if(accertamento == null)
            return viewModel;

        viewModel.setComune(accertamento.getComune());
        viewModel.setIndirizzo(accertamento.getIndirizzo());
        viewModel.setZonatura(accertamento.getZonatura());
        viewModel.setIntestatario(accertamento.getNominativo());

        Pratica pratica = fetchPratica(idAccertamento);
        if(pratica != null) {
            viewModel.setNumeroPratica(String.format(Application.getStaticApplicationContext().getString(R.string.pratica_num), pratica.getNumero()));
            viewModel.setInfoAccertatore(pratica.getInfoAccertatore());
        }

        switch (accertamento.getStatoAccertamento()){
            case ESEGUITO_NEGATIVO:
                viewModel.setEsito(Application.getStaticApplicationContext().getString(R.string.label_esito_negativo));
                break;
            case ESEGUITO_POSITIVO:
                viewModel.setEsito(Application.getStaticApplicationContext().getString(R.string.label_esito_positivo));
                break;
            default:
                viewModel.setEsito("");
                break;
        }
        return viewModel;
    }

    /**
     * Display rows for the linked subjects, ordered by codice_relazione. The name is shown as
     * 'cognome nome - relazione', the codice fiscale appears in brackets when present, and missing
     * birth data gets placeholders.
     */
    public List<ComponentiFamigliaViewModel> getComponentiFamiglia(int idAccertamento){

        List<ComponentiFamigliaViewModel> viewModelList = new ArrayList<>();

        Cursor c;
        c = db.rawQuery(String.format("select * from soggetti where id_persona in (select id_soggetto_sa from soggetti_accertamenti where id_accertamento_sa = %d )  order by codice_relazione;",idAccertamento),null);

        while (c.moveToNext()){

            ComponentiFamigliaViewModel viewModel = new ComponentiFamigliaViewModel();

            int idPersona = c.getInt(c.getColumnIndex("id_persona"));

            String nome = c.getString(c.getColumnIndex("nome"));
            String cognome = c.getString(c.getColumnIndex("cognome"));
            String relazione = c.getString(c.getColumnIndex("relazione"));
            String cf = c.getString(c.getColumnIndex("codice_fiscale"));

            viewModel.setNome(String.format("%s %s - %s",cognome, nome, relazione));


            String cod = c.getString(c.getColumnIndex("codice_fiscale"));
            if(cod != null && !cod.equals(""))
                viewModel.setCodiceFiscale(String.format("[%s]",cod));

            String ln = c.getString(c.getColumnIndex("luogo_nascita"));

            viewModel.setIdPersona(idPersona);

            // An empty codice fiscale is set as an empty string instead of being left unset.
            if(cf != null && cf.equals("")){
                viewModel.setCodiceFiscale(cf);
            }

            if(ln != null && !ln.equals("")){
                viewModel.setLuogoNascita(ln);
            }else {
                viewModel.setLuogoNascita("---");
            }

            String dn = c.getString(c.getColumnIndex("data_nascita_out"));
            if(dn != null && !dn.equals("")){
                viewModel.setDataNascita(dn);
            }else{
                viewModel.setDataNascita("--/--/----");
            }

            viewModelList.add(viewModel);
        }

        c.close();
        return viewModelList;
    }


    /**
     * Finds a subject by codice fiscale, bound as an argument. Returns null when none matches, and
     * the first match otherwise.
     */
    public CodiceFiscaleIDSoggettoViewModel getCodiceFiscale(String cod) {
        String query = "select codice_fiscale ,id_persona from soggetti where codice_fiscale = ?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(cod)});
        CodiceFiscaleIDSoggettoViewModel viewModel = null;

        if (c.moveToFirst()) {
            viewModel = new CodiceFiscaleIDSoggettoViewModel();
            viewModel.setCodfisc(c.getString(c.getColumnIndex("codice_fiscale")));
            viewModel.setId((c.getInt(c.getColumnIndex("id_persona"))));
        }

        c.close();
        return viewModel;
    }

    /**
     * An aggregate query always yields one row, so moveToFirst succeeds even when soggetti is
     * empty. The value read is the smallest id_persona.
     */
    public int getMinoreID()
    {
        Cursor c = db.rawQuery("select MIN( id_persona ) from soggetti",null);

        c.moveToFirst();

        int val = c.getInt(0);

        c.close();

        return val;

    }

    /**
     * Linked subjects as 'cognome nome' entries with relation, codice fiscale and birth data. An
     * empty or missing birthplace becomes an empty string.
     */
    public List<PersonaAssenteViewModel> getSoggettiAccertamento(int idAccertamento){

        List<PersonaAssenteViewModel> personaAssenteViewModelList = new ArrayList<>();

        Cursor c;
        c = db.rawQuery(String.format("select * from soggetti where id_persona in (select id_soggetto_sa from soggetti_accertamenti where id_accertamento_sa = %d )  order by codice_relazione;",idAccertamento),null);

        while (c.moveToNext()){

            PersonaAssenteViewModel viewModel = new PersonaAssenteViewModel();

            String nome = c.getString(c.getColumnIndex("nome"));
            String cognome = c.getString(c.getColumnIndex("cognome"));
            String relazione = c.getString(c.getColumnIndex("relazione"));
            String cf = c.getString(c.getColumnIndex("codice_fiscale"));

            viewModel.setRelazione(relazione);
            viewModel.setNome(String.format("%s %s",cognome, nome));
            viewModel.setCodiceFiscale(cf);
            viewModel.setIdPersona(c.getInt(c.getColumnIndex("id_persona")));

            String ln = c.getString(c.getColumnIndex("luogo_nascita"));
            if(ln != null && !ln.equals("")){
                viewModel.setLuogoNascita(ln);
            }else {
                viewModel.setLuogoNascita("");
            }
            viewModel.setDataNascita(c.getString(c.getColumnIndex("data_nascita_out")));

            personaAssenteViewModelList.add(viewModel);
        }

        c.close();
        return personaAssenteViewModelList;
    }

    /**
     * Fills three index-aligned lists in SpinnerItem: the name, the sex derived by
     * Utility.isMaschio from the codice fiscale, and the id. Position i in each list refers to the
     * same subject.
     */
    public SpinnerItem getSoggettiSpinner(int idAccertamento){
        SpinnerItem item = new SpinnerItem();

        Cursor c;
        c = db.rawQuery(String.format("select * from soggetti where id_persona in (select id_soggetto_sa from soggetti_accertamenti where id_accertamento_sa = %d )  order by codice_relazione;",idAccertamento),null);

        while (c.moveToNext()){

            int idSoggetto = c.getInt(c.getColumnIndex("id_persona"));

            String nome = c.getString(c.getColumnIndex("nome"));
            String cognome = c.getString(c.getColumnIndex("cognome"));

            item.getNames().add(String.format("%s %s",cognome, nome));

            item.getMales().add(Utility.isMaschio(c.getString(c.getColumnIndex("codice_fiscale"))));

            item.getIds().add(idSoggetto);
        }

        c.close();
        return item;
    }

    /**
     * Same mapping as getSoggettiAccertamento, limited to links with persona_assente_bool = 1 as
     * written by insertSoggettoAccertamento from isAccPrecedenteNegativo.
     */
    public List<PersonaAssenteViewModel> getSoggettiAssenti(int idAccertamento){

        List<PersonaAssenteViewModel> personaAssenteViewModelList = new ArrayList<>();

        Cursor c;
        c = db.rawQuery(String.format("select * from soggetti where id_persona in (select id_soggetto_sa from soggetti_accertamenti where id_accertamento_sa = %d and persona_assente_bool = 1)  order by codice_relazione;",idAccertamento),null);

        while (c.moveToNext()){

            PersonaAssenteViewModel viewModel = new PersonaAssenteViewModel();

            String nome = c.getString(c.getColumnIndex("nome"));
            String cognome = c.getString(c.getColumnIndex("cognome"));
            String relazione = c.getString(c.getColumnIndex("relazione"));
            String cf = c.getString(c.getColumnIndex("codice_fiscale"));

            viewModel.setRelazione(relazione);
            viewModel.setNome(String.format("%s %s",cognome, nome));
            viewModel.setCodiceFiscale(cf);
            viewModel.setIdPersona(c.getInt(c.getColumnIndex("id_persona")));

            String ln = c.getString(c.getColumnIndex("luogo_nascita"));
            if(ln != null && !ln.equals("")){
                viewModel.setLuogoNascita(ln);
            }else {
                viewModel.setLuogoNascita("");
            }
            viewModel.setDataNascita(c.getString(c.getColumnIndex("data_nascita_out")));

            personaAssenteViewModelList.add(viewModel);
        }

        c.close();
        return personaAssenteViewModelList;
    }

    /**
     * Subjects linked through soggetti_famiglia_dest_accertamneti, ordered by codice_relazione.
     * The accertamento key is copied from the argument; codice fiscale and birthplace are not
     * read.
     */
    public List<AnagraficheFamigliaDest> getAnagraficheFamigliaDest(int idAccertamento){
        Cursor cursor;
        List<AnagraficheFamigliaDest> list = new ArrayList<>();

        String query = "select * " +
                "from soggetti where id_persona in (select id_soggetto_sfda from soggetti_famiglia_dest_accertamneti where id_accertamento_sfda = %d ) " +
                " order by codice_relazione;";

        query = String.format(query, idAccertamento);

        cursor = db.rawQuery(query, null);

        while (cursor.moveToNext()){
            AnagraficheFamigliaDest soggetto = new AnagraficheFamigliaDest();
            soggetto.setNome(cursor.getString(cursor.getColumnIndex("nome")));
            soggetto.setCognome(cursor.getString(cursor.getColumnIndex("cognome")));
            soggetto.setRelazione(cursor.getString(cursor.getColumnIndex("relazione")));
            soggetto.setCodRelazione(cursor.getInt(cursor.getColumnIndex("codice_relazione")));
            soggetto.setIdPersona(cursor.getInt(cursor.getColumnIndex("id_persona")));
            soggetto.setAccertamentoPK(idAccertamento);
            soggetto.setDataNasOut(cursor.getString(cursor.getColumnIndex("data_nascita_out")));
            list.add(soggetto);
        }
        cursor.close();

        return list;
    }

    /**
     * Same mapping for subjects linked through soggetti_anagrafiche_fam_prov_accertamenti.
     */
    public List<AnagraficheFamigliaProv> getAnagraficheFamigliaProv(int idAccertamento){
        Cursor cursor;
        List<AnagraficheFamigliaProv> list = new ArrayList<>();

        String query = "select * " +
                "from soggetti where id_persona in (select id_soggetto_safpc from soggetti_anagrafiche_fam_prov_accertamenti where id_accertamento_safpc = %d ) " +
                " order by codice_relazione;";

        query = String.format(query, idAccertamento);

        cursor = db.rawQuery(query, null);

        while (cursor.moveToNext()){
            AnagraficheFamigliaProv soggetto = new AnagraficheFamigliaProv();
            soggetto.setNome(cursor.getString(cursor.getColumnIndex("nome")));
            soggetto.setCognome(cursor.getString(cursor.getColumnIndex("cognome")));
            soggetto.setRelazione(cursor.getString(cursor.getColumnIndex("relazione")));
            soggetto.setCodRelazione(cursor.getInt(cursor.getColumnIndex("codice_relazione")));
            soggetto.setIdPersona(cursor.getInt(cursor.getColumnIndex("id_persona")));
            soggetto.setAccertamentoPK(idAccertamento);
            soggetto.setDataNasOut(cursor.getString(cursor.getColumnIndex("data_nascita_out")));
            list.add(soggetto);
        }
        cursor.close();

        return list;
    }

    /**
     * Same mapping for subjects linked through soggetti_coabitazione_dest_accertamneti.
     */
    public List<AnagraficheCoabitazioneDest> getAnagraficheCoabitazioneDest(int idAccertamento){
        Cursor cursor;
        List<AnagraficheCoabitazioneDest> list = new ArrayList<>();

        String query = "select * " +
                "from soggetti where id_persona in (select id_soggetto_scda from soggetti_coabitazione_dest_accertamneti where id_accertamento_scda = %d ) " +
                " order by codice_relazione;";

        query = String.format(query, idAccertamento);

        cursor = db.rawQuery(query, null);

        while (cursor.moveToNext()){
            AnagraficheCoabitazioneDest soggetto = new AnagraficheCoabitazioneDest();
            soggetto.setNome(cursor.getString(cursor.getColumnIndex("nome")));
            soggetto.setCognome(cursor.getString(cursor.getColumnIndex("cognome")));
            soggetto.setRelazione(cursor.getString(cursor.getColumnIndex("relazione")));
            soggetto.setCodRelazione(cursor.getInt(cursor.getColumnIndex("codice_relazione")));
            soggetto.setIdPersona(cursor.getInt(cursor.getColumnIndex("id_persona")));
            soggetto.setAccertamentoPK(idAccertamento);
            soggetto.setDataNasOut(cursor.getString(cursor.getColumnIndex("data_nascita_out")));
            list.add(soggetto);
        }
        cursor.close();

        return list;
    }

    /**
     * Ids of accertamenti not yet uploaded. caricato IS NULL is tested separately because NULL
     * never equals 0.
     */
    public List<Integer> getIdAccertamenti(){
        List<Integer> idList = new ArrayList<>();
        Cursor cursor;
        String query = "SELECT id_accertamento FROM accertamento WHERE caricato = 0 OR caricato IS NULL ;";
        cursor = db.rawQuery(query, null);
        while(cursor.moveToNext()){
            idList.add(cursor.getInt(cursor.getColumnIndex("id_accertamento")));
        }
        cursor.close();
        return idList;
    }

    // True when any visit or report is stored only locally and still has to be uploaded
    public boolean isSomethingToUp(){

        // count works as a flag: once any query finds rows it stays 1. Pending visits are checked,
        // and so are seven verbale tables; verbale_accertamento_cambio is not among those queried
        // here.
        int count = 0;
        Cursor cursor, cursor1, cursor2, cursor3, cursor4, cursor5, cursor6, cursor7;

        String query = "select * from visite_accertamenti where locale = 1 ;";
        cursor = db.rawQuery(query, null);
        if(cursor.getCount() > 0){
            count = 1;
        }

        query = "select * from verbale_accertamento_convivenza where locale = 1 and cache = 0 ;";
        cursor1 = db.rawQuery(query, null);
        if(count > 0 || cursor1.getCount() > 0){
            count = 1;
        }

        query = "select * from verbale_accertamento_iscrizione where locale = 1 and cache = 0 ;";
        cursor2 = db.rawQuery(query, null);
        if(count > 0 || cursor2.getCount() > 0){
            count = 1;
        }

        query = "select * from verbale_cancellazione_da_cambio where locale = 1 and cache = 0 ;";
        cursor3 = db.rawQuery(query, null);
        if(count > 0 || cursor3.getCount() > 0){
            count = 1;
        }

        query = "select * from verbale_cancellazione where locale = 1 and cache = 0 ;";
        cursor4 = db.rawQuery(query, null);
        if(count > 0 || cursor4.getCount() > 0){
            count = 1;
        }

        query = "select * from verbale_irreperibilità where locale = 1 and cache = 0 ;";
        cursor5 = db.rawQuery(query, null);
        if(count > 0 || cursor5.getCount() > 0){
            count = 1;
        }

        query = "select * from verbale_iscrizione_ufficio where locale = 1 and cache = 0 ;";
        cursor6 = db.rawQuery(query, null);
        if(count > 0 || cursor6.getCount() > 0){
            count = 1;
        }

        query = "select * from verbale_cittadinanza where locale = 1 and cache = 0 ;";
        cursor7 = db.rawQuery(query, null);
        if(count > 0 || cursor7.getCount() > 0){
            count = 1;
        }

        // The eight cursors are closed only at the end, so every query runs even after an earlier
        // one has found rows.
        cursor.close();
        cursor1.close();
        cursor2.close();
        cursor3.close();
        cursor4.close();
        cursor5.close();
        cursor6.close();
        cursor7.close();

        return count > 0;
    }

    /**
     * True when no accertamento has caricato 0 or NULL, the same condition that getIdAccertamenti
     * lists.
     */
    public boolean areAllAccertamentiUploaded(){
        Cursor cursor;
        String query = "SELECT id_accertamento FROM accertamento WHERE caricato = 0 OR caricato IS NULL ;";
        cursor = db.rawQuery(query, null);

        boolean uploaded = cursor.getCount() <= 0;
        cursor.close();
        return uploaded;
    }

    /**
     * Reads the verbale for the accertamento's type and reports it uploaded when its locale flag
     * is false. Returns false when the accertamento or the pratica is missing, or when no reader
     * applies: a type not listed, or CAMBIO with a cod_tipo other than 1 or 2.
     */
    public boolean isVerableCaricato(int idAccertamento){

        Accertamento accertamento = fetchAccertamento(idAccertamento);
        if(accertamento == null)
            return false;
        Pratica pratica = DBOperation.getInstance().fetchPratica(idAccertamento);
        if(pratica == null)
            return false;
        TipoVerbale tipo = TipiPratica.getTipoVerbale(pratica.getTipo());
        IscrizioneModel verbale = null;
        switch (tipo){
            case ISCRIZIONE:
                verbale = fetchVerbaleIscrizione(idAccertamento);
                break;

            case CAMBIO:
                if(accertamento.getCod_tipo() == 1)
                    verbale = fetchVerbaleIscrizione(idAccertamento);
                else if(accertamento.getCod_tipo() == 2)
                    verbale = fetchVerbaleCancCamb(idAccertamento);
                break;

            case IRREPERIBILITA:
                verbale = fetchIrreperibilita(idAccertamento);
                break;

            case ISCRIZIONEUFFICIO:
                verbale = fetchIscrizioneUfficio(idAccertamento);
                break;

            case CITTADINANZA:
                verbale = fetchCittadinanza(idAccertamento);
                break;

            case CANCELLAZIONE:
                verbale = fetchVerbaleCancellazione(idAccertamento);
                break;

            case CONVIVENZADIFATTO:
                verbale = fetchVerbaleConvivenza(idAccertamento);
                break;

            case CANCELLAZIONEDACAMBIO:
                verbale = fetchVerbaleCancCamb(idAccertamento);
                break;

            default:
                break;
        }

        if(verbale == null)
            return false;

        // The readers return a model even when no row is stored, and then the model's own default
        // for locale decides the answer.
        return !verbale.isLocale();
    }

    /**
     * Undoes a verbale but keeps the accertamento. It clears the verbale row and the non-resident
     * links, the photos and their folder, other residents, professions and answers, then sets
     * stato to 0 and note_integrative to empty. deleteVerbale runs first because it needs the
     * pratica link, which this method keeps. Visits are kept too.
     */
    public void annullaVerbale(int idAccertamento){
        deleteVerbale(idAccertamento);
        deleteAllPhoto(idAccertamento);
        deleteAllAltrePersone(idAccertamento);
        deleteAllProfessioni(idAccertamento);
        resetAltreRisposte(idAccertamento);
        setAccertamentoAnnullato(idAccertamento);
        insertNote(idAccertamento, "");

    }

    /**
     * Drops the pending note of one access line. updateNote calls this before writing the
     * replacement row.
     */
    public void deleteAccessoUpload(int idIndirizzo, int ordineRiga){
        db.delete("AccessoUpload", "id_indirizzo = " + idIndirizzo + " AND ordine_riga = " + ordineRiga, null);
    }

    /**
     * Drops every pending access note of an address.
     */
    public void deleteAccessoUpload(int idIndirizzo){
        db.delete("AccessoUpload", "id_indirizzo = " + idIndirizzo, null);
    }

    /**
     * Passing null as the where clause makes delete remove every row of the table.
     */
    private void deleteTable(String tableName) {
        db.delete(tableName, null, null);
    }

    /**
     * Removes every stored notification.
     */
    public void deleteNotifiche() {
        deleteTable("notifica");
    }

    /**
     * The argument is matched against idNotifica.
     */
    public void deleteNotifica(int idPratica) {
        String whereClause = "idNotifica = " + idPratica;
        db.delete("notifica", whereClause, null);
    }

    /**
     * Empties the outcome catalogue filled by insertEsito.
     */
    public void deleteNotificheEsito() {
        deleteTable("NotificheEsiti");
    }

    /**
     * Removes every stored notification outcome.
     */
    public void deleteEsitiNotifiche() {
        deleteTable("esitoNotifica");
    }

    /**
     * Removes the outcome row of one notification.
     */
    public void deleteEsitoNotifica(int idNotifica) {
        db.delete("esitoNotifica", "id_notifica = " + idNotifica, null);
    }

    /**
     * Deletes one resident by its id, the value read back by fetchAltrePersone.
     */
    public void deleteAltraPersona(AltrePersoneModel persona) {
        db.delete("altre_persone", "id = " + persona.getIdAltraPersona(), null);
    }

    /**
     * Removes every stored visit.
     */
    public void deleteVisite() {
        deleteTable("visite_accertamenti");
    }

    /**
     * Removes every other-resident row of the accertamento; annullaVerbale uses this.
     */
    public void deleteAllAltrePersone(int idAccertamento){
        db.delete("altre_persone", "accertamento_pk = " + idAccertamento, null);
    }

    /**
     * Empties value_risposta on every question of the accertamento and keeps the questions
     * themselves.
     */
    public void resetAltreRisposte(int idAccertamento){
        ContentValues cv = new ContentValues();

        cv.put("value_risposta", "");
        db.update("domande_aggiuntive_accertamenti", cv, "accertamento_pk = " + idAccertamento, null);
    }

    /**
     * Deletes one profession by its id.
     */
    public void deleteProfessione(ProfessioneModel professione) {
        db.delete("professioni", "id = " + professione.getIdProfessione(), null);
    }

    /**
     * Removes every profession row of the accertamento.
     */
    public void deleteAllProfessioni(int idAccertamento){
        db.delete("professioni", "accertamento_pk = " + idAccertamento, null);
    }

    /**
     * The argument is an accertamento key: it goes to fetchPratica and fetchAccertamento and is
     * matched against accertamento_pk. The pratica type picks the table, and CAMBIO is split by
     * cod_tipo. person_non_risiede rows are removed in every case, even when no pratica is linked.
     */
    public void deleteVerbale(int idPratica) {

        Pratica pratica = fetchPratica(idPratica);
        Accertamento accertamento = fetchAccertamento(idPratica);

        if (pratica != null) {

            TipoVerbale tipoVerbale = TipiPratica.getTipoVerbale(pratica.getTipo());

            switch (tipoVerbale) {

                case ISCRIZIONE:
                    deleteVerbaleAccertamento(idPratica);
                    break;
                case CAMBIO:
                    // The accertamento row must exist here, because cod_tipo is read from it.
                    if (accertamento.getCod_tipo() == 1) {
                        deleteVerbaleAccertamento(idPratica);
                    } else {
                        deleteVerbaleCancellazioneCambioAccertamento(idPratica);
                    }
                    break;
                case IRREPERIBILITA:
                    deleteVerbaleIrreperiblitàAccertamento(idPratica);
                    break;
                case ISCRIZIONEUFFICIO:
                    deleteVerbaleIscrizioneUfficioAccertamento(idPratica);
                    break;
                case CITTADINANZA:
                    deleteVerbaleCittadinanzaAccertamento(idPratica);
                    break;
                case CANCELLAZIONE:
                    deleteVerbaleCancellazioneAccertamento(idPratica);
                    break;
                case CONVIVENZADIFATTO:
                    deleteVerbaleConvivenzaAccertamento(idPratica);
                    break;
                case CANCELLAZIONEDACAMBIO:
                    deleteVerbaleCancellazioneCambioAccertamento(idPratica);
                    break;
                default:
                    break;
            }

        }

        db.delete("person_non_risiede", "id_accertamento = " + idPratica, null);

    }

    /**
     * Deletes the iscrizione verbale row keyed by accertamento_pk.
     */
    public void deleteVerbaleAccertamento(int idPratica) {
        db.delete("verbale_accertamento_iscrizione", "accertamento_pk = " + idPratica, null);
    }

    public void deleteVerbaleCambioAccertamento(int idPratica) {
        db.delete("verbale_accertamento_cambio", "accertamento_pk = " + idPratica, null);
    }

    /**
     * Deletes the cancellazione da cambio verbale row, used both for that type and for CAMBIO with
     * a cod_tipo other than 1.
     */
    public void deleteVerbaleCancellazioneCambioAccertamento(int idPratica) {
        db.delete("verbale_cancellazione_da_cambio", "accertamento_pk = " + idPratica, null);
    }

    public void deleteVerbaleConvivenzaAccertamento(int idPratica) {
        db.delete("verbale_accertamento_convivenza", "accertamento_pk = " + idPratica, null);
    }

    public void deleteVerbaleCancellazioneAccertamento(int idPratica) {
        db.delete("verbale_cancellazione", "accertamento_pk = " + idPratica, null);
    }

    public void deleteVerbaleIrreperiblitàAccertamento(int idPratica) {
        db.delete("verbale_irreperibilità", "accertamento_pk = " + idPratica, null);
    }

    public void deleteVerbaleIscrizioneUfficioAccertamento(int idPratica) {
        db.delete("verbale_iscrizione_ufficio", "accertamento_pk = " + idPratica, null);
    }

    public void deleteVerbaleCittadinanzaAccertamento(int idPratica) {
        db.delete("verbale_cittadinanza", "accertamento_pk = " + idPratica, null);
    }

    /**
     * type picks the table: 0 cancellazione da cambio, 1 convivenza, 2 cancellazione, 3 and 4
     * iscrizione, 5 irreperibilità, 6 cittadinanza. Any other value deletes nothing.
     */
    public void deleteAccertamentoCaricato(int idPratica, int type) {

        switch (type) {
            case 0:
                db.delete("verbale_cancellazione_da_cambio", "accertamento_pk = " + idPratica, null);
                break;
            case 1:
                db.delete("verbale_accertamento_convivenza", "accertamento_pk = " + idPratica, null);
                break;
            case 2:
                db.delete("verbale_cancellazione", "accertamento_pk = " + idPratica, null);
                break;
            case 3:
                db.delete("verbale_accertamento_iscrizione", "accertamento_pk = " + idPratica, null);
                break;
            case 4:
                db.delete("verbale_accertamento_iscrizione", "accertamento_pk = " + idPratica, null);
                break;
            case 5:
                db.delete("verbale_irreperibilità", "accertamento_pk = " + idPratica, null);
                break;
            case 6:
                db.delete("verbale_cittadinanza", "accertamento_pk = " + idPratica, null);
                break;
        }
    }

    /**
     * Removes every visit of one accertamento, matched on the accertametno_pk column.
     */
    public void deleteVisite(int idAccertamento){
        db.delete("visite_accertamenti", "accertametno_pk = " + idAccertamento, null);
    }

    /**
     * Removes an accertamento and every row that hangs on it, then prunes subjects and pratiche
     * that nothing references any more. The row is fetched first because its id_indirizzo is
     * needed for the Accesso tables, and deleteVerbale runs before the pratica_accertamento link
     * is gone, since it finds the verbale type through that link. The accertamento must exist, or
     * getId_indirizzo is called on null.
     */
    public void deleteAccertamento(int pkAccertamento) {
        Accertamento accertamento = fetchAccertamento(pkAccertamento, false);
        deleteVerbale(pkAccertamento);
        deleteAllPhoto(pkAccertamento);
        db.delete("visite_accertamenti", "accertametno_pk = " + pkAccertamento, null);
        db.delete("soggetti_accertamenti", "id_accertamento_sa = " + pkAccertamento, null);
        db.delete("soggetti_famiglia_dest_accertamneti", "id_accertamento_sfda = " + pkAccertamento, null);
        db.delete("soggetti_coabitazione_dest_accertamneti", "id_accertamento_scda = " + pkAccertamento, null);
        db.delete("soggetti_anagrafiche_fam_prov_accertamenti", "id_accertamento_safpc = " + pkAccertamento, null);
        db.delete("altre_persone", "accertamento_pk = " + pkAccertamento, null);
        db.delete("professioni", "accertamento_pk = " + pkAccertamento, null);
        db.delete("Accesso", "id_indirizzo = " + accertamento.getId_indirizzo(),null);
        db.delete("AccessoUpload", "id_indirizzo = " + accertamento.getId_indirizzo(),null);
        deleteInfoAccertatore(pkAccertamento);
        db.delete("domande_aggiuntive_accertamenti", "accertamento_pk = " + pkAccertamento, null);
        db.delete("pratica_accertamento", "accertamento_pk = " + pkAccertamento, null);
        // The accertamento row goes last among the direct deletes, after all the rows that point
        // to it.
        db.delete("accertamento", "id_accertamento = " + pkAccertamento, null);

        // Remove people and practices no longer referenced by any accertamento
        String where = " id_persona not in ( select id_soggetto_sa from soggetti_accertamenti) " +
                " and id_persona not in ( select id_soggetto_sfda from soggetti_famiglia_dest_accertamneti) " +
                " and id_persona not in ( select id_soggetto_safpc from soggetti_anagrafiche_fam_prov_accertamenti) " +
                " and id_persona not in ( select id_soggetto_scda from soggetti_coabitazione_dest_accertamneti) ";

        // A person survives only while at least one of the four link tables still references them.
        db.delete("soggetti", where, null);

        where = " id_pratica not in ( select pratica_pk from pratica_accertamento) ";

        // Deletes every pratica left without a pratica_accertamento link, including any left over
        // from earlier deletions.
        db.delete("pratica", where, null);
    }

    /**
     * Deletes the pratiche linked to the accertamento but leaves the link rows in
     * pratica_accertamento.
     */
    public void deletePratica(int idAccertamento) {
        db.delete("pratica", "id_pratica" +
                " in (" + String.format("select pratica_pk from pratica_accertamento where accertamento_pk = %d ", idAccertamento) + ")", null);
    }

    /**
     * Removes the non-resident links of one accertamento.
     */
    public void deletePersoneNonRisiede(int idAccertamento) {
        db.delete("person_non_risiede", "id_accertamento = " + idAccertamento, null);
    }

    /**
     * Removes completed accertamenti whose iscrizione verbale is more than seven days old, then
     * prunes unlinked subjects, pratiche and accertamenti.
     */
    public void deleteVecchiAccertamenti() {
        Cursor cursor;

        // Completed accertamenti older than seven days
        String query = "SELECT * FROM accertamento AS A JOIN verbale_accertamento_iscrizione AS V ON A.id_accertamento" +
                " = V.accertamento_pk where (stato <> 0) and data_accertamento < date('now', '-7 days') ;";

        // Only accertamenti that have a verbale_accertamento_iscrizione row are considered, and
        // stato <> 0 excludes stato 0. date('now', '-7 days') yields YYYY-MM-DD text, which is
        // compared as text with data_accertamento.
        cursor = db.rawQuery(query, null);

        while (cursor.moveToNext()) {
            deleteAccertamento(cursor.getInt(cursor.getColumnIndex("id_accertamento")));
        }
        cursor.close();

        String where = " id_persona not in ( select id_soggetto_sa from soggetti_accertamenti) " +
                " and id_persona not in ( select id_soggetto_sfda from soggetti_famiglia_dest_accertamneti) " +
                " and id_persona not in ( select id_soggetto_safpc from soggetti_anagrafiche_fam_prov_accertamenti) " +
                " and id_persona not in ( select id_soggetto_scda from soggetti_coabitazione_dest_accertamneti) ";

        db.delete("soggetti", where, null);

        where = " id_pratica not in ( select pratica_pk from pratica_accertamento) ";

        db.delete("pratica", where, null);

        where = " id_accertamento not in ( select accertamento_pk from pratica_accertamento) " +
                " and id_accertamento not in ( select id_accertamento_sa from soggetti_accertamenti ) " +
                " and id_accertamento not in ( select id_accertamento_sfda from soggetti_famiglia_dest_accertamneti ) " +
                " and id_accertamento not in ( select id_accertamento_scda from soggetti_coabitazione_dest_accertamneti ) ";

        // Finally drops every accertamento row that appears in none of the four link tables.
        db.delete("accertamento", where, null);

    }

    /**
     * Removes every subject link of one accertamento while keeping the subjects.
     */
    public void deleteRelazioni(int accertamentoId) {
        db.delete("soggetti_accertamenti", "id_accertamento_sa = " + accertamentoId, null);
    }

    public void deleteVecchieRelazioni() {
        Cursor cursor;
        String query = "select * " +
                "from soggetti where id_persona in (select id_soggetto_sa from soggetti_accertamenti where id_accertamento_sa = %d ) " +
                " order by codice_relazione;";

        cursor = db.rawQuery(query, null);

        while (cursor.moveToNext()) {
            deleteRelazioni(cursor.getInt(cursor.getColumnIndex("id_accertamento")));
        }
    }

    /**
     * Matches the visit by accertamento and the exact data string, the same pair insertVisita uses
     * as its key; data is bound as an argument.
     */
    public void deleteVisita(Visita visita) {
        db.delete("visite_accertamenti", "accertametno_pk = " + visita.getPkAccertamento() + " AND data = ?", new String[]{String.valueOf(visita.getData())});
    }

    /**
     * Removes the info accertatore rows whose id_pratica equals the argument.
     */
    public void deleteInfoAccertatore(int idPratica) {
        db.delete("info_accertatore", "id_pratica = " + idPratica, null);
    }

    /**
     * Deletes EFFETTUATI accertamenti whose caricato is 1, then every DA_EFFETTUARE accertamento.
     * Both lists come from fetchAccertamenti, so the contract's where clause applies to each.
     */
    public void deleteAllSyncedAndNotDone() {
        List<ListaAccertamentiViewModel> efList = fetchAccertamenti(FiltriAccertamenti.EFFETTUATI);

        for (ListaAccertamentiViewModel ef : efList) {
            if (ef.getCaricato() == 1)
                deleteAccertamento(ef.getPkAccertamento());
        }

        List<ListaAccertamentiViewModel> daList = fetchAccertamenti(FiltriAccertamenti.DA_EFFETTUARE);

        for (ListaAccertamentiViewModel da : daList) {
            deleteAccertamento(da.getPkAccertamento());
        }
    }

    /**
     * Empties every table this class uses, including notifications and the timer, then removes the
     * base photo folder from storage.
     */
    public void deleteAll() {
        deleteTable("info_accertatore");
        deleteTable("soggetti_accertamenti");
        deleteTable("soggetti_coabitazione_dest_accertamneti");
        deleteTable("soggetti_famiglia_dest_accertamneti");
        deleteTable("soggetti_anagrafiche_fam_prov_accertamenti");
        deleteTable("soggetti");
        deleteTable("altre_persone");
        deleteTable("professioni");
        deleteTable("domande_aggiuntive_accertamenti");
        deleteTable("verbale_accertamento_iscrizione");
        deleteTable("verbale_cancellazione_da_cambio");
        deleteTable("verbale_accertamento_convivenza");
        deleteTable("verbale_cancellazione");
        deleteTable("verbale_accertamento_cambio");
        deleteTable("verbale_irreperibilità");
        deleteTable("verbale_iscrizione_ufficio");
        deleteTable("verbale_cittadinanza");
        deleteTable("visite_accertamenti");
        deleteTable("pratica_accertamento");
        deleteTable("pratica");
        deleteTable("Accesso");
        deleteTable("AccessoUpload");
        deleteTable("Timer");
        // These calls use db.delete with a null where clause, which has the same effect as
        // deleteTable.
        db.delete("photo_accertamenti", null, null);
        db.delete("person_non_risiede", null, null);
        db.delete("accertamento", null, null);
        db.delete("notifica", null, null);
        db.delete("NotificheEsiti", null, null);
        db.delete("esitoNotifica", null, null);

        FolderUtility.deleteDirectory(PhotoHelper.getAccertamentiBaseFolder());
    }
}
