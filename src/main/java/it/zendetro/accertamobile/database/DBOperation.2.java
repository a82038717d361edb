package it.zendetro.accertamobile.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import it.zendetro.accertamobile.models.Accertamento;
import it.zendetro.accertamobile.models.DomandeAggiuntiveAccertamento;
import it.zendetro.accertamobile.models.InfoAccertatore;
import it.zendetro.accertamobile.models.Pratica;
import it.zendetro.accertamobile.models.Soggetto;
import it.zendetro.accertamobile.models.Verbali.AltrePersoneModel;
import it.zendetro.accertamobile.models.Verbali.CambioModel;
import it.zendetro.accertamobile.models.Verbali.CancellazioneDaCambioModel;
import it.zendetro.accertamobile.models.Verbali.CancellazioneModel;
import it.zendetro.accertamobile.models.Verbali.CittadinanzaModel;
import it.zendetro.accertamobile.models.Verbali.ConvivenzaDiFattoModel;
import it.zendetro.accertamobile.models.Verbali.IrreperibilitaModel;
import it.zendetro.accertamobile.models.Verbali.IscrizioneModel;
import it.zendetro.accertamobile.models.Verbali.IscrizioneUfficioModel;
import it.zendetro.accertamobile.models.Verbali.ProfessioneModel;
import it.zendetro.accertamobile.models.Visita;
import it.zendetro.accertamobile.models.codici.TipiPratica;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.enums.TipoVerbale;

import java.util.List;

public class DBOperation {

    /**
     * Opened once per instance as a writable handle. There is no explicit transaction, so each
     * insert or update below commits on its own, and an exception partway through a method keeps
     * the rows already written.
     */
    private SQLiteDatabase db = new DBHelper(Application.getStaticApplicationContext()).getWritableDatabase();

    /**
     * Builds the column set shared by the iscrizione and cambio verbali. Boolean getters are
     * stored as 1 or 0, and the *Bool getters are written as they are returned. Pages ending in T
     * and P are tracked separately: one to five for T, one to eleven for P. Cambio adds further
     * pages.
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
     * Update only. If no accertamento row has this id, the note is not stored anywhere.
     */
    public void insertNote(int id, String note) {
        ContentValues registrationValues = new ContentValues();
        registrationValues.put("note_integrative", note);
        db.update("accertamento", registrationValues, "id_accertamento = " + id, null);
    }

    /**
     * The shared verbale row is written first, then any other persons, then professions, then the
     * answers to the extra questions.
     */
    public void insertVerbaleIscrizione(IscrizioneModel model) {
        long result;
        ContentValues registrationValues = getCCVVerbale(model);
        // SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be added, for
        // example when one already exists for this key. Any failed insert falls back to an update
        // of the rows with the same accertamento_pk, so calling this twice overwrites the record
        // rather than duplicating it.
        result = db.insert("verbale_accertamento_iscrizione", null, registrationValues);
        if (result < 0) {
            db.update("verbale_accertamento_iscrizione", registrationValues, "accertamento_pk = " + model.getPkAccertamento(), null);
        }

        // Other persons are written only when the flag is exactly 1. With any other value, the
        // list is ignored even if it is not empty.
        if (model.isAltrePersoneBool() == 1) {
            List<AltrePersoneModel> altrePersone = model.getAltrePersone();
            for (AltrePersoneModel altraPersone : altrePersone) {
                insertAltraPersona(altraPersone);
            }
        }
        // Professions are always written and the list must not be null. Each one is a plain insert
        // with no update fallback.
        List<ProfessioneModel> professioni = model.getProfessioni();
        for (ProfessioneModel professione : professioni) {
            insertProfessione(professione);
        }

        updateDomandeAggiuntive(model);
    }

    /**
     * Declared on IscrizioneModel, yet every verbale type passes through it, so those models must
     * all be IscrizioneModel subtypes. It only updates rows, so the answers change only for
     * questions already stored by insertDomanda. A question without a stored row is silently
     * skipped.
     */
    private void updateDomandeAggiuntive(IscrizioneModel model) {
        ContentValues registrationValues;

        // A null list means no extra questions and nothing is written. An empty list has the same
        // effect.
        if (model.getAltreDomande() == null) return;

        for (DomandeAggiuntiveAccertamento da: model.getAltreDomande()) {
            registrationValues = new ContentValues();
            registrationValues.put("value_risposta", da.getRisposta());
            db.update("domande_aggiuntive_accertamenti", registrationValues, "accertamento_pk = " + model.getPkAccertamento() + " and pkid = " + da.getPkId(), null);
        }
    }

    /**
     * Builds its own column set, which includes only P pages one to five and T pages one to three.
     * It is keyed on accertamento_pk like the other verbali.
     */
    public void insertCancellazione(CancellazioneModel model) {
        long result;
        ContentValues registrationValues = new ContentValues();
        registrationValues.put("locale", model.isLocale() ? 1 : 0);
        registrationValues.put("cache", model.isCache() ? 1 : 0);
        registrationValues.put("accertamento_pk", model.getPkAccertamento());
        registrationValues.put("data_accertamento", model.getDateTimeForDB());

        // When there is no transfer, cod_trasferimento is left out of the values. A new row then
        // gets the column default, and the update fallback leaves the stored code unchanged.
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

        registrationValues.put("persone_abitano_qui_bool", model.isPersoneAbitanoQuiBool());

        result = db.insert("verbale_cancellazione", null, registrationValues);
        if (result < 0) {
            db.update("verbale_cancellazione", registrationValues, "accertamento_pk = " + model.getPkAccertamento(), null);
        }

        updateDomandeAggiuntive(model);
    }

    public void insertVerbaleConvivenza(ConvivenzaDiFattoModel verbale) {
        long result;
        ContentValues registrationValues = getConvivenzVerbale(verbale);
        result = db.insert("verbale_accertamento_convivenza", null, registrationValues);

        if (result < 0) {
            db.update("verbale_accertamento_convivenza", registrationValues, "accertamento_pk = " + verbale.getPkAccertamento(), null);
        }

        updateDomandeAggiuntive(verbale);
    }

    public void insertVerbaleCancellaizioneDaCambio(CancellazioneDaCambioModel verbale) {
        long result;
        ContentValues registrationValues = getCancDaCambioVerbale(verbale);
        result = db.insert("verbale_cancellazione_da_cambio", null, registrationValues);

        if (result < 0) {
            db.update("verbale_cancellazione_da_cambio", registrationValues, "accertamento_pk = " + verbale.getPkAccertamento(), null);
        }

        updateDomandeAggiuntive(verbale);
    }

    public void insertVerbaleIrreperibilita(IrreperibilitaModel verbale) {
        long result;
        ContentValues registrationValues = getCVIrreperibilità(verbale);
        result = db.insert("verbale_irreperibilit\u00e0", null, registrationValues);

        if (result < 0) {
            db.update("verbale_irreperibilit\u00e0", registrationValues, "accertamento_pk = " + verbale.getPkAccertamento(), null);
        }

        updateDomandeAggiuntive(verbale);
    }

    public void insertVerbaleIscrizioneUfficio(IscrizioneUfficioModel verbale) {
        long result;
        ContentValues registrationValues = getCVIscrizioneUfficio(verbale);
        result = db.insert("verbale_iscrizione_ufficio", null, registrationValues);

        if (result < 0) {
            db.update("verbale_iscrizione_ufficio", registrationValues, "accertamento_pk = " + verbale.getPkAccertamento(), null);
        }

        updateDomandeAggiuntive(verbale);
    }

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
     * Reuses the shared verbale columns and adds the change-of-address fields. It then writes to
     * verbale_accertamento_cambio with the same insert-or-update rule keyed on accertamento_pk.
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
     * Plain insert. Each call adds another photo row, even when the path repeats.
     */
    public void addNewPhoto(int id, String path) {
        ContentValues registrationValues = new ContentValues();
        registrationValues.put("accertamento_pk", id);
        registrationValues.put("photo", path);
        db.insert("photo_accertamenti", null, registrationValues);
    }

    /**
     * Plain insert with no fallback. A failed insert is silently ignored.
     */
    public void insertPersonaNonRisiede(int id_accertamento, int id) {
        ContentValues registrationValues = new ContentValues();
        registrationValues.put("id_accertamento", id_accertamento);
        registrationValues.put("id", id);
        db.insert("person_non_risiede", null, registrationValues);
    }

    public void insertAltraPersona(AltrePersoneModel altraPersona) {
        ContentValues registrationValues = new ContentValues();
        registrationValues.put("accertamento_pk", altraPersona.getPkAccertamento());
        registrationValues.put("nominativo", altraPersona.getNominativo());
        registrationValues.put("relazione_bool", altraPersona.getRelazione());
        // An id of 0 counts as no id, so the column is omitted and the row is inserted without it.
        // A non-zero id is written as given. There is no update fallback, so if that insert fails
        // the stored row is left as it was.
        if (altraPersona.getIdAltraPersona() != 0) {
            registrationValues.put("id", altraPersona.getIdAltraPersona());
        }
        db.insert("altre_persone", null, registrationValues);
    }

    public void insertProfessione(ProfessioneModel professione) {
        ContentValues registrationValues = new ContentValues();
        registrationValues.put("accertamento_pk", professione.getPkAccertamento());
        registrationValues.put("professione", professione.getProfessione());
        registrationValues.put("luogo", professione.getLuogo());
        registrationValues.put("id_persona", professione.getIdPersona());
        registrationValues.put("nominativo", professione.getNominativo());
        // Same rule as for other persons: 0 means no id, and the column is left out.
        if (professione.getIdProfessione() != 0) {
            registrationValues.put("id", professione.getIdProfessione());
        }
        db.insert("professioni", null, registrationValues);
    }

    public void insertVisita(Visita visita) {
        long result;
        ContentValues registrationValues = new ContentValues();

        registrationValues.put("data", visita.getData());
        registrationValues.put("note", visita.getNote());
        // The key column is spelled accertametno_pk here, in the update below and in
        // setVisiteCaricate. All three must keep the same spelling.
        registrationValues.put("accertametno_pk", visita.getPkAccertamento());
        registrationValues.put("locale", visita.isLocale() ? 1 : 0);
        registrationValues.put("modificata", visita.isModificata() ? 1 : 0);

        result = db.insert("visite_accertamenti", null, registrationValues);
        if (result < 0) {
            // A visit is identified by accertamento and date together. The date is matched as a
            // quoted text literal, so it must match the stored string exactly.
            db.update("visite_accertamenti", registrationValues, String.format("%s = %d and %s = '%s'", "accertametno_pk", visita.getPkAccertamento(), "data", visita.getData()), null);
        }
    }

    public void insertDomanda(DomandeAggiuntiveAccertamento domanda) {
        long result;
        ContentValues registrationValues = new ContentValues();
        registrationValues.put("domanda", domanda.getDomanda());
        registrationValues.put("pkid", domanda.getPkId());
        registrationValues.put("accertamento_pk", domanda.getPkAccertamento());
        registrationValues.put("type_domanda", domanda.getQuestionType().type);
        registrationValues.put("desc_integrazione", domanda.getDesc_integrazione());

        result = db.insert("domande_aggiuntive_accertamenti", null, registrationValues);
        if (result < 0) {
            // The fallback update matches on accertamento and pkid. The pkid is quoted as text in
            // the where clause.
            db.update("domande_aggiuntive_accertamenti", registrationValues, String.format("%s = %d and %s = '%s'", "accertamento_pk", domanda.getPkAccertamento(), "pkid", domanda.getPkId()), null);
        }
    }

    /**
     * Passing -1 marks every local visit as uploaded. Any other value limits the update to that
     * accertamento's visits. Only rows with locale = 1 are touched.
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
     * Clears the local flag on the verbale table that matches the pratica type, then always sets
     * caricato on the accertamento. If no pratica is found, no verbale row changes, but the
     * accertamento is still marked.
     */
    public void setAccertamentoCaricato(int pkAccertamento) {
        Pratica pratica = fetchPratica(pkAccertamento);
        ContentValues registrationValues = null;

        if (pratica != null) {
            TipoVerbale tipo_verbale = TipiPratica.getTipoVerbale(pratica.getTipo());
            // Only the CAMBIO branch reads this value, and it must not be null there.
            Accertamento accertamento = fetchAccertamento(pkAccertamento);
            switch (tipo_verbale) {
                case ISCRIZIONE:
                    registrationValues = new ContentValues();
                    registrationValues.put("locale", 0);
                    db.update("verbale_accertamento_iscrizione", registrationValues, "accertamento_pk = " + pkAccertamento, null);
                    break;
                case CAMBIO:
                    // For CAMBIO, cod_tipo 2 clears the flag in verbale_cancellazione_da_cambio.
                    // Every other code clears it in verbale_accertamento_iscrizione.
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

        // Reached even when the pratica lookup or the switch matched nothing, so caricato is set
        // in every case.
        registrationValues = new ContentValues();
        registrationValues.put("caricato", 1);
        db.update("accertamento", registrationValues, "id_accertamento = " + pkAccertamento, null);
    }

    /**
     * The pratica is inserted, or updated on id_pratica if the insert fails, and then linked to
     * its accertamento.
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

        // The link row is inserted on every call with no update fallback. Whether a repeated call
        // adds a second link depends on the table's constraints.
        insertPraticaAccertamento(pratica);
    }

    public void insertInfoAccertamento(InfoAccertatore infoAccertamento, Integer idPratica) {
        ContentValues registrationValues = new ContentValues();
        registrationValues.put("id_pratica", infoAccertamento.getIdPratica());
        registrationValues.put("nominativo", infoAccertamento.getTipo());
        registrationValues.put("relazione_bool", infoAccertamento.getValore());

        db.insert("info_accertatore", null, registrationValues);

    }

    public void insertPraticaAccertamento(Pratica pratica) {
        ContentValues registrationValues = new ContentValues();
        registrationValues.put("pratica_pk", pratica.getIdPratica());
        registrationValues.put("accertamento_pk", pratica.getAccertamentoPK());
        db.insert("pratica_accertamento", null, registrationValues);
    }

    /**
     * Insert-or-update keyed on id_persona. A repeated subject overwrites the stored name, fiscal
     * code and birth details.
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
     * The subject is stored, or updated on id_persona, before the link row. This keeps a soggetti
     * row for the id the link refers to.
     */
    public void insertSoggettoAccertamento(Soggetto soggetto, int order) {
        insertSoggetto(soggetto);

        ContentValues registrationValues = new ContentValues();
        registrationValues.put("id_accertamento_sa", soggetto.getAccertamentoPK());
        registrationValues.put("id_soggetto_sa", soggetto.getIdPersona());
        // The caller decides the order. Nothing here checks it for uniqueness or gaps.
        registrationValues.put("order_soggetto", order);
        registrationValues.put("persona_assente_bool", soggetto.isAccPrecedenteNegativo());
        db.insert("soggetti_accertamenti", null, registrationValues);
    }

}
