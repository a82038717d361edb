/*
 * Listener with two dismiss hooks, each given a type and result of T.
 */
package it.zendetro.accertamobile.interfaces;

public interface OperationOptionDialogListener<T> {
    void onDialogDismiss(T type, T result);

    void onUploadDialogDismiss(T type, T result);
}
