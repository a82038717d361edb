/*
 * Base for operations that can say how many items they will send, through getCount; it keeps both
 * constructor forms of MaggioliOperation.
 */
package it.zendetro.accertamobile.ws.Operazioni;

import it.zendetro.maggioliutility.ws.operations.MaggioliOperation;

public abstract class MaggioliCountOperation extends MaggioliOperation {
    public MaggioliCountOperation(String operation) {
        super(operation);
    }

    public MaggioliCountOperation(String operation, String version) {
        super(operation, version);
    }

    public abstract int getCount();
}
