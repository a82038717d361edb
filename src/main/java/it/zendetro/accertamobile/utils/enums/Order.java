/*
 * Pairs each accertamenti sort order with its dialog index and its label. getLabels builds the
 * list for the dialog, and getOrder maps the chosen index back to an order.
 */
package it.zendetro.accertamobile.utils.enums;

/**
 * Orders of the accertamenti list. position is the index of the label in the order dialog.
 */
public enum Order {
    DATE_ASC(0, "Data richiesta crescente"),
    DATE_DESC(1, "Data richiesta decrescente"),
    ADDRESS(2, "Indirizzo"),
    ZONATURA(3, "Zonatura"),
    NUM_VISITS(4, "Numero di visite"),
    APPOINTMENT_ASC(5, "Appuntamento crescente"),
    APPOINTMENT_DESC(6, "Appuntamento decrescente"),
    CUSTOM(7, "Personalizzato");

    public final int position;
    private final String label;

    Order(int position, String label) {
        this.position = position;
        this.label = label;
    }

    public static String[] getLabels() {
        String[] labels = new String[values().length];
        for (Order order : values()) {
            // The array is filled by position, not by declaration order, so each position must be
            // unique and below the count of values, or a slot stays null or the store throws.
            labels[order.position] = order.label;
        }
        return labels;
    }

    public static Order getOrder(int position) {
        for (Order order : values()) {
            if (order.position == position)
                return order;
        }
        // An unknown position, such as -1 or 8, falls back to DATE_ASC.
        return DATE_ASC;
    }
}
