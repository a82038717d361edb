/*
 * Process-wide holder for three icon colours read by IconSicraWebHelper. One of the two init
 * methods must run before getInstance, which otherwise throws ExceptionInInitializerError. Each
 * init call replaces the whole instance. initColorsFromRes treats its arguments as colour resource
 * ids and resolves them through AppConfigurator's context; initColors stores them as colour values
 * unchanged.
 */
package it.zendetro.maggioliutility.ui.icons;

import it.zendetro.maggioliutility.smasini_library.ColorUtility;
import it.zendetro.maggioliutility.utils.AppConfigurator;

public class IconColor {

    private static IconColor instance;
    private int colorMaschera;
    private int colorPopup;
    private int colorDisabled;

    public static IconColor getInstance() {
        // Throws rather than returning null, so callers never get a missing instance.
        if (instance == null)
            throw new ExceptionInInitializerError("Prima di utilizzare la classe IconColor bisogna inizializzarla attraverso i metodi 'initColorsFromRes' o 'initColors'!!");

        return instance;
    }

    public static void initColorsFromRes(int colorMaschera, int colorPopup, int colorDisabled) {
        init(colorMaschera, colorPopup, colorDisabled, true);
    }

    public static void initColors(int colorMaschera, int colorPopup, int colorDisabled) {
        init(colorMaschera, colorPopup, colorDisabled, false);
    }

    private static void init(int colorMaschera, int colorPopup, int colorDisabled, boolean fromRes) {
        instance = new IconColor();
        if (fromRes) {
            // Needs AppConfigurator to already hold a context, since each id is resolved through
            // it.
            instance.setColorMaschera(ColorUtility.getColor(colorMaschera, AppConfigurator.getInstance().getContext()));
            instance.setColorPopup(ColorUtility.getColor(colorPopup, AppConfigurator.getInstance().getContext()));
            instance.setColorDisabled(ColorUtility.getColor(colorDisabled, AppConfigurator.getInstance().getContext()));
        } else {
            instance.setColorMaschera(colorMaschera);
            instance.setColorPopup(colorPopup);
            instance.setColorDisabled(colorDisabled);
        }
    }

    /**
     * Instances are only created by init.
     */
    private IconColor() {

    }

    public int getColorMaschera() {
        return colorMaschera;
    }

    public int getColorPopup() {
        return colorPopup;
    }

    public int getColorDisabled() {
        return colorDisabled;
    }

    /**
     * The setters are private, so colours change only through another init call.
     */
    private void setColorMaschera(int colorMaschera) {
        this.colorMaschera = colorMaschera;
    }

    private void setColorPopup(int colorPopup) {
        this.colorPopup = colorPopup;
    }

    private void setColorDisabled(int colorDisabled) {
        this.colorDisabled = colorDisabled;
    }

}
