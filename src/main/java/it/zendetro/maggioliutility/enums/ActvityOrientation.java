package it.zendetro.maggioliutility.enums;

/**
 * Orientation lock of the library screens (see OrientationHelper).
 */
public enum ActvityOrientation {
    PORTRAIT,
    LANDSCAPE,
    PORTSMARTLANDTABLET,
    FREE
}
