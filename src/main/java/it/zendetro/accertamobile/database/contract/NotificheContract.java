/*
 * Defines the notifica table and the queries that list notifications, split by whether an outcome
 * row exists in esitoNotifica. The list queries end without a semicolon, so the ORDER BY clause
 * from getOrderDefault can be appended to them. getOrderDefault builds that clause from the sort
 * mode held in Application.orderNotifiche. The ALTER statement adds the position column that the
 * custom sort reads.
 */
package it.zendetro.accertamobile.database.contract;

import it.zendetro.accertamobile.utils.Application;

public class NotificheContract {

    public static final String TABLE_NAME = "notifica";

    public static final String COLUMN_ANNO_NOTIFICA = "annoNotifica";
    public static final String COLUMN_CAP_DESTINATARIO = "capDestinatario";
    public static final String COLUMN_COMUNE_DESTINATARIO = "comuneDestinatario";
    public static final String COLUMN_DATA_ATTO = "dataAtto";
    public static final String COLUMN_DATA_REGISTRAZIONE_NOTIFICA = "dataRegistrazioneNotifica";
    public static final String COLUMN_DESTINATARIO_GENERICO = "destinatarioGenerico";
    public static final String COLUMN_ID_DESTINATARIO = "idDestinatario";
    public static final String COLUMN_ID_NOTIFICA = "idNotifica";
    public static final String COLUMN_INDIRIZZO_DESTINARIO = "indirizzoDestinatario";
    public static final String COLUMN_NOMINATIVO_DESTINATARIO = "nominativoDestinatario";
    public static final String COLUMN_NUMERO_ATTO = "numeroAtto";
    public static final String COLUMN_NUMERO_NOTIFICA = "numeroNotifica";
    public static final String COLUMN_PROVINCIA_DESTINATARIO = "provinciaDestinatario";
    public static final String COLUMN_TIPO_ATTO = "tipoAtto";
    public static final String COLUMN_POSITION_DD = "posizione_dd";

    /**
     * idNotifica is the integer primary key, and esitoNotifica rows point to it through
     * id_notifica.
     */
    public static final String createTable = "create table " + TABLE_NAME + " ("
            + COLUMN_COMUNE_DESTINATARIO + " text, "
            + COLUMN_ID_NOTIFICA + " integer primary key, "
            + COLUMN_DATA_ATTO + " datetime, "
            + COLUMN_CAP_DESTINATARIO + " integer, "
            + COLUMN_NOMINATIVO_DESTINATARIO + " text, "
            + COLUMN_NUMERO_ATTO + " text, "
            + COLUMN_DATA_REGISTRAZIONE_NOTIFICA + " datetime, "
            + COLUMN_PROVINCIA_DESTINATARIO + " text, "
            + COLUMN_ANNO_NOTIFICA + " integer, "
            + COLUMN_TIPO_ATTO + " text, "
            + COLUMN_NUMERO_NOTIFICA + " integer, "
            + COLUMN_ID_DESTINATARIO + " integer, "
            + COLUMN_INDIRIZZO_DESTINARIO + " text, "
            + COLUMN_DESTINATARIO_GENERICO + " text, "
            + COLUMN_POSITION_DD + " integer"
            + ");";

    /**
     * %d takes the notification id.
     */
    public static String selectNotifica = "SELECT * FROM " +TABLE_NAME + " where " +COLUMN_ID_NOTIFICA + " =  %d;";

    /**
     * The inner join keeps only notifications that have an outcome row. The two key columns have
     * different names, so they need no table prefix.
     */
    public static String selectNotificheEffettuate = "SELECT * FROM " +TABLE_NAME
            + " inner join " + EsitoNotificaContract.TABLE_NAME
            + " on " + COLUMN_ID_NOTIFICA + " = " + EsitoNotificaContract.COLUMN_ID_NOTIFICA;

    /**
     * The left join keeps every notification and fills the outcome columns with NULL when no row
     * matches. Filtering on id_esito is null then keeps the notifications without an outcome.
     */
    public static String selectNotificheDaEffettuare = "SELECT * FROM " +TABLE_NAME
            + " left outer join " + EsitoNotificaContract.TABLE_NAME
            + " on ( " + COLUMN_ID_NOTIFICA + " = " + EsitoNotificaContract.COLUMN_ID_NOTIFICA + " )"
            + " where " +  EsitoNotificaContract.COLUMN_ID_ESITO + " is null ";

    public static String selectAll = "SELECT * FROM " +TABLE_NAME;

    /**
     * Builds an ORDER BY clause from the global sort mode, with a leading space so it can be
     * appended directly. DATE_ASC gives ORDER BY dataRegistrazioneNotifica ASC,
     * indirizzoDestinatario, so rows with the same date fall back to address order. ADDRESS
     * reverses the priority and puts the newest first within an address, and CUSTOM sorts by
     * posizione_dd. A mode that no case matches returns ORDER BY with no column, and a null mode
     * throws NullPointerException.
     */
    public static String getOrderDefault() {

        String order = " ORDER BY ";
        switch (Application.orderNotifiche) {

            case DATE_ASC:
                order += COLUMN_DATA_REGISTRAZIONE_NOTIFICA + " ASC, " + NotificheContract.COLUMN_INDIRIZZO_DESTINARIO;
                break;
            case DATE_DESC:
                order += COLUMN_DATA_REGISTRAZIONE_NOTIFICA + " DESC, " + NotificheContract.COLUMN_INDIRIZZO_DESTINARIO;
                break;
            case ADDRESS:
                order += COLUMN_INDIRIZZO_DESTINARIO + ", " + NotificheContract.COLUMN_DATA_REGISTRAZIONE_NOTIFICA + " DESC";
                break;
            case CUSTOM:
                order += COLUMN_POSITION_DD + " ASC";
                break;

        }

        return  order;

    }

    public static final String addColumnPositionDD = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_POSITION_DD + " integer";

    public static final String dropTable = "drop table if exists " + TABLE_NAME + ";";

}
