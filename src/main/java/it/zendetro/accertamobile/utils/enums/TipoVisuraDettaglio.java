package it.zendetro.accertamobile.utils.enums;

/**
 * Whether a visura is asked by person id or as a detail.
 */
public enum TipoVisuraDettaglio {
    IDPERSONA,
    DETTAGLIO
}
