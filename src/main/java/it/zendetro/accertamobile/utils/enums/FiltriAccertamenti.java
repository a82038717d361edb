package it.zendetro.accertamobile.utils.enums;

/**
 * Filters of the accertamenti list. tabPosition is the tab that shows the filter, -1 for the
 * filters that have no tab.
 */
public enum FiltriAccertamenti {
    DA_EFFETTUARE(0),
    EFFETTUATI(1),
    INCOMPLETI(0),
    INCOMPLETI_CHECK(-1),
    IN_CORSO(-1),
    PANORAMICHE(-1),
    TUTTI(-1);

    public final int tabPosition;

    FiltriAccertamenti(int tabPosition) {
        this.tabPosition = tabPosition;
    }

    /**
     * The first filter of that tab: 0 gives DA_EFFETTUARE, 1 gives EFFETTUATI.
     */
    public static FiltriAccertamenti getFiltro(int tabPosition) {
        for (FiltriAccertamenti filtro : values()) {
            if (filtro.tabPosition == tabPosition)
                return filtro;
        }
        return DA_EFFETTUARE;
    }
}
