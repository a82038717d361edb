package it.zendetro.accertamobile.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import it.zendetro.accertamobile.database.contract.AccertamentoContract;
import it.zendetro.accertamobile.models.Accertamento;
import it.zendetro.accertamobile.models.DomandeAggiuntiveAccertamento;
import it.zendetro.accertamobile.models.PersonNonRisiede;
import it.zendetro.accertamobile.models.Pratica;
import it.zendetro.accertamobile.models.Soggetto;
import it.zendetro.accertamobile.models.Verbali.CancellazioneDaCambioModel;
import it.zendetro.accertamobile.models.Verbali.CancellazioneModel;
import it.zendetro.accertamobile.models.Verbali.CittadinanzaModel;
import it.zendetro.accertamobile.models.Verbali.ConvivenzaDiFattoModel;
import it.zendetro.accertamobile.models.Verbali.IrreperibilitaModel;
import it.zendetro.accertamobile.models.Verbali.IscrizioneUfficioModel;
import it.zendetro.accertamobile.models.Visita;
import it.zendetro.accertamobile.models.codici.TipiPratica;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.enums.QuestionType;
import it.zendetro.accertamobile.utils.enums.TipoVerbale;
import it.zendetro.accertamobile.utils.enums.Trasferimento;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the local SQLite database. Each instance opens its own writable connection and
 * issues raw queries against fixed table and column names.
 */
public class DBOperation {

    /**
     * The database opens while the instance is being built, through the application context, so
     * this class must not be created before the application context is available.
     */
    private SQLiteDatabase db = new DBHelper(Application.getStaticApplicationContext()).getWritableDatabase();

    /**
     * Returns the visits of one accertamento, newest first by data. locale and modificata are true
     * only when the stored value is exactly 1. The list is empty when there are no rows.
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
     * Returns all extra questions of one accertamento ordered by pkid, each with its answer and
     * group number.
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
     * Returns id_indirizzo from the first matching accertamento row, or -1 when there is none.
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
     * Reads only the first row of the group. The returned object gets the question, pkid and type.
     * It does not get risposta or desc_integrazione, which the list loaders do fill.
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
     * The query has no ORDER BY, so rows in a group come back in whatever order SQLite returns
     * them.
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
     * Matches on the exact question text and fills the same subset of fields as the group-based
     * lookup.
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
     * Marks the accertamento itself with stato 2, which resetErroriUpload turns back to 0.
     */
    public void setErroreUploadNotDone(int id) {
        ContentValues values = new ContentValues();
        values.put("stato", 2);
        db.update("accertamento",
                values, "id_accertamento = " + id,
                null);
    }

    /**
     * Sets locale to 2 on the outcome record of this accertamento. Upload queries only pick rows
     * with locale = 1, so this takes the record out of the upload queue until resetErroriUpload
     * runs. Nothing changes when either the accertamento or its pratica is missing.
     */
    public void setErroreUpload(int id) {
        Accertamento accertamento = fetchAccertamento(id);
        if (accertamento == null) return;
        Pratica pratica = DBOperation.getInstance().fetchPratica(id);
        if (pratica == null) return;
        ContentValues values = new ContentValues();
        String table = "";
        String idAtt = "";
        // The target table depends on the pratica type, not on the accertamento itself.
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
                // For CAMBIO, cod_tipo picks the side of the move. 1 updates the iscrizione record
                // and 2 updates the cancellazione da cambio record.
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
        // The outcome tables key their rows by accertamento_pk, which holds the same id as
        // id_accertamento.
        db.update(table, values, idAtt + " = " + id, null);
    }

    /**
     * Reverses both error markers. Every outcome row with locale above 1 goes back to 1, so it
     * counts as pending again. Every accertamento with stato 2 goes back to 0.
     */
    public void resetErroriUpload(){
        // Both arrays are read in step by the fixed loop of 8, so they must stay the same length
        // and in the same order.
        String atts[] = new String[]{"locale", "locale", "locale", "locale", "locale", "locale", "locale", "locale"};
        // This list also includes verbale_accertamento_cambio, which setErroreUpload never writes.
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
     * Returns 0 when the count query yields no row.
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
     * A row is pending when locale = 1 and cache = 0. The result sums those rows across the eight
     * outcome tables. For example, 2 cancellazione rows and 3 cittadinanza rows give 5.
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
     * Returns the accertamento_pk of one pending outcome, or -1 when none is pending. The tables
     * are checked in array order, so the first table with a pending row wins. Within a table there
     * is no ORDER BY, so the row SQLite returns first is the one used.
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

        // Each entry names the key column for the query at the same index.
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
     * Loads every pending cancellazione da cambio outcome. The esito comes from the parent
     * accertamento row, not from the outcome table. The extra questions are loaded with a separate
     * query for each row.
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
     * Returns null when this accertamento has no pending cancellazione da cambio row. That
     * includes a row that is flagged with an error or already cached.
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
     * Same pending filter as the other single-outcome loaders. Returns null when no row matches.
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
     * Besides the common fields, this loads the address check and the residence flags from the
     * cittadinanza row.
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
     * The occupants flag in this table is stored as persone_abitano_qui_bool, while the other
     * outcome tables name it persone_abitano_bool.
     */
    public CancellazioneModel fetchEsitoCancellazione(int pkAccertamento) {
        Cursor cursor = db.rawQuery(String.
                format("select * from verbale_cancellazione where locale = 1 and cache = 0 AND accertamento_pk = %d;",
                        pkAccertamento), null);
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
            // The stored integer cod_trasferimento is turned into a Trasferimento value.
            // des_trasferimento keeps the free-text description next to it.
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
     * Loads the pending convivenza outcome for one accertamento, or returns null when there is
     * none.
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
     * Lists each appointment date once. Rows whose data_appuntamento is '@' are left out.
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
     * Collects every id first and closes the cursor before any fetchSoggetto call, so no nested
     * query runs while this cursor is open. The result follows the order the rows were read.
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
}
