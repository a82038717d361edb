/*
 * Pairs each notifiche sort order with its dialog index and its label, and getLabels and getOrder
 * translate between the two.
 */
package it.zendetro.accertamobile.utils.enums;

/**
 * Orders of the notifiche list. position is the index of the label in the order dialog.
 */
public enum OrderNotifiche {
    DATE_ASC(0, "Data crescente"),
    DATE_DESC(1, "Data decrescente"),
    ADDRESS(2, "Indirizzo"),
    CUSTOM(3, "Personalizzato");

    public final int position;
    private final String label;

    OrderNotifiche(int position, String label) {
        this.position = position;
        this.label = label;
    }

    public static String[] getLabels() {
        String[] labels = new String[values().length];
        for (OrderNotifiche order : values()) {
            // Positions 0 to 3 fill the four slots exactly, and a gap in the positions would leave
            // a null label.
            labels[order.position] = order.label;
        }
        return labels;
    }

    public static OrderNotifiche getOrder(int position) {
        for (OrderNotifiche order : values()) {
            if (order.position == position)
                return order;
        }
        // Positions outside 0 to 3 fall back to DATE_ASC.
        return DATE_ASC;
    }
}
