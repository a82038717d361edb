/*
 * Holds the SQL for a VisuraRecente table with id, data and nominativo. Its select and
 * selectToDelete queries split rows by data order around ROWS_NUMBER.
 */
package it.zendetro.accertamobile.database.contract;

public class VisuraRecenteContract {
    public final static  String TABLE_NAME="VisuraRecente";
    public final static String COLUMN_ID="id";
    public final static String COLUMN_DATA="data";
    public final static String COLUMN_NOMINATIVO="nominativo";

    /**
     * This orders by data ascending, so it returns the 20 earliest rows, not the latest. The 20 is
     * written as a literal here rather than taken from ROWS_NUMBER.
     */
    public final static String select="SELECT * FROM "+TABLE_NAME+" ORDER BY "+COLUMN_DATA+" ASC LIMIT 20;";

    public static final int ROWS_NUMBER = 20;

    /**
     * This skips the first ROWS_NUMBER rows in ascending data order and returns up to 40 after
     * them. With 25 rows, for example, it returns the 5 with the latest data.
     */
    public final static String selectToDelete="SELECT * FROM "+TABLE_NAME+" ORDER BY "+COLUMN_DATA+" ASC LIMIT 40 OFFSET "+
        ROWS_NUMBER+";";

    public final static String createTable="create table "+TABLE_NAME+ " (" +
            COLUMN_ID+" integer primary key, "+
            COLUMN_DATA+" datetime, " +
            COLUMN_NOMINATIVO+ " text " +
            ");";

}
