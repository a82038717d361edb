/*
 * Defines the soggetti table of people and the queries that pick people through link tables. Each
 * query matches id_persona against a subquery on a link table for one accertamento, whose id goes
 * in a %d slot, and most results are ordered by codice_relazione. whereSoggettiNonCollegati gives
 * the opposite condition: people that none of the four link tables mentions.
 */
package it.zendetro.accertamobile.database.contract;

import it.zendetro.accertamobile.utils.enums.Relationship;

public class SoggettiContract {

    public static final String TABLE_NAME = "soggetti";

    public static final String COLUMN_ID_PERSONA = "id_persona";
    public static final String COLUMN_COGNOME = "cognome";
    public static final String COLUMN_NOME = "nome";
    public static final String COLUMN_CODICE_RELAZIONE = "codice_relazione";
    public static final String COLUMN_RELAZIONE = "relazione";
    public static final String COLUMN_DATA_NASCITA_OUT = "data_nascita_out";
    public static final String COLUMN_LUOGO_NASCITA = "luogo_nascita";
    public static final String COLUMN_CODICE_FISCALE = "codice_fiscale";

    /**
     * id_persona is the integer primary key that soggetti_accertamenti references, and the birth
     * date is stored as text.
     */
    public static final String createTable = "create table " + TABLE_NAME + " ( "
            + COLUMN_ID_PERSONA + " integer primary key, "
            + COLUMN_COGNOME + " text, "
            + COLUMN_NOME + " text, "
            + COLUMN_CODICE_RELAZIONE + " integer, "
            + COLUMN_RELAZIONE + " text, "
            + COLUMN_DATA_NASCITA_OUT + " text, "
            + COLUMN_LUOGO_NASCITA + " text, "
            + COLUMN_CODICE_FISCALE + " text "
            + ");";

    public static final String dropTable = "drop table if exists " + TABLE_NAME + ";";

    /**
     * %d takes the accertamento id, and people come back sorted by relation code.
     */
    public static final String selectSoggettiAccertamento = "select * from " + TABLE_NAME
            + " where " + COLUMN_ID_PERSONA + " in (select " + SoggettoAccertamentoContract.COLUMN_ID_SOGGETTO
            + " from " + SoggettoAccertamentoContract.TABLE_NAME
            + " where " + SoggettoAccertamentoContract.COLUMN_ID_ACCERTAMENTO + " = %d ) "
            + " order by " + COLUMN_CODICE_RELAZIONE + ";";

    /**
     * Works like the query above but keeps only link rows with persona_assente_bool = 1.
     */
    public static final String selectSoggettiAccertamentoAssenti = "select * from " + TABLE_NAME
            + " where " + COLUMN_ID_PERSONA + " in (select " + SoggettoAccertamentoContract.COLUMN_ID_SOGGETTO
            + " from " + SoggettoAccertamentoContract.TABLE_NAME
            + " where " + SoggettoAccertamentoContract.COLUMN_ID_ACCERTAMENTO + " = %d and "
            + SoggettoAccertamentoContract.COLUMN_PERSONA_ASSENTE_BOOL + " = 1) "
            + " order by " + COLUMN_CODICE_RELAZIONE + ";";

    /**
     * Sorting by codice_relazione and taking limit 1 returns a person with the lowest relation
     * code; SQLite decides between ties.
     */
    public static final String selectPrimoSoggettoAccertamento = "select * from " + TABLE_NAME
            + " where " + COLUMN_ID_PERSONA + " in (select " + SoggettoAccertamentoContract.COLUMN_ID_SOGGETTO
            + " from " + SoggettoAccertamentoContract.TABLE_NAME
            + " where " + SoggettoAccertamentoContract.COLUMN_ID_ACCERTAMENTO + " = %d ) "
            + " order by " + COLUMN_CODICE_RELAZIONE + " limit 1;";

    /**
     * %d takes the person id.
     */
    public static final String selectById = "SELECT * FROM " + TABLE_NAME
            + " WHERE " + COLUMN_ID_PERSONA + " = %d";

    /**
     * These three read link tables whose table names, and columns ending in scda, sfda and safpc,
     * appear only here as string literals. A rename in those tables must be copied into these
     * strings by hand.
     */
    public static final String selectCoabitazioneDestAccertamento = "select * from " + TABLE_NAME
            + " where " + COLUMN_ID_PERSONA + " in (select id_soggetto_scda"
            + " from soggetti_coabitazione_dest_accertamneti"
            + " where id_accertamento_scda = %d ) "
            + " order by " + COLUMN_CODICE_RELAZIONE + ";";

    public static final String selectFamigliaDestAccertamento = "select * from " + TABLE_NAME
            + " where " + COLUMN_ID_PERSONA + " in (select id_soggetto_sfda"
            + " from soggetti_famiglia_dest_accertamneti"
            + " where id_accertamento_sfda = %d ) "
            + " order by " + COLUMN_CODICE_RELAZIONE + ";";

    public static final String selectFamigliaProvAccertamento = "select * from " + TABLE_NAME
            + " where " + COLUMN_ID_PERSONA + " in (select id_soggetto_safpc"
            + " from soggetti_anagrafiche_fam_prov_accertamenti"
            + " where id_accertamento_safpc = %d ) "
            + " order by " + COLUMN_CODICE_RELAZIONE + ";";

    /**
     * The three %d slots all take the same accertamento id and cover the main, cohabitation and
     * family-destination links. Only people whose codice_relazione equals
     * Relationship.INTESTATARIO.code are kept, and that code is fixed into the string when the
     * class loads.
     */
    public static final String selectIntestatarioAccertamento = "select * from " + TABLE_NAME
            + " where (" + COLUMN_ID_PERSONA + " in (select " + SoggettoAccertamentoContract.COLUMN_ID_SOGGETTO + ""
            + " from " +  SoggettoAccertamentoContract.TABLE_NAME + ""
            + " where " +  SoggettoAccertamentoContract.COLUMN_ID_ACCERTAMENTO + " = %d ) "
            + " or " + COLUMN_ID_PERSONA + " in (select id_soggetto_scda"
            + " from soggetti_coabitazione_dest_accertamneti"
            + " where id_accertamento_scda = %d ) "
            + " or " + COLUMN_ID_PERSONA + " in (select id_soggetto_sfda"
            + " from soggetti_famiglia_dest_accertamneti"
            + " where id_accertamento_sfda = %d ) "
            + " ) and " + COLUMN_CODICE_RELAZIONE + " = " + Relationship.INTESTATARIO.code
            + " ;";

    /**
     * A fragment with no WHERE keyword. It keeps people missing from all four link tables, so
     * appending it after WHERE selects people linked to no accertamento.
     */
    public static final String whereSoggettiNonCollegati = " " + COLUMN_ID_PERSONA + " not in ( select " + SoggettoAccertamentoContract.COLUMN_ID_SOGGETTO + " from " + SoggettoAccertamentoContract.TABLE_NAME + ") "
            + " and " + COLUMN_ID_PERSONA + " not in ( select id_soggetto_sfda from soggetti_famiglia_dest_accertamneti) "
            + " and " + COLUMN_ID_PERSONA + " not in ( select id_soggetto_safpc from soggetti_anagrafiche_fam_prov_accertamenti) "
            + " and " + COLUMN_ID_PERSONA + " not in ( select id_soggetto_scda from soggetti_coabitazione_dest_accertamneti) ";
}
