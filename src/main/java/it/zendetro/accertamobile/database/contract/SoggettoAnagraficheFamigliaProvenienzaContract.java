/*
 * SQL strings for a link table that pairs a subject id with an accertamento id. The pair is the
 * composite primary key, and each column references its parent table. Every statement is built by
 * joining the column constants, so renaming a constant changes all of them together.
 */
package it.zendetro.accertamobile.database.contract;

public class SoggettoAnagraficheFamigliaProvenienzaContract {
    public static final String TABLE_NAME = "soggetti_anagrafiche_fam_prov_accertamenti";
    public static final String COLUMN_ID_SOGGETTO = "id_soggetto_safpc";
    public static final String COLUMN_ID_ACCERTAMENTO = "id_accertamento_safpc";

    public static final String createTable = "create table " + TABLE_NAME + " ( "
            + COLUMN_ID_SOGGETTO + " integer" + ", "
            + COLUMN_ID_ACCERTAMENTO + " integer" + ", "
            + "primary key("+COLUMN_ID_SOGGETTO+", "+COLUMN_ID_ACCERTAMENTO+")"+ ", "
            + "foreign key("+COLUMN_ID_SOGGETTO+")"+" references soggetti(id_persona)"+ ", "
            + "foreign key("+COLUMN_ID_ACCERTAMENTO+")"+" references accertamento(id_accertamento)"
            + " );";

    public static final String dropTable = "drop table if exists " + TABLE_NAME + ";";

    /**
     * The %d must be replaced with an integer id before running; for example, 7 gives "... where
     * id_accertamento_safpc = 7". It returns one row per subject linked to that accertamento.
     */
    public static final String selectSoggetti = "select "+COLUMN_ID_SOGGETTO+" from "+TABLE_NAME+" where "+COLUMN_ID_ACCERTAMENTO+" = %d ";

    /**
     * There is no distinct, so a subject linked to two accertamenti comes back twice.
     */
    public static final String selectTuttiSoggetti = "select "+COLUMN_ID_SOGGETTO+" from "+TABLE_NAME;

    public static final String selectTuttiAccertamenti = "select "+COLUMN_ID_ACCERTAMENTO+" from "+TABLE_NAME;
}
