package it.zendetro.accertamobile.utils.enums;

/**
 * Where the persons of a cancellazione went. index is the position in R.array.spinner_domanda_1
 * (and the cod_trasferimento stored in the database); code is the cod_trasferimento sent to the
 * server.
 */
public enum Trasferimento {
    ALTRO_COMUNE(0, 1),
    DESTINAZIONE_SCONUSCIUTA(1, 2),
    ESTERO(2, 3);

    public final int index;
    public final int code;

    Trasferimento(int index, int code) {
        this.index = index;
        this.code = code;
    }

    /**
     * An index with no entry gives DESTINAZIONE_SCONUSCIUTA, the default of the page.
     */
    public static Trasferimento getTrasfermento(int index) {
        for (Trasferimento trasferimento : values()) {
            if (trasferimento.index == index)
                return trasferimento;
        }
        return DESTINAZIONE_SCONUSCIUTA;
    }
}
