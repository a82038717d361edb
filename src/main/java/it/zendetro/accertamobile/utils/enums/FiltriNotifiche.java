/*
 * Maps each notifiche filter to its tab, and getFiltro finds the filter for a tab position.
 */
package it.zendetro.accertamobile.utils.enums;

/**
 * Filters of the notifiche list, one per tab.
 */
public enum FiltriNotifiche {
    DA_EFFETTUARE(0),
    EFFETTUATI(1);

    public final int tabPosition;

    FiltriNotifiche(int tabPosition) {
        this.tabPosition = tabPosition;
    }

    public static FiltriNotifiche getFiltro(int tabPosition) {
        for (FiltriNotifiche filtro : values()) {
            if (filtro.tabPosition == tabPosition)
                return filtro;
        }
        // A position with no filter, such as -1 or 2, falls back to DA_EFFETTUARE.
        return DA_EFFETTUARE;
    }
}
