package it.zendetro.accertamobile.models;

/**
 *  Uploading object for the information about an access
 */
public class AccessoUpload {
    /**
     * Holds only the three fields sent on upload. The empty constructor leaves them as 0, 0 and
     * null.
     */
    private int ordine_riga;
    private int id_indirizzo;
    private String note;

    /**
     * Constructor AccessoUpload
     * @param acc the access
     */
    public AccessoUpload(Accesso acc) {
        // Values are copied once here, so later changes to acc are not reflected.
        ordine_riga = acc.getOrdine_riga();
        id_indirizzo = acc.getId_indirizzo();
        note = acc.getNote();
    }

    /**
     * Empty constructor AccessoUpload
     */
    public AccessoUpload() {
        // empty
    }

    /**
     * Get address ID
     * @return ID as int
     */
    public int getId_indirizzo() {
        return id_indirizzo;
    }

    /**
     * Set address ID
     * @param id_indirizzo ID to set
     */
    public void setId_indirizzo(int id_indirizzo) {
        this.id_indirizzo = id_indirizzo;
    }

    /**
     * Get notes
     * @return notes as string
     */
    public String getNote() {
        return note;
    }

    /**
     * Set notes
     * @param note notes to set
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Get the order of the line
     * @return order as int
     */
    public int getOrdine_riga() {
        return ordine_riga;
    }

    /**
     * Set the order of the line
     * @param ordine_riga order to set
     */
    public void setOrdine_riga(int ordine_riga) {
        this.ordine_riga = ordine_riga;
    }
}
