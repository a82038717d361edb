/*
 * Declares person_non_risiede, which links a person id to an accertamento id, plus a query for all
 * rows of one accertamento.
 */
package it.zendetro.accertamobile.database.contract;

public class PersonNonRisiedeContract {

    public static final String TABLE_NAME = "person_non_risiede";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ID_ACCERTAMENTO = "id_accertamento";

    /**
     * The composite key lets a person appear only once per accertamento.
     */
    public static final String createTable = "create table " + TABLE_NAME + " "
            +  "( "
            + COLUMN_ID + " integer, "
            + COLUMN_ID_ACCERTAMENTO + " integer, "
            + "primary key(" + COLUMN_ID + ", " + COLUMN_ID_ACCERTAMENTO + "), "
            + "foreign key(" + COLUMN_ID_ACCERTAMENTO + ") "
            + "references accertamento(id_accertamento) "
            + ");";

    /**
     * %d takes the accertamento id.
     */
    public static final String selectByAcc = "Select * from " + TABLE_NAME + " " +
            "where " + COLUMN_ID_ACCERTAMENTO + " = %d";

}
