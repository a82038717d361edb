/*
 * SQL for a table holding datetime values under an autoincrementing id, with a query that reads
 * every row.
 */
package it.zendetro.accertamobile.database.contract;

public class TimerContract {
    public static final String TABLE_NAME = "Timer";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TIME = "time";

    public static final String createTable = "create table " + TABLE_NAME + " ( "
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_TIME + " datetime"
            + ");";

    /**
     * This returns all rows and both columns, with no filter or ordering.
     */
    public static final String select_time = "select * from " + TABLE_NAME;
}
