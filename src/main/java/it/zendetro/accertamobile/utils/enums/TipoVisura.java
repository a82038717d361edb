/*
 * Two kinds of visura, VISURA_ANAGRAFICA and DOCUMENTO, with no data attached.
 */
package it.zendetro.accertamobile.utils.enums;

public enum TipoVisura {
    VISURA_ANAGRAFICA,
    DOCUMENTO
}
