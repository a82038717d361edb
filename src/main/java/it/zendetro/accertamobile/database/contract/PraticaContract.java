/*
 * Defines the pratica table and the SQL that finds pratiche through their links in
 * pratica_accertamento. selectPraticaByPK reads the link table inside a subquery.
 * wherePraticheNonCollegate is a condition fragment that matches pratiche with no link at all.
 */
package it.zendetro.accertamobile.database.contract;

public class PraticaContract {

    public static final String TABLE_NAME = "pratica";
    public static final String COLUMN_ID = "id_pratica";
    public static final String COLUMN_ANNO = "anno";
    public static final String COLUMN_CASO = "caso";
    public static final String COLUMN_DATA = "data";
    public static final String COLUMN_DATA_DECORRENZA = "data_decorrenza";
    public static final String COLUMN_DATA_SCADENZA = "data_scadenza";
    public static final String COLUMN_DESCRIZIONE = "descrizione";
    public static final String COLUMN_DESCRIZIONE_CASO = "decrizione_caso";
    public static final String COLUMN_NUMERO = "numero_pr";
    public static final String COLUMN_PROVENIENZA = "provenienza";
    public static final String COLUMN_TIPO = "tipo";
    public static final String COLUMN_ANNULLATA = "annullata";
    public static final String COLUMN_RIGETTATA = "rigettata";
    public static final String COLUMN_EMAIL = "email";

    /**
     * id_pratica is the primary key that pratica_accertamento points to. The date columns are
     * declared datetime, and annullata and rigettata are integer columns.
     */
    public static final String createTable = "create table " + TABLE_NAME + " "
            + "( " + COLUMN_ID + " integer primary key, "
            + COLUMN_NUMERO + " integer, "
            + COLUMN_CASO + " integer, "
            + COLUMN_TIPO + " integer, "
            + COLUMN_ANNO + " integer, "
            + COLUMN_DATA + " datetime, "
            + COLUMN_DATA_DECORRENZA + " datetime, "
            + COLUMN_DATA_SCADENZA + " datetime, "
            + COLUMN_DESCRIZIONE + " text, "
            + COLUMN_DESCRIZIONE_CASO + " text, "
            + COLUMN_PROVENIENZA + " text, "
            + COLUMN_ANNULLATA + " integer, "
            + COLUMN_RIGETTATA + " integer, "
            + COLUMN_EMAIL + " text "
            + ");";

    /**
     * %d takes the accertamento id. Because the rows come from pratica through IN, each linked
     * pratica appears once even if the link table names it more than once.
     */
    public static final String selectPraticaByPK = "select * from " + TABLE_NAME + " where " + COLUMN_ID
            + " IN (select " + PraticaAccertamentoContract.COLUMN_PRATICA + " from " + PraticaAccertamentoContract.TABLE_NAME
            + " where " + PraticaAccertamentoContract.COLUMN_ACCERTAMENTO + " = %d ) " + " ;";

    /**
     * Holds only a condition, with spaces on both ends and no WHERE keyword, so the caller adds
     * WHERE and may combine other conditions. NOT IN against the link table keeps pratiche that no
     * accertamento uses.
     */
    public static final String wherePraticheNonCollegate = " " + COLUMN_ID + " not in ( select " + PraticaAccertamentoContract.COLUMN_PRATICA + " from " + PraticaAccertamentoContract.TABLE_NAME + ") ";

    /**
     * Both ALTER statements add columns that createTable already declares, so they apply only to a
     * table that lacks them.
     */
    public static final String addColumnDataScadenza = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_DATA_SCADENZA + " datetime";
    public static final String addColumnEmail = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_EMAIL + " text";

    public static final String dropTable = "drop table if exists " + TABLE_NAME + ";";
}
