/*
 * Shared singleton holding one public isHide flag that any caller reads or writes; it starts
 * false.
 */
package it.zendetro.accertamobile.utils;

public class ScrollController {

    private static ScrollController instance;

    public boolean isHide;

    private ScrollController() {

    }

    public static ScrollController getInstance() {
        if (instance == null) {
            instance = new ScrollController();
        }
        return instance;
    }
}
