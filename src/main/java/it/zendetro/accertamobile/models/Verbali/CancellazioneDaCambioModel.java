/*
 * Adds no members to IscrizioneModel; only its distinct type sets it apart.
 */
package it.zendetro.accertamobile.models.Verbali;

public class CancellazioneDaCambioModel extends IscrizioneModel {

    public CancellazioneDaCambioModel() {
        super();
    }
}
