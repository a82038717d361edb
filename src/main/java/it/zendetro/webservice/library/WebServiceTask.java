package it.zendetro.webservice.library;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs all its operations in order off the main thread and hands the listener on the main thread
 * the first failure, or the last result when none failed. showLoader opens the loader before the first
 * call; closeLoader closes it at the end, also when another task or the caller opened it. The
 * forms without closeLoader close the loader only when they opened it.
 */
public class WebServiceTask extends AsyncTask<Void, Integer, WebServiceTaskResult> {

    protected List<Operation> operations;
    protected Context context;
    private final boolean showLoader;
    private final boolean closeLoader;
    private WebServiceTaskListener listener;

    public WebServiceTask(Operation operation, Context context) {
        this(operation, context, true);
    }

    public WebServiceTask(Operation operation, Context context, boolean showLoader) {
        this(operation, context, showLoader, showLoader);
    }

    public WebServiceTask(Operation operation, Context context, boolean showLoader, boolean closeLoader) {
        this(single(operation), context, showLoader, closeLoader);
    }

    public WebServiceTask(List<Operation> operations, Context context, boolean showLoader) {
        this(operations, context, showLoader, showLoader);
    }

    public WebServiceTask(List<Operation> operations, Context context, boolean showLoader, boolean closeLoader) {
        this.operations = operations;
        this.context = context;
        this.showLoader = showLoader;
        this.closeLoader = closeLoader;
    }

    private static List<Operation> single(Operation operation) {
        List<Operation> list = new ArrayList<>();
        list.add(operation);
        return list;
    }

    public void setWebServiceTaskListener(WebServiceTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (showLoader) {
            WebService.getInstance().showDialog(context);
        }
    }

    @Override
    protected WebServiceTaskResult doInBackground(Void... voids) {
        WebServiceTaskResult result = WebServiceTaskResult.success();
        WebServiceTaskResult failure = null;
        WebServiceSyncTask syncTask = new WebServiceSyncTask();
        for (Operation operation : operations) {
            result = syncTask.getResult(operation);
            doAfterFinishOperation(operation, result);
            if (failure == null && !result.isCompletedWithoutError()) {
                failure = result;
            }
        }
        return failure != null ? failure : result;
    }

    /**
     * Called on the background thread after each operation, with its result.
     */
    protected void doAfterFinishOperation(Operation operation, WebServiceTaskResult result) {
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(WebServiceTaskResult result) {
        // Closed before the listener runs, so a loader that the listener opens stays up.
        if (closeLoader) {
            WebService.getInstance().hideDialog();
        }
        if (listener != null) {
            listener.onWebServiceTaskCompletato(result);
        }
    }
}
