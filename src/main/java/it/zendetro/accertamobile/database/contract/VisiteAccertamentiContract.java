/*
 * Holds the table name, column names and SQL text for visite_accertamenti, which stores many timed
 * visits per accertamento. The composite primary key of accertamento and data keeps visits to one
 * per accertamento per timestamp. The locale flag picks the visits to upload, and modificata came
 * in through an ALTER statement.
 */
package it.zendetro.accertamobile.database.contract;

public class VisiteAccertamentiContract {

    public final static  String TABLE_NAME="visite_accertamenti";
    /**
     * The column name is spelled accertametno_pk, and every query in this class uses that same
     * spelling.
     */
    public final static String COLUMN_ACCERTAMENTO="accertametno_pk";
    public  final static  String COLUMN_DATA="data";
    public  final static  String COLUMN_NOTE="note";
    public  final static  String COLUMN_LOCALE="locale";
    public  final static  String COLUMN_MODIFICATA="modificata";

    /**
     * This is a day-month-year pattern with a 24-hour clock, down to minutes and without seconds.
     */
    public final static String VISITE_DATE_FORMAT = "dd-MM-yyyy HH:mm";

    /**
     * After filling %d with String.format, this returns that accertamento's visits with the newest
     * data first.
     */
    public final static String selectVisiteAccertamento="select * from visite_accertamenti where accertametno_pk = %d order by data desc;";

    public final static String selectVisite="select * from visite_accertamenti ;";

    /**
     * This refers to accertamento.id_accertamento without a FROM for accertamento. It only runs
     * embedded as a subquery in a query over the accertamento table, where it counts each row's
     * visits.
     */
    public static final String count = "select count(*) from visite_accertamenti "+
            "where accertametno_pk = accertamento.id_accertamento";

    /**
     * Inserting a second visit with the same accertamento and data breaks the primary key.
     */
    public final static String createTable="create table "+TABLE_NAME+" (" +
            COLUMN_ACCERTAMENTO +  " integer, " +
            COLUMN_DATA+" datetime, " +
            COLUMN_NOTE+" text, "+
            COLUMN_LOCALE+" integer, " +
            COLUMN_MODIFICATA+" integer, " +
            "primary key("+COLUMN_ACCERTAMENTO+", "+COLUMN_DATA+" ), "+
            "foreign key("+COLUMN_ACCERTAMENTO+") references accertamento"+
            "(id_accertamento) " +
            ");";

    public final static String selectVisiteDaCaricare = "select * from visite_accertamenti where locale = 1 ;";

    public final static String selectVisiteDaCaricareForAcc = "select * from visite_accertamenti where locale = 1 AND accertametno_pk = %d;";

    public static final String dropTable="drop table if exists "+TABLE_NAME+" ;";

    /**
     * This column has no default, so rows that already exist read null in modificata after the
     * ALTER.
     */
    public static final String addColumnModificata = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+COLUMN_MODIFICATA+" integer";

}
