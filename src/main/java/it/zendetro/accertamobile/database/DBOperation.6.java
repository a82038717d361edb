package it.zendetro.accertamobile.database;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import it.zendetro.accertamobile.database.contract.AccertamentoContract;
import it.zendetro.accertamobile.models.Accertamento;
import it.zendetro.accertamobile.models.Soggetto;
import it.zendetro.accertamobile.models.Verbali.CambioModel;
import it.zendetro.accertamobile.models.Verbali.CancellazioneModel;
import it.zendetro.accertamobile.models.Verbali.CittadinanzaModel;
import it.zendetro.accertamobile.models.Verbali.ConvivenzaDiFattoModel;
import it.zendetro.accertamobile.models.Verbali.IrreperibilitaModel;
import it.zendetro.accertamobile.models.Verbali.IscrizioneModel;
import it.zendetro.accertamobile.models.Verbali.IscrizioneUfficioModel;
import it.zendetro.accertamobile.models.Visita;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.enums.Trasferimento;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads verbali, visits and subjects from the local SQLite database and turns each row into its
 * model. All methods share one connection. Every read looks its column up by name, so a renamed
 * column makes getColumnIndex return -1 and the read then fails.
 */
public class DBOperation {

    /**
     * The database is opened once for each instance, through the application context rather than a
     * caller's context. The writable handle is also used for these reads.
     */
    private SQLiteDatabase db = new DBHelper(Application.getStaticApplicationContext()).getWritableDatabase();


    /**
     * Never returns null. When no subject has this id_persona, the result is a Soggetto with no
     * fields set. If several rows match, only the first is read.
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
     * Returns null when no pending cambio row exists for this accertamento. If several rows match,
     * only the first is read. This mapping must stay in step with fetchEsitiCambioDaCaricare,
     * which fills the same fields for every pending row.
     */
    public CambioModel fetchEsitoCambioDaCaricare(int accertamentoPk){
        CambioModel cambioModel = null;
        // Only verbali with locale = 1 and cache = 0 are returned. The key is an int inlined with
        // %d, so only a number reaches the SQL text.
        Cursor cursor = db.rawQuery(String.format("select * from verbale_accertamento_cambio where locale = 1 and cache = 0 AND accertamento_pk = %d;",
                accertamentoPk), null);
        if(cursor.moveToFirst()){
            cambioModel = new CambioModel();
            int pkAccertamento = cursor.getInt(cursor.getColumnIndex("accertamento_pk"));
            // The esito is taken from the accertamento record, not from the verbale row. The
            // helper lookups here and below run while this cursor is still open.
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
            // Other people, professions and extra questions live in their own tables. They are
            // loaded by the accertamento key read from this row.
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
     * Returns null when no pending iscrizione row exists for this accertamento, and only the first
     * match is read. This mapping must stay in step with fetchEsitiIscrizioneDaCaricare.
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
     * Returns every pending irreperibilità verbale, or an empty list when there are none. With no
     * ORDER BY, the order is whatever SQLite returns.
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
     * Pending cittadinanza verbali load the address and residence flags but not other people or
     * professions.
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
     * Returns every pending cancellazione verbale, or an empty list. The order is not fixed.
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
            // The stored cod_trasferimento is mapped through Trasferimento. The free-text
            // description is kept alongside it.
            cancellazioneModel.setTrasferimento(Trasferimento.getTrasfermento(cursor.getInt(cursor.getColumnIndex("cod_trasferimento"))));
            cancellazioneModel.setDes_trasferimento(cursor.getString(cursor.getColumnIndex("des_trasferimento")));
            cancellazioneModel.setOsservazioni(cursor.getString(cursor.getColumnIndex("osservazioni")));
            cancellazioneModel.setAltreDomande(fetchDomandeAggiuntive(pkAccertamento));
            // In this table the column is named persone_abitano_qui_bool, unlike
            // persone_abitano_bool in the other verbale tables.
            cancellazioneModel.setPersoneAbitanoQuiBool(cursor.getInt(cursor.getColumnIndex("persone_abitano_qui_bool")));
            cancellazioneModels.add(cancellazioneModel);
        }
        cursor.close();
        return cancellazioneModels;
    }


    /**
     * Returns every pending convivenza di fatto verbale, or an empty list. Only the address,
     * residence flags, notes and extra questions are loaded.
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
     * Bulk form of fetchEsitoCambioDaCaricare. For each pending row it runs one accertamento
     * lookup and three extra queries (other people, professions, extra questions). With n rows
     * that makes 1 + 4n queries, so 10 pending rows cost 41 queries.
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
     * Bulk form of fetchEsitoIscrizioneDaCaricare, with the same field mapping and the same
     * per-row extra queries.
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
     * Visits are filtered only on locale = 1; there is no cache flag here. The locale and
     * modificata flags are not filled on these models.
     */
    public List<Visita> fetchVisiteDaCaricare(){
        List<Visita> visite = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from visite_accertamenti where locale = 1 ;", null);
        while (cursor.moveToNext()){
            Visita visita = new Visita();
            // The key column is named accertametno_pk in visite_accertamenti. The filter in
            // fetchVisiteDaCaricare(int) uses the same name, and both must change with the schema.
            visita.setPkAccertamento(cursor.getInt(cursor.getColumnIndex("accertametno_pk")));
            visita.setData(cursor.getString(cursor.getColumnIndex("data")));
            visita.setNote(cursor.getString(cursor.getColumnIndex("note")));
            visite.add(visita);
        }
        cursor.close();
        return visite;
    }
    /**
     * Returns every visit, local or not, with the locale and modificata flags set.
     */
    public List<Visita> fetchAllVisite(){
        List<Visita> visite = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from visite_accertamenti ;", null);
        while (cursor.moveToNext()){
            Visita visita = new Visita();
            visita.setPkAccertamento(cursor.getInt(cursor.getColumnIndex("accertametno_pk")));
            visita.setData(cursor.getString(cursor.getColumnIndex("data")));
            visita.setNote(cursor.getString(cursor.getColumnIndex("note")));
            // Only a stored 1 counts as true. Any other value, such as 0 or 2, gives false.
            visita.setLocale(cursor.getInt(cursor.getColumnIndex("locale")) == 1);
            visita.setModificata(cursor.getInt(cursor.getColumnIndex("modificata")) == 1);
            visite.add(visita);
        }
        cursor.close();
        return visite;
    }

    /**
     * The query text comes from AccertamentoContract. It must select a column named
     * id_accertamento, or the read below fails. Returns an empty list when nothing is left to
     * perform.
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
     * Same as fetchVisiteDaCaricare() but limited to one accertamento. The key is an int inlined
     * with %d.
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


}
