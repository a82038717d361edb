/*
 * Three states of an accertamento: DA_ESEGUIRE, ESEGUITO_POSITIVO and ESEGUITO_NEGATIVO.
 */
package it.zendetro.accertamobile.utils.enums;

public enum StatoAccertamento {
    DA_ESEGUIRE,
    ESEGUITO_POSITIVO,
    ESEGUITO_NEGATIVO
}
