package it.zendetro.accertamobile.utils.enums;

/**
 * Columns of an access overview row that the filter dialog can restrict.
 */
public enum AccessoType {
    INTERNO,
    PIANO,
    SCALA
}
