/*
 * Delegate filtering by a map from AccessoType to lists of strings.
 */
package it.zendetro.accertamobile.interfaces;

import it.zendetro.accertamobile.utils.enums.AccessoType;

import java.util.List;
import java.util.Map;

public interface FilterDelegateAccess {
    void filterBy(Map<AccessoType, List<String>> mapCheck);
}
