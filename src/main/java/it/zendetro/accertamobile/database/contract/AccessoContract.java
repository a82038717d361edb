/*
 * Holds the SQLite schema and the query text for the Accesso table, whose rows are keyed by an
 * address id and a row order and carry floor, staircase and unit values. The constant queries hold
 * a %d slot for the address id. selectBy and selectByMap instead build their text from arguments,
 * and every filter value goes through escape so it stays inside a quoted literal. The ALTER
 * statements add time, scala, interno and piano to a table that lacks them; createTable already
 * declares all four, and SQLite rejects adding a column that exists.
 */
package it.zendetro.accertamobile.database.contract;

import android.util.Log;

import it.zendetro.accertamobile.utils.enums.AccessoType;

import java.util.List;
import java.util.Map;

public class AccessoContract {

    public static final String TABLE_NAME = "Accesso";
    public static final String COLUMN_IDFAMIGLIA = "id_famiglia";
    public static final String COLUMN_DESCRIZIONE = "descrizione";
    public static final String COLUMN_ORDINE_RIGA = "ordine_riga";
    public static final String COLUMN_ID_INDIRIZZO = "id_indirizzo";
    public static final String COLUMN_NOTE = "note";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_PIANO = "piano";
    public static final String COLUMN_SCALA = "scala";
    public static final String COLUMN_INTERNO = "interno";

    /**
     * The composite primary key allows one row per ordine_riga within an address, so inserting the
     * same pair twice fails.
     */
    public static final String createTable = "create table " + TABLE_NAME + " ("
            + COLUMN_IDFAMIGLIA + " integer, "
            + COLUMN_DESCRIZIONE + " text, "
            + COLUMN_ORDINE_RIGA + " integer, "
            + COLUMN_ID_INDIRIZZO + " integer, "
            + COLUMN_NOTE + " text, "
            + COLUMN_TIME + " datetime,"
            + COLUMN_SCALA + " text,"
            + COLUMN_INTERNO + " text,"
            + COLUMN_PIANO + " text,"
            + "primary key(" + COLUMN_ID_INDIRIZZO + ", " + COLUMN_ORDINE_RIGA + " ), "
            + "foreign key(" + COLUMN_ID_INDIRIZZO + ") references accertamento(id_indirizzo) );";


    /**
     * %d takes the address id, and rows come back in ordine_riga order.
     */
    public static final String selectAccesso =
            "SELECT * FROM " +TABLE_NAME
                    + " WHERE " + COLUMN_ID_INDIRIZZO + " = %d"
                    + " ORDER BY " + COLUMN_ORDINE_RIGA + " ASC;";

    /**
     * The three DISTINCT queries list each floor, unit or staircase value once for an address. The
     * columns are text, so values sort as text and '10' comes before '2'.
     */
    public static final String selectDistinctPiani = "SELECT DISTINCT(" + COLUMN_PIANO + ")"+
            " FROM " +TABLE_NAME
            + " WHERE " + COLUMN_ID_INDIRIZZO + " = %d"
            + " ORDER BY " + COLUMN_PIANO + " ASC";

    public static final String selectDistinctInterni ="SELECT DISTINCT(" + COLUMN_INTERNO + ")"+
            " FROM " +TABLE_NAME
            + " WHERE " + COLUMN_ID_INDIRIZZO + " = %d"
            + " ORDER BY " + COLUMN_INTERNO + " ASC";

    public static final String selectDistinctScale = "SELECT DISTINCT(" + COLUMN_SCALA + ")"+
            " FROM " +TABLE_NAME
            + " WHERE " + COLUMN_ID_INDIRIZZO + " = %d"
            + " ORDER BY " + COLUMN_SCALA + " ASC";

    /**
     * Returns one SELECT filtered by both the chosen column and the address. For PIANO, id 7 and
     * value 2 it yields SELECT * FROM Accesso WHERE piano = '2' AND id_indirizzo = 7 ORDER BY
     * piano ASC;. A type that no case matches leaves the empty string, and a null type throws
     * NullPointerException at the switch.
     */
    public static String selectBy(AccessoType type, int id_indirizzo, String value) {

        String query = "";
        String whereId = " AND " +COLUMN_ID_INDIRIZZO + " = " + id_indirizzo;
        switch (type) {

            case SCALA:
                query = "SELECT * FROM " +TABLE_NAME
                        + " WHERE " + COLUMN_SCALA + " = '" + escape(value) + "'"
                        + whereId +
                        " ORDER BY " + COLUMN_SCALA + " ASC;";
                break;
            case PIANO:
                query = "SELECT * FROM " +TABLE_NAME
                        + " WHERE " + COLUMN_PIANO + " = '" + escape(value) + "'"
                        + whereId +
                        " ORDER BY " + COLUMN_PIANO + " ASC;";
                break;
            case INTERNO:
                query = "SELECT * FROM " +TABLE_NAME
                        + " WHERE " + COLUMN_INTERNO + " = '" + escape(value) + "'"
                        + whereId +
                        " ORDER BY " + COLUMN_INTERNO + " ASC;";
                break;

        }

        return query;

    }

    /**
     * Starts from the address filter and appends one AND clause per map entry. An empty list adds
     * nothing, one value adds column = 'v', and several values add a bracketed OR group that
     * closes after the last value. For example, id 7 with PIANO mapped to 1 and 2 gives WHERE
     * id_indirizzo = 7 AND (piano = '1' OR piano = '2'). Clauses follow the map's iteration order.
     */
    public static String selectByMap(int id_indirizzo, Map<AccessoType, List<String>> params) {

        String query = "SELECT * FROM " +TABLE_NAME
                + " WHERE " + COLUMN_ID_INDIRIZZO + " = " + id_indirizzo;

        String where = "";
        for (Map.Entry<AccessoType, List<String>> entry : params.entrySet()){

            switch (entry.getKey()) {

                case INTERNO:
                    where = COLUMN_INTERNO;
                    break;
                case PIANO:
                    where = COLUMN_PIANO;
                    break;
                case SCALA:
                    where = COLUMN_SCALA;
                    break;

            }
            if (entry.getValue().size() == 1) {
                query+= " AND " + where + " = '"+ escape(entry.getValue().get(0)) + "'";

            } else if (entry.getValue().size() > 1) {

                for (int i = 0; i<entry.getValue().size(); i++) {

                    if (i==0) {

                        query+= " AND (" + where + " = '"+escape(entry.getValue().get(i))+"'";

                    } else {

                        query+= " OR " + where + " = '"+escape(entry.getValue().get(i))+"'";

                        if (i==entry.getValue().size()-1) {

                            query+= ")";

                        }

                    }


                }

            }

        }

        // Writes the full SQL, filter values included, to the debug log.
        Log.d("DEBUG_QUERY--Access: ", query);
        return query;

    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escape(String value) {
        // String.valueOf turns a null value into the text null, so the query compares against
        // 'null' instead of throwing.
        return String.valueOf(value).replace("'", "''");
    }

    public static final String addColumnTime = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_TIME + " datetime";
    public static final String addColumnScala = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_SCALA + " text";
    public static final String addColumnInterno = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_INTERNO + " text";
    public static final String addColumnPiano = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_PIANO + " text";

}
