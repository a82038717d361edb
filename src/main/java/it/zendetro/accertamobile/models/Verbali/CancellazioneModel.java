/*
 * Extends IscrizioneModel with a Trasferimento value and a separate text field, both set only
 * through setters.
 */
package it.zendetro.accertamobile.models.Verbali;

import it.zendetro.accertamobile.utils.enums.Trasferimento;

public class CancellazioneModel extends IscrizioneModel {
    private Trasferimento trasferimento;
    /**
     * Independent of trasferimento: setting one does not change the other, and both start null.
     */
    private String des_trasferimento;

    public CancellazioneModel() {
        super();
    }

    public Trasferimento getTrasferimento() {
        return trasferimento;
    }

    public void setTrasferimento(Trasferimento trasferimento) {
        this.trasferimento = trasferimento;
    }

    public String getDes_trasferimento() {
        return des_trasferimento;
    }

    public void setDes_trasferimento(String des_trasferimento) {
        this.des_trasferimento = des_trasferimento;
    }
}
