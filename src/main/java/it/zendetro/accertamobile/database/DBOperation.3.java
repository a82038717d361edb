package it.zendetro.accertamobile.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import it.zendetro.accertamobile.models.AnagraficheCoabitazioneDest;
import it.zendetro.accertamobile.models.AnagraficheFamigliaDest;
import it.zendetro.accertamobile.models.AnagraficheFamigliaProv;
import it.zendetro.accertamobile.models.Soggetto;
import it.zendetro.accertamobile.models.Verbali.CambioModel;
import it.zendetro.accertamobile.models.Verbali.CancellazioneDaCambioModel;
import it.zendetro.accertamobile.models.Verbali.CancellazioneModel;
import it.zendetro.accertamobile.models.Verbali.CittadinanzaModel;
import it.zendetro.accertamobile.models.Verbali.ConvivenzaDiFattoModel;
import it.zendetro.accertamobile.models.Verbali.IrreperibilitaModel;
import it.zendetro.accertamobile.models.Verbali.IscrizioneModel;
import it.zendetro.accertamobile.models.Verbali.IscrizioneUfficioModel;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.enums.Trasferimento;

/**
 * Reads and writes assessment data through one writable SQLite handle, opened when the instance is
 * built. Each new instance creates its own DBHelper and opens the database again. Every query
 * below builds its SQL with %d from an int key, so the WHERE clause only ever holds a number.
 */
public class DBOperation {

    /**
     * Instanza del database
     */
    private SQLiteDatabase db = new DBHelper(Application.getStaticApplicationContext()).getWritableDatabase();

    /**
     * Stores a destination-family member as a Soggetto, then links it to its assessment. Tax code
     * and birthplace are set to empty strings rather than left null.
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

        // The subject goes in before the link row because the link refers to it by idPersona, the
        // same value given to the Soggetto as its id.
        this.insertSoggetto(s);

        ContentValues values = new ContentValues();
        values.put("id_accertamento_sfda", anagraficheFamigliaDest.getAccertamentoPK());
        values.put("id_soggetto_sfda", anagraficheFamigliaDest.getIdPersona());

        // The table and column names must match the schema exactly as spelled here, or the insert
        // writes nothing.
        this.db.insert("soggetti_famiglia_dest_accertamneti", null, values);
    }

    /**
     * Same steps as the family variant, but the link goes to the cohabitation table with the _scda
     * columns.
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

        // The table name must match the schema spelling exactly.
        this.db.insert("soggetti_coabitazione_dest_accertamneti", null, values);
    }

    /**
     * Same steps again, with the link stored in the origin-family table and the _safpc columns.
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
     * Fills the given model from the first row of sql and ignores any further rows. With no row,
     * the model keeps the values it came with. Flag columns count as true only when they hold
     * exactly 1, so 0, 2 or any other value reads as false.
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

        // This runs whether or not a row was found, so the caller's key always replaces the
        // accertamento_pk read from the row.
        irreperibilitaModel.setPkAccertamento(accertamentoPK);

        c.close();

        return irreperibilitaModel;
    }

    /**
     * Same pattern as the irreperibilita reader: first row only, flags true only at 1, and the
     * caller's key set last.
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

        // This always overwrites the key read from the row with accertamentoPK.
        iscrizioneUfficioModel.setPkAccertamento(accertamentoPK);

        c.close();

        return iscrizioneUfficioModel;
    }

    /**
     * The *_bool columns here are passed on as raw integers instead of being compared with 1, so
     * whatever value is stored reaches the model unchanged.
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

        // This runs after the row is read, so the caller's key always wins.
        cittadinanzaModel.setPkAccertamento(accertamentoPK);

        c.close();

        return cittadinanzaModel;
    }

    /**
     * Same as the cittadinanza reader, but with fewer page flags and the same four raw *_bool
     * integers.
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

        // This always overwrites the row's accertamento_pk with the caller's key.
        convivenzaDiFattoModel.setPkAccertamento(accertamentoPK);

        c.close();

        return convivenzaDiFattoModel;
    }

    /**
     * On a fresh cursor, moveToNext lands on the first row, just as moveToFirst does. Unlike the
     * readers above, the caller's key is set only when no row exists. A found row keeps its own
     * accertamento_pk.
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
     * Same first-row and else-only key rule as fetchCancDaCambio. The transfer is read both as a
     * code, mapped through Trasferimento, and as its stored description.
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

            // In this table the column is persone_abitano_qui_bool, not persone_abitano_bool as in
            // the other verbale tables.
            cancellazioneModel.setPersoneAbitanoQuiBool(c.getInt(c.getColumnIndex("persone_abitano_qui_bool")));

        } else {
            cancellazioneModel.setPkAccertamento(accertamentoPK);
        }

        c.close();

        return cancellazioneModel;
    }


    /**
     * Shared reader for iscrizione rows and their CambioModel subtype. Related lists come from
     * separate queries and are loaded only when a row exists. Otherwise they keep whatever the
     * model already held.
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
            // This nested query runs while cursor c is still open. It is keyed by the
            // accertamentoPK parameter, not by the accertamento_pk read from the row.
            iscrizioneModel.setAltrePersone(this.fetchAltrePersone(accertamentoPK));

            iscrizioneModel.setTipoPossessoCod(c.getInt(c.getColumnIndex("tipo_possesso_codice")));
            iscrizioneModel.setTipoPossessoDesc(c.getString(c.getColumnIndex("tipo_possesso_descrizione")));
            iscrizioneModel.setTipoAbitazioneCod(c.getInt(c.getColumnIndex("tipo_abitazione_codice")));
            iscrizioneModel.setTipoAbitazioneDesc(c.getString(c.getColumnIndex("tipo_abitazione_descrizione")));
            iscrizioneModel.setTipoAbitazioneOss(c.getString(c.getColumnIndex("tipo_abitazione_osservazioni")));
            iscrizioneModel.setMotivoTrasferimentoCod(c.getInt(c.getColumnIndex("motivo_trasferimento_codice")));
            iscrizioneModel.setMotivoTrasferimentoDesc(c.getString(c.getColumnIndex("motivo_trasferimento_descrizione")));

            // Like the other persons, professions are looked up by the parameter key.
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

            // These extra columns are read only for CambioModel. Any query passed with such a
            // model must return them, because getColumnIndex gives -1 for a missing column and the
            // read then fails.
            if(iscrizioneModel instanceof CambioModel) {
                ((CambioModel)iscrizioneModel).setNuovoIndirizzo(c.getString(c.getColumnIndex("nuovo_indirizzo")));
                ((CambioModel)iscrizioneModel).setVecchioIndirizzo(c.getString(c.getColumnIndex("vecchio_indirizzo")));

                ((CambioModel)iscrizioneModel).setValorizzataPagina6T(c.getInt(c.getColumnIndex("valorizzata_pagina_sei_t")) == 1);

                ((CambioModel)iscrizioneModel).setValorizzataPagina12P(c.getInt(c.getColumnIndex("valorizzata_pagina_dodici_p")) == 1);
                ((CambioModel)iscrizioneModel).setValorizzataPagina13P(c.getInt(c.getColumnIndex("valorizzata_pagina_tredici_p")) == 1);

            }
        } else {
            // The caller's key is used only when no row matched. A found row keeps its own value.
            iscrizioneModel.setPkAccertamento(accertamentoPK);
        }

        c.close();

        return iscrizioneModel;
    }

    /**
     * The additional questions are loaded even when no verbale row exists, always by the same key.
     */
    public IscrizioneModel fetchVerbaleIscrizione(int accertamentoPK) {
        IscrizioneModel iscrizioneModel = new IscrizioneModel();
        // A plain IscrizioneModel is passed here, so the CambioModel branch in fetchVerbale is
        // never taken on this path.
        iscrizioneModel = this.fetchVerbale(String.format("select * from verbale_accertamento_iscrizione where accertamento_pk = %d ;", accertamentoPK), iscrizioneModel, accertamentoPK);
        iscrizioneModel.setAltreDomande(this.fetchDomandeAggiuntive(accertamentoPK));
        return iscrizioneModel;
    }

    public IrreperibilitaModel fetchIrreperibilita(int accertamentoPK) {
        IrreperibilitaModel irreperibilitaModel = new IrreperibilitaModel();
        // The table name contains an accented à written as a Unicode escape. It must match the
        // schema's name character for character.
        irreperibilitaModel = this.fetchVerbaleIrreperibilita(String.format("select * from verbale_irreperibilit\u00e0 where accertamento_pk = %d ;", accertamentoPK), irreperibilitaModel, accertamentoPK);
        irreperibilitaModel.setAltreDomande(this.fetchDomandeAggiuntive(accertamentoPK));
        return irreperibilitaModel;
    }

    /**
     * The declared return type is IscrizioneModel, though the object built is an
     * IscrizioneUfficioModel. Callers need a cast to reach that subtype's members.
     */
    public IscrizioneModel fetchIscrizioneUfficio(int accertamentoPK) {
        IscrizioneUfficioModel iscrizioneUfficioModel = new IscrizioneUfficioModel();
        // The reader's result replaces the local model, but it is the same object that was passed
        // in.
        iscrizioneUfficioModel = this.fetchVerbaleIscrizioneUfficio(String.format("select * from verbale_iscrizione_ufficio where accertamento_pk = %d ;", accertamentoPK), iscrizioneUfficioModel, accertamentoPK);
        iscrizioneUfficioModel.setAltreDomande(this.fetchDomandeAggiuntive(accertamentoPK));
        return iscrizioneUfficioModel;
    }

    public CittadinanzaModel fetchCittadinanza(int accertamentoPK) {
        CittadinanzaModel cittadinanzaModel = new CittadinanzaModel();
        cittadinanzaModel = this.fetchVerbaleCittadinanza(String.format("select * from verbale_cittadinanza where accertamento_pk = %d ;", accertamentoPK), cittadinanzaModel, accertamentoPK);
        cittadinanzaModel.setAltreDomande(this.fetchDomandeAggiuntive(accertamentoPK));
        return cittadinanzaModel;
    }

    /**
     * The key lands on the model only when the table has no row for it. Otherwise the stored
     * accertamento_pk is kept.
     */
    public CancellazioneDaCambioModel fetchVerbaleCancCamb(int accertamentoPK) {
        CancellazioneDaCambioModel cancellazioneDaCambioModel = new CancellazioneDaCambioModel();
        cancellazioneDaCambioModel = this.fetchCancDaCambio(String.format("select * from verbale_cancellazione_da_cambio where accertamento_pk = %d ;", accertamentoPK), cancellazioneDaCambioModel, accertamentoPK);
        cancellazioneDaCambioModel.setAltreDomande(this.fetchDomandeAggiuntive(accertamentoPK));
        return cancellazioneDaCambioModel;
    }

}
