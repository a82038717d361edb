package it.zendetro.webservice.library;

/**
 * Receives on the main thread the one result of a WebServiceTask.
 */
public interface WebServiceTaskListener<T> {
    void onWebServiceTaskCompletato(WebServiceTaskResult<T> result);
}
