package it.zendetro.maggioliutility.utils;

/**
 * The app of the suite that uses the library.
 */
public enum AppClass {
    ACCERTA
}
