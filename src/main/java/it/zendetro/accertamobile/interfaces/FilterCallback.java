/*
 * Callback returning a note, show flag and AccessoType, plus an edited flag.
 */
package it.zendetro.accertamobile.interfaces;

import it.zendetro.accertamobile.utils.enums.AccessoType;

public interface FilterCallback {
    void returnFilter(String note, boolean show, AccessoType tipo);

    void adviceEdited(boolean isEdited);
}
