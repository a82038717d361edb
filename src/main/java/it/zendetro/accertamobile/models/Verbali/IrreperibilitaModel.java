/*
 * Adds no members to IscrizioneModel; its constructor just calls the parent's no-argument one.
 */
package it.zendetro.accertamobile.models.Verbali;

public class IrreperibilitaModel extends IscrizioneModel{
    public IrreperibilitaModel(){
        super();
    }
}
