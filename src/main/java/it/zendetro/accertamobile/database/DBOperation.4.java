package it.zendetro.accertamobile.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import it.zendetro.accertamobile.database.contract.AccertamentoContract;
import it.zendetro.accertamobile.database.contract.AccessoContract;
import it.zendetro.accertamobile.models.Accertamento;
import it.zendetro.accertamobile.models.Accesso;
import it.zendetro.accertamobile.models.AccessoUpload;
import it.zendetro.accertamobile.models.Pratica;
import it.zendetro.accertamobile.models.UserTime;
import it.zendetro.accertamobile.models.Verbali.AltrePersoneModel;
import it.zendetro.accertamobile.models.Verbali.CambioModel;
import it.zendetro.accertamobile.models.Verbali.CancellazioneModel;
import it.zendetro.accertamobile.models.Verbali.ConvivenzaDiFattoModel;
import it.zendetro.accertamobile.models.Verbali.ProfessioneModel;
import it.zendetro.accertamobile.models.VisuraRecente;
import it.zendetro.accertamobile.models.codici.TipiPratica;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.DateUtility;
import it.zendetro.accertamobile.utils.PhotoHelper;
import it.zendetro.accertamobile.utils.enums.AccessoType;
import it.zendetro.accertamobile.utils.enums.FiltriAccertamenti;
import it.zendetro.accertamobile.viewmodels.ListaAccertamentiViewModel;
import it.zendetro.maggioliutility.smasini_library.FileUtility;
import it.zendetro.maggioliutility.smasini_library.FolderUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DBOperation {

    /**
     * Each instance opens its own writable database when it is constructed; nothing in this class
     * closes it.
     */
    private SQLiteDatabase db = (new DBHelper(Application.getStaticApplicationContext())).getWritableDatabase();

    public void saveTime() {
        // Keeps the Timer table at no more than one row: any previous time is cleared before the
        // current time is written.
        if (fetchTime() != null) {
            removeTime();
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("time", DateUtility.formatDateToString(new Date()));
        this.db.insert("Timer", null, contentValues);
    }

    private void removeTime() {
        this.db.delete("Timer", "", null);
    }

    /**
     * Reads only the first row; returns null when the table is empty.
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
        if (visureDaEliminare.size() > 0) {
            for (VisuraRecente vecchia : visureDaEliminare) {
                deleteVisuraRecente(vecchia.getIdPersona());
            }
        }
        // This loop checks only the rows deleted above. If the new person's id was among them, the
        // method returns without inserting. An id that sits in the first 20 is not checked here.
        for (VisuraRecente vecchia : visureDaEliminare) {
            if (vecchia.getIdPersona() == visuraRecente.getIdPersona()) {
                return;
            }
        }
        this.db.insert("VisuraRecente", null, contentValues);
    }

    public void deleteVisuraRecente(int i) {
        this.db.delete("VisuraRecente", "id = " + i, null);
    }

    /**
     * z selects the rows ranked 21 to 60 by ascending data (the set insertVisuraRecente deletes).
     * Without z it returns the first 20.
     */
    public List<VisuraRecente> fetchVisureRecenti(boolean z) {
        ArrayList arrayList = new ArrayList();
        Cursor rawQuery = this.db.rawQuery(z ? "SELECT * FROM VisuraRecente ORDER BY data ASC LIMIT 40 OFFSET 20;" : "SELECT * FROM VisuraRecente ORDER BY data ASC LIMIT 20;", null);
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

    public CambioModel fetchVerbaleCambio(int pkAccertamento) {
        CambioModel verbale = (CambioModel) fetchVerbale(String.format("select * from %s where accertamento_pk = %d ;", "verbale_accertamento_cambio", pkAccertamento), new CambioModel(), pkAccertamento);
        // Additional questions are attached after the base record is read, keyed by the same
        // accertamento pk.
        verbale.setAltreDomande(fetchDomandeAggiuntive(pkAccertamento));
        return verbale;
    }

    public CancellazioneModel fetchVerbaleCancellazione(int pkAccertamento) {
        CancellazioneModel verbale = fetchCancellazioneModel(String.format("select * from %s where accertamento_pk = %d ;", "verbale_cancellazione", pkAccertamento), new CancellazioneModel(), pkAccertamento);
        verbale.setAltreDomande(fetchDomandeAggiuntive(pkAccertamento));
        return verbale;
    }

    public ConvivenzaDiFattoModel fetchVerbaleConvivenza(int pkAccertamento) {
        ConvivenzaDiFattoModel verbale = fetchVerbaleConvivenza(String.format("select * from %s where accertamento_pk = %d ;", "verbale_accertamento_convivenza", pkAccertamento), new ConvivenzaDiFattoModel(), pkAccertamento);
        verbale.setAltreDomande(fetchDomandeAggiuntive(pkAccertamento));
        return verbale;
    }

    public List<AltrePersoneModel> fetchAltrePersone(int i) {
        ArrayList arrayList = new ArrayList();
        // Newest entries first, by descending id. relazione_bool is read as an int and passed
        // through unchanged.
        Cursor rawQuery = this.db.rawQuery(String.format("select * from %s where %s = %d order by %s desc ;", "altre_persone", "accertamento_pk", Integer.valueOf(i), "id"), null);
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

    public List<ProfessioneModel> fetchProfessioni(int i) {
        ArrayList arrayList = new ArrayList();
        // Joins each professione to its subject through id_persona = id_soggetto_sa and keeps
        // those whose id_accertamento_sa matches. Results follow order_soggetto.
        Cursor rawQuery = this.db.rawQuery(String.format("select * from %s inner join %s on %s.%s=%s.%s where %s = %d  ORDER BY order_soggetto", "professioni", "soggetti_accertamenti", "soggetti_accertamenti", "id_soggetto_sa", "professioni", "id_persona", "id_accertamento_sa", Integer.valueOf(i)), null);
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
        // TUTTI, PANORAMICHE and INCOMPLETI_CHECK run their select unchanged, without the shared
        // where clause and default ordering. INCOMPLETI uses the same select as INCOMPLETI_CHECK
        // but gets both appended, so the two filters can return different rows.
        if (filtriAccertamenti == FiltriAccertamenti.TUTTI || filtriAccertamenti == FiltriAccertamenti.PANORAMICHE || filtriAccertamenti == FiltriAccertamenti.INCOMPLETI_CHECK) {
            query = select;
        } else {
            query = select + AccertamentoContract.getWhereClause() + AccertamentoContract.getOrderDefault() + ";";
        }
        ArrayList arrayList = new ArrayList();
        Cursor rawQuery = this.db.rawQuery(query, null);
        while (rawQuery.moveToNext()) {
            int i = rawQuery.getInt(rawQuery.getColumnIndex("id_accertamento"));
            ListaAccertamentiViewModel listaAccertamentiViewModel = new ListaAccertamentiViewModel();
            // Every listed row triggers further queries: the full accertamento (which also loads
            // its visits) and its pratica. Large lists therefore cost several queries per row.
            Accertamento accertamento = fetchAccertamento(i);
            listaAccertamentiViewModel.setCodTipo(accertamento.getCod_tipo());
            listaAccertamentiViewModel.setStatoAccertamento(accertamento.getStatoAccertamento());
            listaAccertamentiViewModel.setIndirizzo(accertamento.getIndirizzo());
            listaAccertamentiViewModel.setZonatura(accertamento.getZonatura());
            listaAccertamentiViewModel.setPkAccertamento(i);
            // The locale flag is true exactly when caricato is 0. getAccertamentoCaricato selects
            // the complementary set, caricato other than 0.
            listaAccertamentiViewModel.setLocale(accertamento.getCaricato() == 0);
            listaAccertamentiViewModel.setId_indirizzo(accertamento.getId_indirizzo());
            listaAccertamentiViewModel.setOrarioAppuntamento(accertamento.getOrarioAppuntamento());
            listaAccertamentiViewModel.setDataAppuntamento(accertamento.getDataAppuntamento());
            listaAccertamentiViewModel.setTipo_configurazione(accertamento.getTipo_configurazione());
            listaAccertamentiViewModel.setCaricato(accertamento.getCaricato());
            listaAccertamentiViewModel.setPanoramica_locale(accertamento.isPanoramica_locale());
            listaAccertamentiViewModel.setDataDownload(accertamento.getDataDownload());
            Pratica pratica = fetchPratica(i);
            // Without a pratica, the row keeps no tipo verbale, descrizione, data or numero
            // pratica. Callers must allow for those fields being unset.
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
     * Returns null when no row has this id. If more than one row matched, the last one read would
     * be returned.
     */
    public ListaAccertamentiViewModel fetchListaAccertamentiViewModel(int i) {
        // %d is formatted with the default locale here, while the other queries use String.format
        // without a locale.
        Cursor rawQuery = this.db.rawQuery(String.format(Locale.getDefault(), "SELECT * FROM accertamento where id_accertamento = %d ;", i), null);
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

    public void deleteAccessiFromIndirizzo(int i) {
        this.db.delete("Accesso", "id_indirizzo = " + i, null);
    }

    public List<Accesso> fetchAccessi(int id_indirizzo) {
        ArrayList arrayList = new ArrayList();
        // Rows come back in ordine_riga order, which callers rely on for display order.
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
     * Returns the distinct values of one column (interno, piano or scala) for the address, sorted
     * ascending, to feed the filter choices.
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
     * The query text, including how the map's values are combined, is built entirely by
     * AccessoContract.selectByMap.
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

    public void deleteAllPhoto(int accertamentoPk) {
        // The photo folder is deleted only when at least one row was removed. Files on disk for an
        // accertamento with no photo rows are left in place.
        if (this.db.delete("photo_accertamenti", "accertamento_pk = " + accertamentoPk, null) > 0) {
            FolderUtility.deleteDirectory(PhotoHelper.getAccertamentoFolder(accertamentoPk));
        }
    }

    public void deletePhoto(String photoPath, int accertamentoPk) {
        // The path is bound as an argument rather than concatenated into the clause. The file is
        // removed only if a matching row existed, so a path unknown to the table is never deleted
        // from disk.
        if (this.db.delete("photo_accertamenti", "accertamento_pk = " + accertamentoPk + " AND photo = ?", new String[]{String.valueOf(photoPath)}) > 0) {
            FileUtility.deleteFile(photoPath);
        }
    }

    /**
     * Returns the first row matching both keys, or null when none does.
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

    public Accertamento fetchAccertamento(int i) {
        return fetchAccertamento(i, false);
    }

    public Accertamento fetchAccertamento(int i, boolean z) {
        Cursor rawQuery = this.db.rawQuery(String.format("SELECT * FROM accertamento where id_accertamento = %d ;", i), null);
        Accertamento accertamento = null;
        if (rawQuery.moveToFirst()) {
            accertamento = new Accertamento();
            accertamento.setIdAccertamento(rawQuery.getInt(rawQuery.getColumnIndex("id_accertamento")));
            accertamento.setNumero(rawQuery.getInt(rawQuery.getColumnIndex("numero_accertamento")));
            accertamento.setDescrizioneEsito(rawQuery.getString(rawQuery.getColumnIndex("descrizione_esito")));
            accertamento.setNominativo(rawQuery.getString(rawQuery.getColumnIndex("nominativo")));
            // Flag columns are stored as integers; only the value 1 reads as true, so any other
            // value, including null, reads as false.
            accertamento.setEsito(rawQuery.getInt(rawQuery.getColumnIndex("esito")) == 1);
            accertamento.setStatoAccertamentoByInteger(rawQuery.getInt(rawQuery.getColumnIndex("stato")));
            accertamento.setIndirizzo(rawQuery.getString(rawQuery.getColumnIndex("indirizzo")));
            accertamento.setZonatura(rawQuery.getString(rawQuery.getColumnIndex("zonatura")));
            accertamento.setComune(rawQuery.getString(rawQuery.getColumnIndex("comune")));
            accertamento.setCoabitazione(rawQuery.getInt(rawQuery.getColumnIndex("coabitazione")) == 1);
            accertamento.setTerminiScaduti(rawQuery.getInt(rawQuery.getColumnIndex("termini_scaduti")) == 1);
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
            // Photos are loaded only on request. Visits are loaded for every found row, after the
            // cursor is closed, so two cursors are never open at once here.
            if (z) {
                accertamento.setPhotos(fetchPhotoAccertamento(i));
            }
        }
        rawQuery.close();
        // Returns null when no row has this id; visits are only attached to a found record.
        if (accertamento != null) {
            accertamento.setVisite(fetchVisite(i));
        }
        return accertamento;
    }

    public List<String> fetchPhotoAccertamento(int i) {
        ArrayList arrayList = new ArrayList();
        Cursor rawQuery = this.db.rawQuery(String.format("SELECT * FROM photo_accertamenti WHERE accertamento_pk = %d", i), null);
        while (rawQuery.moveToNext()) {
            arrayList.add(rawQuery.getString(rawQuery.getColumnIndex("photo")));
        }
        rawQuery.close();
        return arrayList;
    }

    /**
     * Only the id is filled in on each returned object; the remaining fields stay at their
     * defaults.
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

}
