/*
 * Defines soggetti_accertamenti, the link table between people in soggetti and accertamenti, with
 * a display order and an absence flag per link. Its queries return the linked ids for one
 * accertamento or for every link. selectTuttiSoggettiOrdinati joins the links with professioni
 * rows.
 */
package it.zendetro.accertamobile.database.contract;

public class SoggettoAccertamentoContract {

    public static final String TABLE_NAME = "soggetti_accertamenti";

    public static final String COLUMN_ID_SOGGETTO = "id_soggetto_sa";
    public static final String COLUMN_ID_ACCERTAMENTO = "id_accertamento_sa";
    public static final String COLUMN_ORDER = "order_soggetto";
    public static final String COLUMN_PERSONA_ASSENTE_BOOL = "persona_assente_bool";

    /**
     * The composite key allows one link per person and accertamento. order_soggetto has no
     * constraint, so two links can share a position.
     */
    public static final String createTable = "create table " + TABLE_NAME + " "
            + "( " + COLUMN_ID_SOGGETTO + " integer, "
            + COLUMN_ID_ACCERTAMENTO + " integer, "
            + COLUMN_ORDER + " integer, "
            + COLUMN_PERSONA_ASSENTE_BOOL + " bool," +
            "PRIMARY KEY (" + COLUMN_ID_SOGGETTO + ", " + COLUMN_ID_ACCERTAMENTO + "), "
            + "FOREIGN KEY(" + COLUMN_ID_SOGGETTO + ") REFERENCES " + SoggettiContract.TABLE_NAME + "(" + SoggettiContract.COLUMN_ID_PERSONA + "), "
            + "FOREIGN KEY(" + COLUMN_ID_ACCERTAMENTO + ") REFERENCES accertamento(id_accertamento) "
            + ");";

    /**
     * Adds the absence flag to a table that lacks it. SQLite gives a bool column NUMERIC affinity,
     * which is why the queries compare the flag with 1.
     */
    public static String addColumnPersonaAssenteBool = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_PERSONA_ASSENTE_BOOL + " bool";

    /**
     * %d takes the accertamento id, and the query returns the ids of the people marked absent.
     */
    public static final String selectSoggettiAssenti = "select " + COLUMN_ID_SOGGETTO + " from " + TABLE_NAME
            + " where " + COLUMN_ID_ACCERTAMENTO + " = %d and " + COLUMN_PERSONA_ASSENTE_BOOL + " = 1";

    public static final String dropTable = "drop table if exists " + TABLE_NAME + ";";

    /**
     * %d takes the accertamento id.
     */
    public static final String selectSoggetti = "select " + COLUMN_ID_SOGGETTO + " from " + TABLE_NAME + " where "
            + COLUMN_ID_ACCERTAMENTO + " = %d ";

    /**
     * There is no DISTINCT, so an id appears once per link row.
     */
    public static final String selectTuttiAccertamenti = "select " + COLUMN_ID_ACCERTAMENTO + " from " + TABLE_NAME ;

    public static final String selectTuttiSoggetti = "select " + COLUMN_ID_SOGGETTO + " from " + TABLE_NAME ;

    /**
     * Joins professioni on id_persona within the same accertamento. Only subjects with at least one
     * profession appear, once per profession. id_accertamento_sa exists only in this table, so it
     * needs no prefix.
     */
    public static final String selectTuttiSoggettiOrdinati = "select * from " + ProfessioniContract.TABLE_NAME + " inner join "
            + TABLE_NAME + " on " + TABLE_NAME + "." + COLUMN_ID_SOGGETTO + "="
            + ProfessioniContract.TABLE_NAME + "." + ProfessioniContract.COLUMN_ID_PERSONA + " and "
            + ProfessioniContract.TABLE_NAME + "." + ProfessioniContract.COLUMN_ACCERTAMENTO + "="
            + TABLE_NAME + "." + COLUMN_ID_ACCERTAMENTO + " where "
            + COLUMN_ID_ACCERTAMENTO + " = %d "
            + " ORDER BY " + COLUMN_ORDER;
}
