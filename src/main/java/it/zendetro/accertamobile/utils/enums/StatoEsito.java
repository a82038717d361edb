package it.zendetro.accertamobile.utils.enums;

/**
 * State of a notifica, from its esito.
 */
public enum StatoEsito {
    DA_ESEGUIRE,
    ESEGUITO_POSITIVO,
    ESEGUITO_NEGATIVO
}
