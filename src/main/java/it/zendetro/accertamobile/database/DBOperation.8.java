package it.zendetro.accertamobile.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import it.zendetro.accertamobile.models.Accertamento;
import it.zendetro.accertamobile.models.AnagraficheCoabitazioneDest;
import it.zendetro.accertamobile.models.AnagraficheFamigliaDest;
import it.zendetro.accertamobile.models.AnagraficheFamigliaProv;
import it.zendetro.accertamobile.models.Pratica;
import it.zendetro.accertamobile.models.Verbali.AltrePersoneModel;
import it.zendetro.accertamobile.models.Verbali.IscrizioneModel;
import it.zendetro.accertamobile.models.Verbali.ProfessioneModel;
import it.zendetro.accertamobile.models.Visita;
import it.zendetro.accertamobile.models.codici.TipiPratica;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.PhotoHelper;
import it.zendetro.accertamobile.utils.enums.FiltriAccertamenti;
import it.zendetro.accertamobile.utils.enums.TipoVerbale;
import it.zendetro.accertamobile.viewmodels.ListaAccertamentiViewModel;
import it.zendetro.maggioliutility.smasini_library.FolderUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the local SQLite store. Every query and write in this class goes through the
 * single writable handle below.
 */
public class DBOperation {

    /**
     * Opened once per instance from the application context, so the handle does not depend on any
     * activity's lifetime.
     */
    private SQLiteDatabase db = new DBHelper(Application.getStaticApplicationContext()).getWritableDatabase();

    /**
     * Subjects linked to the accertamento through soggetti_famiglia_dest_accertamneti, ordered by
     * codice_relazione. The list is empty when there are none.
     */
    public List<AnagraficheFamigliaDest> getAnagraficheFamigliaDest(int idAccertamento){
        Cursor cursor;
        List<AnagraficheFamigliaDest> list = new ArrayList<>();

        String query = "select * " +
                "from soggetti where id_persona in (select id_soggetto_sfda from soggetti_famiglia_dest_accertamneti where id_accertamento_sfda = %d ) " +
                " order by codice_relazione;";

        // The id is an int formatted with %d, so only digits reach the SQL text.
        query = String.format(query, idAccertamento);

        cursor = db.rawQuery(query, null);

        while (cursor.moveToNext()){
            AnagraficheFamigliaDest soggetto = new AnagraficheFamigliaDest();
            soggetto.setNome(cursor.getString(cursor.getColumnIndex("nome")));
            soggetto.setCognome(cursor.getString(cursor.getColumnIndex("cognome")));
            soggetto.setRelazione(cursor.getString(cursor.getColumnIndex("relazione")));
            soggetto.setCodRelazione(cursor.getInt(cursor.getColumnIndex("relazione")));
            soggetto.setIdPersona(cursor.getInt(cursor.getColumnIndex("id_persona")));
            soggetto.setAccertamentoPK(idAccertamento);
            soggetto.setDataNasOut(cursor.getString(cursor.getColumnIndex("data_nascita_out")));
            list.add(soggetto);
        }
        cursor.close();

        return list;
    }

    /**
     * Same shape as getAnagraficheFamigliaDest, reading the provenance family link table.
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
            soggetto.setCodRelazione(cursor.getInt(cursor.getColumnIndex("relazione")));
            soggetto.setIdPersona(cursor.getInt(cursor.getColumnIndex("id_persona")));
            soggetto.setAccertamentoPK(idAccertamento);
            soggetto.setDataNasOut(cursor.getString(cursor.getColumnIndex("data_nascita_out")));
            list.add(soggetto);
        }
        cursor.close();

        return list;
    }

    /**
     * Same shape as getAnagraficheFamigliaDest, reading the cohabitation link table.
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
            soggetto.setCodRelazione(cursor.getInt(cursor.getColumnIndex("relazione")));
            soggetto.setIdPersona(cursor.getInt(cursor.getColumnIndex("id_persona")));
            soggetto.setAccertamentoPK(idAccertamento);
            soggetto.setDataNasOut(cursor.getString(cursor.getColumnIndex("data_nascita_out")));
            list.add(soggetto);
        }
        cursor.close();

        return list;
    }

    /**
     * Accertamenti not yet uploaded. A NULL caricato counts as not uploaded, the same as 0.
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

        // Used as a flag: once any table has a pending row it stays 1.
        int count = 0;
        Cursor cursor, cursor1, cursor2, cursor3, cursor4, cursor5, cursor6, cursor7;

        String query = "select * from visite_accertamenti where locale = 1 ;";
        cursor = db.rawQuery(query, null);
        if(cursor.getCount() > 0){
            count = 1;
        }

        // Reports count only when cache is 0. Visits count whenever locale is 1.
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

        cursor7.close();

        return count > 0;
    }

    /**
     * Uses the same condition as getIdAccertamenti, so it is true exactly when that list would be
     * empty.
     */
    public boolean areAllAccertamentiUploaded(){
        Cursor cursor;
        String query = "SELECT id_accertamento FROM accertamento WHERE caricato = 0 OR caricato IS NULL ;";
        cursor = db.rawQuery(query, null);

        return cursor.getCount() <= 0;
    }

    /**
     * True only when the accertamento, its pratica and its report all exist and the report is no
     * longer marked locale. Any missing piece yields false.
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

            // Here only cod_tipo 1 or 2 selects a report. Other values leave verbale null, so the
            // method returns false.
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

        return !verbale.isLocale();
    }

    /**
     * Resets the accertamento to a blank state. The report, photos, other people and professions
     * are removed, answers are emptied, the accertamento is marked annullato and its note is set
     * to an empty string.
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
     * Removes a single upload row, identified by the address and ordine_riga together.
     */
    public void deleteAccessoUpload(int idIndirizzo, int ordineRiga){
        db.delete("AccessoUpload", "id_indirizzo = " + idIndirizzo + " AND ordine_riga = " + ordineRiga, null);
    }

    /**
     * Removes every upload row for the address, whatever its ordine_riga.
     */
    public void deleteAccessoUpload(int idIndirizzo){
        db.delete("AccessoUpload", "id_indirizzo = " + idIndirizzo, null);
    }

    private void deleteTable(String tableName) {
        db.delete(tableName, null, null);
    }

    public void deleteNotifiche() {
        deleteTable("notifica");
    }

    public void deleteNotifica(int idPratica) {
        String whereClause = "idNotifica = " + idPratica;
        db.delete("notifica", whereClause, null);
    }

    public void deleteNotificheEsito() {
        deleteTable("NotificheEsiti");
    }

    public void deleteEsitiNotifiche() {
        deleteTable("esitoNotifica");
    }

    public void deleteEsitoNotifica(int idNotifica) {
        db.delete("esitoNotifica", "id_notifica = " + idNotifica, null);
    }

    public void deleteAltraPersona(AltrePersoneModel persona) {
        db.delete("altre_persone", "id = " + persona.getIdAltraPersona(), null);
    }

    public void deleteVisite() {
        deleteTable("visite_accertamenti");
    }

    public void deleteAllAltrePersone(int idAccertamento){
        db.delete("altre_persone", "accertamento_pk = " + idAccertamento, null);
    }

    /**
     * The question rows are kept and only their answer is blanked, so the same questions appear
     * again after a reset.
     */
    public void resetAltreRisposte(int idAccertamento){
        ContentValues cv = new ContentValues();

        cv.put("value_risposta", "");
        db.update("domande_aggiuntive_accertamenti", cv, "accertamento_pk = " + idAccertamento, null);
    }

    public void deleteProfessione(ProfessioneModel professione) {
        db.delete("professioni", "id = " + professione.getIdProfessione(), null);
    }

    public void deleteAllProfessioni(int idAccertamento){
        db.delete("professioni", "accertamento_pk = " + idAccertamento, null);
    }

    /**
     * Picks the report table from the pratica type. When no pratica exists, only the
     * person_non_risiede rows are removed.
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
                // For CAMBIO, cod_tipo 1 means the iscrizione table and any other value means
                // cancellazione da cambio.
                case CAMBIO:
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

        // Runs whether or not a pratica was found.
        db.delete("person_non_risiede", "id_accertamento = " + idPratica, null);

    }

    public void deleteVerbaleAccertamento(int idPratica) {
        db.delete("verbale_accertamento_iscrizione", "accertamento_pk = " + idPratica, null);
    }

    public void deleteVerbaleCambioAccertamento(int idPratica) {
        db.delete("verbale_accertamento_cambio", "accertamento_pk = " + idPratica, null);
    }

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
     * Type codes map to report tables: 0 cancellazione da cambio, 1 convivenza, 2 cancellazione, 3
     * and 4 iscrizione, 5 irreperibilità, 6 cittadinanza. Any other value deletes nothing, and
     * verbale_iscrizione_ufficio has no code.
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

    public void deleteVisite(int idAccertamento){
        db.delete("visite_accertamenti", "accertametno_pk = " + idAccertamento, null);
    }

    /**
     * Deletes one accertamento and everything hanging off it. The row is fetched first because the
     * Accesso and AccessoUpload rows are keyed by its id_indirizzo, which cannot be read once the
     * accertamento row is gone.
     */
    public void deleteAccertamento(int pkAccertamento) {
        Accertamento accertamento = fetchAccertamento(pkAccertamento, false);
        deleteVerbale(pkAccertamento);
        deleteAllPhoto(pkAccertamento);
        db.delete("visite_accertamenti", "accertametno_pk = " + pkAccertamento, null);
        // The four subject link tables must be cleared before the orphan sweep below, otherwise
        // the not-in subqueries would still see this accertamento's subjects.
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
        // Must run before the pratica sweep, which keeps any pratica still referenced in
        // pratica_accertamento.
        db.delete("pratica_accertamento", "accertamento_pk = " + pkAccertamento, null);
        db.delete("accertamento", "id_accertamento = " + pkAccertamento, null);

        // Remove people and practices no longer referenced by any accertamento
        String where = " id_persona not in ( select id_soggetto_sa from soggetti_accertamenti) " +
                " and id_persona not in ( select id_soggetto_sfda from soggetti_famiglia_dest_accertamneti) " +
                " and id_persona not in ( select id_soggetto_safpc from soggetti_anagrafiche_fam_prov_accertamenti) " +
                " and id_persona not in ( select id_soggetto_scda from soggetti_coabitazione_dest_accertamneti) ";

        // A subject is removed only when no link table references it, so people shared with
        // another accertamento survive.
        db.delete("soggetti", where, null);

        where = " id_pratica not in ( select pratica_pk from pratica_accertamento) ";

        db.delete("pratica", where, null);
    }

    /**
     * Deletes every pratica linked to this accertamento. The pratica_accertamento rows themselves
     * are left in place.
     */
    public void deletePratica(int idAccertamento) {
        db.delete("pratica", "id_pratica" +
                " in (" + String.format("select pratica_pk from pratica_accertamento where accertamento_pk = %d ", idAccertamento) + ")", null);
    }

    public void deletePersoneNonRisiede(int idAccertamento) {
        db.delete("person_non_risiede", "id_accertamento = " + idAccertamento, null);
    }

    /**
     * Removes finished accertamenti that have an iscrizione report, then sweeps orphans.
     * Accertamenti without a row in verbale_accertamento_iscrizione are never selected here.
     */
    public void deleteVecchiAccertamenti() {
        Cursor cursor;

        // Completed accertamenti older than seven days
        String query = "SELECT * FROM accertamento AS A JOIN verbale_accertamento_iscrizione AS V ON A.id_accertamento" +
                " = V.accertamento_pk where (stato <> 0) and data_accertamento < date('now', '-7 days') ;";

        // The date test compares text against SQLite's date('now', '-7 days') in UTC, so
        // data_accertamento must be stored as yyyy-MM-dd. On the 10th the bound is the 3rd, so a
        // row dated the 2nd is removed and one dated the 3rd is kept.
        cursor = db.rawQuery(query, null);

        while (cursor.moveToNext()) {
            deleteAccertamento(cursor.getInt(cursor.getColumnIndex("id_accertamento")));
        }
        cursor.close();

        // Repeated here so orphans are swept even when the loop above deleted nothing.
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

        // An accertamento is kept while it has a pratica link or a link in any of the three tables
        // checked. The fam_prov link table is not consulted.
        db.delete("accertamento", where, null);

    }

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
     * The date is bound as an argument and matched on the text of String.valueOf(getData()), so
     * the stored value must have that exact form.
     */
    public void deleteVisita(Visita visita) {
        db.delete("visite_accertamenti", "accertametno_pk = " + visita.getPkAccertamento() + " AND data = ?", new String[]{String.valueOf(visita.getData())});
    }

    public void deleteInfoAccertatore(int idPratica) {
        db.delete("info_accertatore", "id_pratica = " + idPratica, null);
    }

    /**
     * Completed accertamenti are removed only when caricato is 1. Every accertamento still to be
     * done is removed regardless of its state.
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
     * Empties every local table and then deletes the photo folder on disk. Nothing here is scoped
     * to one accertamento.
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
        db.delete("photo_accertamenti", null, null);
        db.delete("person_non_risiede", null, null);
        db.delete("accertamento", null, null);
        db.delete("notifica", null, null);
        db.delete("NotificheEsiti", null, null);
        db.delete("esitoNotifica", null, null);

        FolderUtility.deleteDirectory(PhotoHelper.getAccertamentiBaseFolder());
    }

}
