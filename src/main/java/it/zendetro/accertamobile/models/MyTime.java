package it.zendetro.accertamobile.models;

/**
 * A time limit for TimeEditText.setMinTimeValid, which does not use it yet.
 */
public class MyTime {
}
