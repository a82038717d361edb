package it.zendetro.accertamobile.utils.enums;

/**
 * Kind of subject search: by name, surname and birth year, by codice fiscale or by person id.
 */
public enum TipoRicercaSoggettoVisura {
    DEFAULT,
    CODICE_FISCALE,
    ID_PERSONA
}
