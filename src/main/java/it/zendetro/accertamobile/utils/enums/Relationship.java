package it.zendetro.accertamobile.utils.enums;

/**
 * Relationship to the head of the family; code is the codice_relazione value.
 */
public enum Relationship {
    INTESTATARIO(1);

    public final int code;

    Relationship(int code) {
        this.code = code;
    }
}
