package it.zendetro.webservice.library;

/**
 * An Operation that keeps its data locally once its call has completed without error.
 */
public interface Cachable {
    void setCacheData();
}
