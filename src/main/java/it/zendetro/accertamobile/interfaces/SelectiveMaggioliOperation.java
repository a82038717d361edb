/*
 * Single method through which an implementer reports, as a boolean, isSelective.
 */
package it.zendetro.accertamobile.interfaces;

public interface SelectiveMaggioliOperation {
    boolean isSelective();
}
