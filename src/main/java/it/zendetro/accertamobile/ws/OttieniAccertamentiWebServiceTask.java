/*
 * Runs a single operation and shows two stages on the loader: "Richiesta in corso" when background
 * work starts and "Elaborazione in corso" once the operation has finished. The codes 1 and 2
 * passed to publishProgress are the only link between these background steps and onProgressUpdate.
 */
package it.zendetro.accertamobile.ws;

import android.content.Context;

import it.zendetro.webservice.library.Operation;
import it.zendetro.webservice.library.WebServiceTask;
import it.zendetro.webservice.library.WebServiceTaskResult;

import loaderutility.mkloader.utils.CustomLoaderConfig;

public class OttieniAccertamentiWebServiceTask extends WebServiceTask {

    public OttieniAccertamentiWebServiceTask(Operation operation, Context context, boolean showLoader, boolean cancellable) {
        super(operation, context, showLoader, cancellable);
    }

    @Override
    protected WebServiceTaskResult doInBackground(Void... voids) {
        // Published before the parent runs the operation, so the request message appears first.
        publishProgress(1);
        return super.doInBackground(voids);
    }

    @Override
    protected void doAfterFinishOperation(Operation op, WebServiceTaskResult result) {
        publishProgress(2);
        super.doAfterFinishOperation(op, result);
    }

    @Override
    protected  void onProgressUpdate(Integer... progress){
        // Any code other than 1 or 2 leaves the text unchanged.
        if(progress[0] == 1){
            CustomLoaderConfig.getInstance().setProgressText("\n\nRichiesta in corso");
        } else if(progress[0]==2){
            CustomLoaderConfig.getInstance().setProgressText("\n\nElaborazione in corso");
        }
    }

}
