/*
 * Delegate that receives a person identifier as an int through setData.
 */
package it.zendetro.accertamobile.interfaces;

public interface DialogVisuraDelegate {
    void setData(int idPersona);
}
