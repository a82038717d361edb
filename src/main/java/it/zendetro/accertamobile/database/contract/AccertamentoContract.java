/*
 * Holds the SQLite schema of the accertamento table: column-name constants, create and drop
 * statements, ALTER TABLE statements that add later columns, and ready-made query strings. Most
 * selects start from fromForSelect, which joins accertamento to pratica through
 * pratica_accertamento and already ends in a WHERE clause, so every further filter is appended
 * with AND. getWhereClause and getOrderDefault read the selected types and the sort order from
 * static state in Application. They return fragments meant to be appended after such a query, the
 * filter first and the ORDER BY last. Templates with %d or %s are filled with String.format.
 */
package it.zendetro.accertamobile.database.contract;

import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.enums.TipoVerbale;

/**
 * Contratto per l'accertamento
 */
public class AccertamentoContract {

    /**
     * Also referenced by the foreign keys of the domande_aggiuntive_accertamenti and
     * photo_accertamenti tables.
     */
    public static final String TABLE_NAME = "accertamento";

    public static final String COLUMN_ID = "id_accertamento";
    public static final String COLUMN_NUMERO = "numero_accertamento";
    public static final String COLUMN_INDIRIZZO = "indirizzo";
    public static final String COLUMN_COMUNE = "comune";
    public static final String COLUMN_TIPO = "tipo";
    public static final String COLUMN_COD_TIPO = "cod_tipo";
    public static final String COLUMN_NOMINATIVO = "nominativo";
    public static final String COLUMN_DESCRIZIONE_ESITO = "descrizione_esito";
    public static final String COLUMN_DATA_RICHIESTA = "data_richiesta";
    public static final String COLUMN_TERMINI_SCADUTI = "termini_scaduti";
    public static final String COLUMN_COABITAZIONE = "coabitazione";
    /**
     * The queries below treat stato = 0 as still to be done and any other value as done.
     */
    public static final String COLUMN_STATO = "stato";
    /**
     * selectAccertamentiCaricati takes non-zero values, while selectIdAccertamentiNonCaricati
     * takes 0 or NULL.
     */
    public static final String COLUMN_CARICATO = "caricato";
    public static final String COLUMN_ESITO = "esito";
    public static final String COLUMN_NOTE = "note";
    public static final String COLUMN_NUM_RIP = "num_ripetizione_accert";

    /**
     * The literal is the column name stored in the database and is used by both createTable and
     * addColumnsAppuntamenti1, so existing tables depend on this exact spelling.
     */
    public static final String COLUMN_ACCERTAMENTO_SU_APPUNTAMENTO = "accertaemento_su__appuntamento";
    public static final String COLUMN_DATA_APPUNTAMENTO = "data_appuntamento";
    public static final String COLUMN_ORARIO_APPUNTAMENTO = "orario_appuntamento";
    public static final String COLUMN_NOTE_INTEGRATIVE = "note_integrative";
    /**
     * Joins each accertamento to its pratica and already ends in WHERE, so callers add conditions
     * starting with AND. The field is not final, but the select strings below copy its value when
     * the class is initialized, so reassigning it later does not change them.
     */
    public static String fromForSelect = "accertamento inner join pratica_accertamento on ( id_accertamento = accertamento_pk ) inner join pratica on ( id_pratica = pratica_pk ) "
            + " WHERE id_pratica IN ( SELECT pratica_pk FROM pratica_accertamento WHERE accertamento_pk = id_accertamento )";
    public static final String COLUMN_ID_INDIRIZZO = "id_indirizzo";

    /**
     * Sort key for the CUSTOM order, read in ascending order.
     */
    public static final String COLUMN_POSITION_DD = "posizione_dd";

    public static final String COLUMN_NOTE_ACCERTATORE = "note_accertatore";
    
    public static final String COLUMN_PANORAMICA_LOCALE = "panoramica_locale";

    public static final String COLUMN_TIPO_CONFIGURAZIONE = "tipo_configurazione";
    public static final String COLUMN_ZONATURA = "zonatura";
    public static final String COLUMN_DATA_DOWNLOAD = "data_download";
    

    /**
     * Returns "" when no type is selected; otherwise returns one parenthesised OR chain over every
     * code of every selected type. For example, one selected type with codes 3 and 5 gives " AND (
     * pratica.tipo = 3 OR pratica.tipo = 5 )", ready to append after a fromForSelect query.
     */
    public static String getWhereClause() {
        String where = "";
        if (!Application.tipiSelected.isEmpty()) {
            where += " AND ( ";
            // Stays false until the first term is written, so " OR " goes only between terms and
            // never before the first.
            boolean flag = false;
            for (TipoVerbale tipoVerbale : Application.tipiSelected) {
                for (int code: tipoVerbale.codes) {
                    if (flag) {
                        where += " OR ";
                    }
                    where += "pratica.tipo = " + code;
                    flag = true;
                }
                // Selecting CANCELLAZIONE also matches the codes of CANCELLAZIONEDACAMBIO, each
                // added with its own leading OR.
                if (tipoVerbale == TipoVerbale.CANCELLAZIONE) {
                    for (int code : TipoVerbale.CANCELLAZIONEDACAMBIO.codes) {
                        where += " OR pratica.tipo = " + code;
                    }
                }
            }
            where += " )";
        }

        return where;
    }
    
    /**
     * Builds " ORDER BY " plus the keys for Application.order, so it has to be appended after the
     * WHERE part and any getWhereClause output. The second key in each case settles ties on the
     * first.
     */
    public static String getOrderDefault() {
        String orderBy = " ORDER BY ";

        switch (Application.order) {
            case DATE_ASC:
                orderBy += COLUMN_DATA_RICHIESTA + " ASC, " + COLUMN_INDIRIZZO;
                break;
            case DATE_DESC:
                orderBy += COLUMN_DATA_RICHIESTA + " DESC, " + COLUMN_INDIRIZZO;
                break;
            // By address, then the newest request first among rows with the same address.
            case ADDRESS:
                orderBy += COLUMN_INDIRIZZO + ", " + COLUMN_DATA_RICHIESTA + " DESC";
                break;
            case ZONATURA:
                orderBy += COLUMN_ZONATURA + ", " + COLUMN_DATA_RICHIESTA + " DESC";
                break;
            // A correlated subquery counts the visite_accertamenti rows of each accertamento, so
            // the most visited come first; the column name accertametno_pk is used as it stands in
            // that table.
            case NUM_VISITS:
                orderBy += "(SELECT COUNT (accertametno_pk) FROM visite_accertamenti WHERE accertametno_pk =   " + COLUMN_ID + ") DESC";
                break;
            // Sorting the appointment flag in descending order puts rows with the flag set before
            // the others. Those rows are then ordered by appointment date, time and request date,
            // all ascending; APPOINTMENT_DESC uses the same first key with the rest descending.
            case APPOINTMENT_ASC:
                orderBy += COLUMN_ACCERTAMENTO_SU_APPUNTAMENTO + " DESC " + "," + COLUMN_DATA_APPUNTAMENTO + " ASC, " + COLUMN_ORARIO_APPUNTAMENTO + " ASC, " + COLUMN_DATA_RICHIESTA + " ASC";
                break;
            case APPOINTMENT_DESC:
                orderBy += COLUMN_ACCERTAMENTO_SU_APPUNTAMENTO + " DESC " + "," + COLUMN_DATA_APPUNTAMENTO + " DESC, " + COLUMN_ORARIO_APPUNTAMENTO + " DESC, " + COLUMN_DATA_RICHIESTA + " DESC";
                break;
            case CUSTOM:
                orderBy += COLUMN_POSITION_DD + " ASC";
                break;
            default:
                break;
        }

        return orderBy;
    }

    public static String selectAccertamenti = "SELECT * FROM " + fromForSelect;

    /**
     * Counts the same rows that selectAccertamentiDaEffettuare returns.
     */
    public static String countAccertamentiDaEffettuare = "SELECT count(*) FROM " + fromForSelect + " AND " + COLUMN_STATO + " = 0 ";

    public static String selectAccertamentiDaEffettuare = "SELECT * FROM " + fromForSelect + " AND " + COLUMN_STATO + " = 0 ";

    public static String selectAccertamentiEffettuati = "SELECT * FROM " + fromForSelect + " AND " + COLUMN_STATO + " <> 0 ";

    /**
     * Still to do (stato = 0) but with at least one row in visite_accertamenti, i.e. already
     * visited.
     */
    public static String selectAccertamentiInCorso = "SELECT * FROM " + fromForSelect + " AND " + COLUMN_STATO + " = 0" +
                                            " AND (select count(*) from visite_accertamenti where accertametno_pk = " + TABLE_NAME + "." + COLUMN_ID + ") > 0 ";

    /**
     * Reads accertamento alone without fromForSelect, so it also returns rows that have no linked
     * pratica.
     */
    public static String selectAccertamentiConPanoramica = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_PANORAMICA_LOCALE + " = 1";



    /**
     * Keeps accertamenti that have at least one row with locale = 1 and cache = 1 in any of the
     * eight verbale tables; UNION merges the ids and drops duplicates.
     */
    public static String selectAccertamentiIncompleti = "SELECT * FROM " + fromForSelect +
                                                        " AND id_accertamento IN ( " +
                                                        "select accertamento_pk from verbale_cancellazione_da_cambio where locale = 1 and cache = 1 " +
                                                        "union select accertamento_pk from verbale_irreperibilità where locale = 1 and cache = 1 " +
                                                        "union select accertamento_pk from verbale_cancellazione where locale = 1 and cache = 1 " +
                                                        "union select accertamento_pk from verbale_accertamento_convivenza where locale = 1 and cache = 1 " +
                                                        "union select accertamento_pk from verbale_accertamento_cambio where locale = 1 and cache = 1 " +
                                                        "union select accertamento_pk from verbale_accertamento_iscrizione where locale = 1 and cache = 1 " +
                                                        "union select accertamento_pk from verbale_cittadinanza where locale = 1 and cache = 1 " +
                                                        "union select accertamento_pk from verbale_iscrizione_ufficio where locale = 1 and cache = 1 ) ";

    public static final String selectAll = "SELECT * FROM " + TABLE_NAME;
    /**
     * %d takes the accertamento id through String.format.
     */
    public static final String selectAccertamento = "SELECT * FROM " + TABLE_NAME + " where " + COLUMN_ID +" = %d ;";
    public static final String selectAccertamentiCaricati = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_CARICATO + " <> 0 ;";
    /**
     * NULL is tested separately because "= 0" never matches NULL in SQL, so both are counted as
     * not loaded.
     */
    public static final String selectIdAccertamentiNonCaricati = "SELECT " + COLUMN_ID + " FROM " + TABLE_NAME + " WHERE " + COLUMN_CARICATO + " = 0 OR " + COLUMN_CARICATO + " IS NULL ;";
    /**
     * Lists each distinct appointment date once, skipping rows whose value is '@'.
     */
    public static final String selectDistinctAppuntamenti = "SELECT DISTINCT(" + COLUMN_DATA_APPUNTAMENTO + ") FROM accertamento WHERE " + COLUMN_DATA_APPUNTAMENTO + " <> '@'";
    /**
     * Done accertamenti whose data_accertamento in verbale_accertamento_iscrizione is more than
     * seven days before the current date; accertamenti without such a verbale row are not returned
     * because of the inner join.
     */
    public static final String selectAccertamentiOld = "SELECT * FROM " + TABLE_NAME + " AS A JOIN verbale_accertamento_iscrizione AS V ON A.id_accertamento = V.accertamento_pk where (stato <> 0) and data_accertamento < date('now', '-7 days') ;";

    /**
     * A bare condition without the WHERE keyword. It matches accertamenti that are not referenced
     * by pratica_accertamento or by any of the three soggetti tables.
     */
    public static final String whereAccertamentiNonCollegati = " id_accertamento not in ( select accertamento_pk from pratica_accertamento) " +
                                                             " and id_accertamento not in ( select id_accertamento_sa from soggetti_accertamenti ) " +
                                                             " and id_accertamento not in ( select id_accertamento_sfda from soggetti_famiglia_dest_accertamneti ) " +
                                                             " and id_accertamento not in ( select id_accertamento_scda from soggetti_coabitazione_dest_accertamneti ) ";
    
    /**
     * These ALTER statements add columns to tables created before those columns existed. SQLite
     * rejects ADD COLUMN for a column already present, so each must run only on databases that
     * lack it; createTable already includes every one of them.
     */
    public static final String addColumnsAppuntamenti1 = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_ACCERTAMENTO_SU_APPUNTAMENTO + " bool";
    public static final String addColumnsAppuntamenti2 = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_DATA_APPUNTAMENTO + " datetime";
    public static final String addColumnsAppuntamenti3= "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_ORARIO_APPUNTAMENTO + " datetime";

    public static final String addColumnsNoteInteg = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NOTE_INTEGRATIVE + " text";
    public static final String addColumnIdIndirizzo = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_ID_INDIRIZZO + " integer";

    public static final String addColumnPositionDD = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_POSITION_DD + " integer";

    public static final String addColumnNoteAccertatore = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NOTE_ACCERTATORE + " text";
    
    public static final String addColumnPanoramicaLocale = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_PANORAMICA_LOCALE + " bool";

    public static final String addColumnRip = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NUM_RIP + " integer";

    public static final String addColumnTipoConf = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_TIPO_CONFIGURAZIONE + " text";

    public static final String addColumnZonatura = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_ZONATURA + " text";

    public static final String addColumnDataDownload = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_DATA_DOWNLOAD + " text";

    /**
     * id_accertamento is an integer primary key, so in SQLite it is the rowid. The columns listed
     * here include every column added by the ALTER statements above.
     */
    public static final String createTable =
        "create table " + TABLE_NAME + " ( " + COLUMN_ID + " integer primary key, " +
                                                COLUMN_NUMERO + " integer, " +
                                                COLUMN_INDIRIZZO + " text, " +
                                                COLUMN_ZONATURA + " text, " +
                                                COLUMN_COMUNE + " text, " +
                                                COLUMN_TIPO + " text, " +
                                                COLUMN_COD_TIPO + " integer, " +
                                                COLUMN_NOMINATIVO + " text, " +
                                                COLUMN_DESCRIZIONE_ESITO + " text, " +
                                                COLUMN_DATA_RICHIESTA + " datetime, " +
                                                COLUMN_TERMINI_SCADUTI + " integer, " +
                                                COLUMN_COABITAZIONE + " integer, " +
                                                COLUMN_ESITO + " integer, " +
                                                COLUMN_STATO + " integer, " +
                                                COLUMN_CARICATO + " integer, " +
                                                COLUMN_NUM_RIP + " integer, " +
                                                COLUMN_NOTE + " text, " +
                                                COLUMN_ACCERTAMENTO_SU_APPUNTAMENTO + " bool, " +
                                                COLUMN_DATA_APPUNTAMENTO + " datetime, " +
                                                COLUMN_ORARIO_APPUNTAMENTO + " datetime, " +
                                                COLUMN_NOTE_INTEGRATIVE + " text, " +
                                                COLUMN_ID_INDIRIZZO + " integer," +
                                                COLUMN_TIPO_CONFIGURAZIONE + " text," +
                                                COLUMN_PANORAMICA_LOCALE + " bool," +
                COLUMN_POSITION_DD + " integer,"  +
                                                COLUMN_NOTE_ACCERTATORE + " text, " +
                                                COLUMN_DATA_DOWNLOAD + " text);";
    /**
     * "if exists" makes the drop do nothing when the table is missing.
     */
    public static final String dropTable = "drop table if exists " +  TABLE_NAME + ";";
}
