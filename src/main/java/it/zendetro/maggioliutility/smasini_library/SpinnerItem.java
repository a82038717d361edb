package it.zendetro.maggioliutility.smasini_library;

/**
 * One entry of a CustomSpinner: the label shown and the value it stands for.
 */
public class SpinnerItem {

    private String label;
    private String value;

    public SpinnerItem(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return label;
    }
}
