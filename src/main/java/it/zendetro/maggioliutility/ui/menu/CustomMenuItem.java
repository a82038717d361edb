/*
 * Plain data holder: identifier, icon and text are fixed when the item is built. Both separator
 * flags start false and can only be turned on through their setters.
 */
package it.zendetro.maggioliutility.ui.menu;

/**
 * One drawer entry: id, icon and text, with optional separators before (up) and after (down).
 */
public class CustomMenuItem {

    private int identifier;
    private int resIcon;
    private String text;
    private boolean upSeparator;
    private boolean downSeparator;

    /**
     * Separators are not part of the constructor; set them after creating the item.
     */
    public CustomMenuItem(int identifier, int resIcon, String text) {
        this.identifier = identifier;
        this.resIcon = resIcon;
        this.text = text;
    }

    public int getIdentifier() {
        return identifier;
    }

    public int getResIcon() {
        return resIcon;
    }

    public String getText() {
        return text;
    }

    public boolean isUpSeparator() {
        return upSeparator;
    }

    public void setUpSeparator(boolean upSeparator) {
        this.upSeparator = upSeparator;
    }

    public boolean isDownSeparator() {
        return downSeparator;
    }

    public void setDownSeparator(boolean downSeparator) {
        this.downSeparator = downSeparator;
    }
}
