/*
 * Subclass of IscrizioneModel whose only constructor passes -1 to the parent's int constructor
 * rather than using its no-argument one.
 */
package it.zendetro.accertamobile.models.Verbali;

public class CittadinanzaModel extends IscrizioneModel {

    public CittadinanzaModel() {

        super(-1);
    }

}
