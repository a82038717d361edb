package it.zendetro.accertamobile.utils.enums;

/**
 * Texts that can be asked to the server with RichiestaTestoGenericoOperation.
 */
public enum RichiestaTestoGenerico {
    EMAIL
}
