package it.zendetro.webservice.library;

/**
 * HTTP method of an Operation. POST and PUT carry the params as a JSON body.
 */
public enum MethodType {
    GET,
    POST,
    PUT,
    DELETE
}
