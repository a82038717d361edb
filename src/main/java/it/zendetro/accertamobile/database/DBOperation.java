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

/**
 * Database access layer of the app: reads and writes notifications, notification outcomes,
 * accertamenti and the related verbale records.
 */
public class DBOperation {

    private SQLiteDatabase db;
    private static DBOperation dbOperation;

    /**
     * This opens the writable database once with the application context. The handle stays open
     * for the life of the instance.
     */
    private DBOperation(){db = new DBHelper(Application.getStaticApplicationContext()).getWritableDatabase();
    }

    /**
     * Writes between this call and endQuery form one transaction. The call must always be paired
     * with endQuery, or the transaction stays open on the shared handle.
     */
    public void startQuery(){
        db.beginTransaction();
    }

    public void endQuery(){
        // This must follow startQuery on this shared instance. The transaction is always marked
        // successful, so everything written since startQuery is committed and nothing is rolled
        // back here. The finally block closes the transaction even if marking it throws.
        try {
            db.setTransactionSuccessful();
        }finally{
            db.endTransaction();
        }
    }

    /**
     * This creates the instance on first use. All callers share one database handle and so one
     * transaction state.
     */
    public static DBOperation getInstance(){
        if(dbOperation == null)
            dbOperation = new DBOperation();
        return dbOperation;
    }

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
        // insert returns -1 on failure, so any negative id triggers an update keyed on idNotifica
        // with the same values.
        if(rowId < 0)
            db.update("notifica", content, "idNotifica = " + notifica.getIdNotifica(), null);

    }

    public List<Notifica> fetchListaNotifiche(){

        List<Notifica> notificheList = new ArrayList<>();
        Cursor cursor = db.rawQuery(NotificheContract.selectAll, null);

        while(cursor.moveToNext())
            notificheList.add(fetchNotifica(cursor.getInt(cursor.getColumnIndex("idNotifica"))));

        cursor.close();
        return notificheList;

    }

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

        // The order clause is appended straight after the chosen select, so none of the contract
        // selects may end with a semicolon.
        selectQuery += NotificheContract.getOrderDefault() + ";";
        Cursor cursor = db.rawQuery(selectQuery, null);
        List<ListaNotificheViewModel> notificheList = new ArrayList<>();

        while(cursor.moveToNext()) {

            int idNotifica = cursor.getInt(cursor.getColumnIndex("idNotifica"));
            ListaNotificheViewModel lnvm = new ListaNotificheViewModel();
            // Each list entry needs a second query by id. A null from fetchNotifica would throw on
            // the next line, so every id returned by the filter must exist in notifica.
            Notifica notifica = fetchNotifica(idNotifica);
            lnvm.setNominativoDestinatario(notifica.getNominativoDestinatario());
            lnvm.setIdNotifica(idNotifica);
            lnvm.setDestinatarioGenerico(notifica.getDestinatarioGenerico());
            lnvm.setTipoAtto(notifica.getTipoAtto());
            // The status comes from the esitoNotifica table, not from the notifica row.
            lnvm.setStatoEsito(fetchStatoEsitoByNotifica(idNotifica));
            lnvm.setNumeroNotifica(notifica.getNumeroNotifica());
            lnvm.setDataNotifica(notifica.getDataRegistrazioneNotifica());
            lnvm.setAnnoNotifica(notifica.getAnnoNotifica());
            notificheList.add(lnvm);
        }

        cursor.close();
        return notificheList;
    }

    public Notifica fetchNotifica(int idNotifica){

        Notifica notifica = null;
        // selectNotifica is a format string that takes the id as its single integer argument.
        String q = String.format(NotificheContract.selectNotifica, idNotifica);
        Cursor cursor = db.rawQuery(q, null);

        // Only the first matching row is read. With no match the method returns null.
        if(cursor.moveToFirst()){

            notifica = new Notifica();
            notifica.setAnnoNotifica(cursor.getInt(cursor.getColumnIndex("annoNotifica")));
            notifica.setCapDestinatario(cursor.getInt(cursor.getColumnIndex("capDestinatario")));
            notifica.setComuneDestinatario(cursor.getString(cursor.getColumnIndex("comuneDestinatario")));
            // Dates stored with formatForDB are turned back into the server format when read.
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

        // Only the first outcome row for the notifica decides the status.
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

    public void setNotificaDDPosition(int idNotifica, int i){

        ContentValues content = new ContentValues();
        content.put("posizione_dd", i);
        // This updates only the row with this idNotifica. If no such row exists, nothing changes.
        db.update("notifica", content, "idNotifica = " + idNotifica, null);

    }

    public void insertEsito(Esito esito){

        ContentValues content = new ContentValues();
        content.put("id_esito", esito.getIdEsito());
        content.put("codice", esito.getCodice());
        content.put("articolo", esito.getArticolo());
        content.put("descrizione", esito.getDescrizione());

        // There is no update fallback here. If the insert fails it returns -1, and any existing
        // row keeps its old values.
        db.insert("NotificheEsiti", null, content);

    }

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

    public List<Esito> fetchEsiti(){

        List<Esito> esitoList = new ArrayList<>();
        // The list is ordered by codice. Each row is read again through fetchEsito by its id.
        String selectQuery = "select * from NotificheEsiti order by codice;";
        Cursor cursor = db.rawQuery(selectQuery, null);
        while(cursor.moveToNext())
            esitoList.add(fetchEsito(cursor.getInt(cursor.getColumnIndex("id_esito"))));

        cursor.close();
        return esitoList;

    }

    public void insertEsitoNotifica(EsitoNotifica esitoNotifica){

        ContentValues content = new ContentValues();
        content.put("id_esito", esitoNotifica.getIdEsito());
        content.put("id_notifica", esitoNotifica.getIdNotifica());
        content.put("luogo_esito", esitoNotifica.getLuogoEsito());
        content.put("note_esito", esitoNotifica.getNoteEsito());
        content.put("ricevente_esito", esitoNotifica.getRiceventeEsito());
        // locale is put as a boolean, which SQLite stores as 1 or 0.
        content.put("locale", esitoNotifica.isLocale());
        content.put("data_esito", esitoNotifica.getDataEsito());

        // If the row clashes on a unique key, replace deletes the old row and inserts this one.
        // Columns not set here go back to their defaults instead of keeping old values.
        db.replace("esitoNotifica", null, content);

    }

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
            // On write, data_esito is stored exactly as the model holds it, but it is read back
            // through formatFromDB.
            notifica.setDataEsito(DateUtility.formatFromDB(cursor.getString(cursor.getColumnIndex("data_esito"))));

            // formatFromDB can yield null. Callers always get a string from this method, and it is
            // empty when there is no usable date.
            if(notifica.getDataEsito() == null)
                notifica.setDataEsito("");
        }
        cursor.close();
        return notifica;

    }

    public List<EsitoNotifica> fetchEsitiNotifiche(){

        List<EsitoNotifica> esitiList = new ArrayList<>();
        Cursor cursor = db.rawQuery(EsitoNotificaContract.selectAll, null);

        while(cursor.moveToNext())
            esitiList.add(fetchEsitoNotifica(cursor.getInt(cursor.getColumnIndex("id_notifica"))));
        cursor.close();
        return esitiList;

    }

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
        // Booleans are stored as 1 or 0 in this table.
        values.put("coabitazione", a.isCoabitazione() ? 1 : 0);
        values.put("data_richiesta", DateUtility.formatForDB(a.getDataRichiesta()));
        values.put("esito", a.isEsito() ? 1 : 0);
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
        // The update uses the same values as the failed insert, so repeated downloads overwrite
        // every field listed above.
        if(rowId < 0)
            db.update("accertamento", values, "id_accertamento = " + a.getIdAccertamento(), null);

        // Child visits and additional questions are written after the parent row exists. Both
        // getters must return non-null lists; an empty list simply writes nothing.
        for(Visita v : a.getVisite())
            insertVisita(v);

        for(DomandeAggiuntiveAccertamento da : a.getDomandeAggiuntive())
            insertDomanda(da);

    }

    public void setAccertamentoAnnullato(int idAccertamento){

        ContentValues values = new ContentValues();
        // Stato 0 is also the value written by resetEsito.
        values.put("stato", 0);
        db.update("accertamento", values, "id_accertamento = " + idAccertamento, null);

    }

    public void setAccertamentoDDPosition(int idAccertamento, int i){

        ContentValues content = new ContentValues();
        content.put("posizione_dd", i);
        db.update("accertamento", content, "id_accertamento = " + idAccertamento, null);

    }

    /**
     * Stato is 1 for a positive outcome and -1 for a negative one. For example, esito true writes
     * esito 1 and stato 1, while esito false writes esito 0 and stato -1.
     */
    public void setAccertamentoCompletato(int idAccertamento, boolean esito){

        ContentValues values = new ContentValues();
        values.put("esito", esito ? 1 : 0);
        values.put("stato", esito ? 1 : -1);
        db.update("accertamento", values, "id_accertamento = " + idAccertamento, null);

    }

    public void setNoteAccertatore(int idAccertamento, String note){

        ContentValues values = new ContentValues();
        values.put("note_accertatore", note);
        db.update("accertamento", values, "id_accertamento = " + idAccertamento, null);

    }

    /**
     * This writes the same stato value, 0, as setAccertamentoAnnullato, so an annulled
     * accertamento and a reset one cannot be told apart by stato alone.
     */
    public void resetEsito(int idAccertamento){
        ContentValues values = new ContentValues();
        values.put("esito", 0);
        values.put("stato", 0);
        db.update("accertamento", values, "id_accertamento = " + idAccertamento, null);
    }

    /**
     * This builds the column values for a convivenza verbale. Every page flag is stored as 1 or 0,
     * while the three *_bool fields are put as booleans.
     */
    private ContentValues getConvivenzVerbale(ConvivenzaDiFattoModel cdf){

        ContentValues values = new ContentValues();


        values.put("locale", cdf.isLocale() ? 1 : 0);
        values.put("cache", cdf.isCache() ? 1 : 0);
        values.put("accertamento_pk", cdf.getPkAccertamento());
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
     * This builds the column values for a cancellazione verbale, with each page flag stored as 1
     * or 0.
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
     * This builds the column values for an irreperibilità verbale, with each page flag stored as 1
     * or 0.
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
     * This builds the column values for an iscrizione verbale, with each page flag stored as 1 or
     * 0.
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
     * This builds the column values for a cittadinanza verbale, which has six _p and three _t page
     * flags, each stored as 1 or 0.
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

}
