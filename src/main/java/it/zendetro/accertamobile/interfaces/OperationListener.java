/*
 * Generic listener handed the WebServiceTaskResult of a completed operation, typed T.
 */
package it.zendetro.accertamobile.interfaces;

import it.zendetro.webservice.library.WebServiceTaskResult;

public interface OperationListener<T> {
    void onOperationCompletata(WebServiceTaskResult<T> result);
}
