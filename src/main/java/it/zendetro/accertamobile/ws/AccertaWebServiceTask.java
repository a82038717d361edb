/*
 * Runs a list of web service operations and, after each one finishes, shows its position on the
 * loader, as in "Invio accertamenti: 3 di 5". doAfterFinishOperation stores the finished
 * operation's index in a shared field, and onProgressUpdate reads that same field to pick the
 * count it shows.
 */
package it.zendetro.accertamobile.ws;

import android.content.Context;

import it.zendetro.webservice.library.Operation;
import it.zendetro.webservice.library.WebServiceTask;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.util.List;

import loaderutility.mkloader.utils.CustomLoaderConfig;

public class AccertaWebServiceTask extends WebServiceTask {

    private Integer[] progressValues;
    private int progressIndex;
    private boolean isNotDone;

    public AccertaWebServiceTask(List<Operation> operationsList, Context context, boolean annullable, boolean isNotDone) {
        super(operationsList, context, annullable);
        // One slot per operation, sized from the list given at construction; a slot stays null
        // until its operation finishes.
        progressValues = new Integer[operations.size()];
        this.isNotDone = isNotDone;
    }

    @Override
    protected void doAfterFinishOperation(Operation op, WebServiceTaskResult result) {
        progressIndex = operations.indexOf(op);
        // Stores the 1-based position, so the third operation (index 2) stores 3.
        progressValues[progressIndex] = progressIndex + 1;
        publishProgress(progressValues);
    }


    @Override
    protected  void onProgressUpdate(Integer... progress){
        String text = isNotDone ? "\n\n Invio accertamenti: ":"\n\n Invio accertamenti con esito: ";
        // Reads the slot at the shared progressIndex, not the last array element, so the text
        // follows whichever operation last set the index.
        CustomLoaderConfig.getInstance().setProgressText(text + progress[progressIndex] + " di " + operations.size());
    }

}
