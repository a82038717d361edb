package it.zendetro.accertamobile.utils.enums;

/**
 * Report type of an accertamento. codes are the pratica.tipo values of the type (as in
 * TipiPratica.getTipoVerbale); position is the index of the label in the type filter dialog.
 * CANCELLAZIONEDACAMBIO is the old-address side of a CAMBIO: it has no pratica code of its own
 * and no place in the filter.
 */
public enum TipoVerbale {
    ISCRIZIONE(0, "Iscrizione", 100, 300, 407, 408),
    CAMBIO(1, "Cambio di residenza", 500, 501, 502, 600, 601, 602, 405, 700, 701, 800, 801),
    CONVIVENZADIFATTO(2, "Convivenza di fatto", -100),
    IRREPERIBILITA(3, "Irreperibilità", -200),
    CANCELLAZIONE(4, "Cancellazione", 200, 400),
    CITTADINANZA(5, "Cittadinanza", -300),
    ISCRIZIONEUFFICIO(6, "Iscrizione d'ufficio", -500),
    CANCELLAZIONEDACAMBIO(-1, "Cancellazione da cambio");

    public final int position;
    public final int[] codes;
    private final String label;

    TipoVerbale(int position, String label, int... codes) {
        this.position = position;
        this.label = label;
        this.codes = codes;
    }

    /**
     * Labels of the types that have a position, in position order.
     */
    public static String[] getLabels() {
        int count = 0;
        for (TipoVerbale tipo : values()) {
            if (tipo.position >= 0)
                count++;
        }
        String[] labels = new String[count];
        for (TipoVerbale tipo : values()) {
            if (tipo.position >= 0)
                labels[tipo.position] = tipo.label;
        }
        return labels;
    }

    public static TipoVerbale getTipo(int position) {
        for (TipoVerbale tipo : values()) {
            if (tipo.position == position)
                return tipo;
        }
        return null;
    }
}
