/*
 * Adds no fields or methods, so it behaves exactly as IscrizioneModel.
 */
package it.zendetro.accertamobile.models.Verbali;

public class IscrizioneUfficioModel extends IscrizioneModel {
}
