/*
 * Runs the app's web-service calls on behalf of one Activity: it downloads and refreshes
 * accertamenti, uploads visits and esiti, syncs notifiche, and handles tessera and email requests.
 * Each public method builds Operation objects, wraps them in a WebServiceTask and, in the task
 * listener, shows a snackbar or dialog, refreshes lists or starts the next call. Uploads run as a
 * recursive chain: sendAll, then sendAllAfterCheck, then sendAllOneByOne for visits, then
 * continueOneByOne for one accertamento at a time, then continueOneByOneNotDone, which writes the
 * summary. The fields errorMessages, total and loginCallback carry state along that chain, so two
 * chains started on the same instance would share them. Logout waits on that chain's outcome
 * before it wipes the local database.
 */
package it.zendetro.accertamobile.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.activities.Accertamenti.AccertamentiSplitActivity;
import it.zendetro.accertamobile.activities.FirmatariTesseraActivity;
import it.zendetro.accertamobile.activities.LoginActivity;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.interfaces.OperationListener;
import it.zendetro.accertamobile.interfaces.SelectiveMaggioliOperation;
import it.zendetro.accertamobile.models.Notifiche.EsitoNotifica;
import it.zendetro.accertamobile.models.Notifiche.Notifica;
import it.zendetro.accertamobile.models.Notifiche.ScaricaNotificaResponse;
import it.zendetro.accertamobile.utils.dialog.AccertaDialog;
import it.zendetro.accertamobile.utils.dialog.DialogAccertamentiMancanti;
import it.zendetro.accertamobile.utils.enums.FiltriAccertamenti;
import it.zendetro.accertamobile.utils.enums.RichiestaTestoGenerico;
import it.zendetro.accertamobile.viewmodels.DownloadAccertamentiResponseViewModel;
import it.zendetro.accertamobile.viewmodels.ListaAccertamentiViewModel;
import it.zendetro.accertamobile.ws.AccertaWebServiceTask;
import it.zendetro.accertamobile.ws.Operazioni.FamilyAccessOperation;
import it.zendetro.accertamobile.ws.Operazioni.InvioMailGenericOperation;
import it.zendetro.accertamobile.ws.Operazioni.MaggioliCountOperation;
import it.zendetro.accertamobile.ws.Operazioni.Notifiche.FetchEsitiOperation;
import it.zendetro.accertamobile.ws.Operazioni.Notifiche.FetchNotificheOperation;
import it.zendetro.accertamobile.ws.Operazioni.Notifiche.ScaricaNotificheOperation;
import it.zendetro.accertamobile.ws.Operazioni.OperazioneInviaEsitiIscrizione;
import it.zendetro.accertamobile.ws.Operazioni.OperazioneInviaVisite;
import it.zendetro.accertamobile.ws.Operazioni.OperazioneOttieniAccertamenti;
import it.zendetro.accertamobile.ws.Operazioni.RichiestaTestoGenericoOperation;
import it.zendetro.accertamobile.ws.Operazioni.tessere.DepositaTesseraPostaOperation;
import it.zendetro.accertamobile.ws.Operazioni.tessere.FirmatariTesseraOperation;
import it.zendetro.accertamobile.ws.OttieniAccertamentiWebServiceTask;
import it.zendetro.maggioliutility.base.BaseDrawerActivity;
import it.zendetro.maggioliutility.ws.operations.MaggioliOperation;
import it.zendetro.webservice.library.Operation;
import it.zendetro.webservice.library.WebService;
import it.zendetro.webservice.library.WebServiceTask;
import it.zendetro.webservice.library.WebServiceTaskListener;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.util.ArrayList;
import java.util.List;

import loaderutility.mkloader.utils.CustomLoaderConfig;

/**
 * Every callback here runs against the Activity given to the constructor, so an instance is bound
 * to that screen's lifetime.
 */
public class Operations {
    /**
     * Used as the context for tasks, string lookups, preferences and dialogs. Casting it to
     * BaseDrawerActivity or AccertamentiSplitActivity turns on extra UI steps; any other Activity
     * type skips them.
     */
    private Activity activity;
    /**
     * Number of esiti pending when the one-by-one upload started. It is set only when
     * continueOneByOne gets forceTotal true, so the progress text keeps a fixed denominator while
     * remaining shrinks.
     */
    private int total;
    /**
     * Mirrors the checkbox in the send warning dialog and is read when the user confirms, to
     * decide whether the warning appears again.
     */
    private boolean remember = false;
    /**
     * Collects user-facing error lines across the upload chain and from the notifiche operation
     * listeners. Only sendAllOneByOne resets it.
     */
    private String errorMessages = "";
    /**
     * Callback that the upload chain runs once, at its end, and only when everything was uploaded.
     * It is cleared after the chain whatever the outcome.
     */
    private WSCallCallback loginCallback;

    public Operations(Activity activityFragment) {
        this.activity = activityFragment;
    }

    /**
     * Only drawer activities can check for updates, so other activities skip this step silently.
     */
    private void checkUpdate() {
        if (activity instanceof BaseDrawerActivity) {
            ((BaseDrawerActivity) activity).checkUpdate();
        }
    }

    public void logout() {
        if (activity instanceof BaseDrawerActivity) {
            ((BaseDrawerActivity) activity).stopTimer();
        }
        // With auto sync on, the logout check runs from the send callback once the send has
        // completed.
        if (Login.isAutoSyncEnabled()) {
            // The callback passed here is stored as loginCallback by sendAllAfterCheck.
            sendAll(false, true, new WSCallCallback() {
                @Override
                public void callback(boolean completed) {
                    // The chain invokes this callback only with true, and only when everything was
                    // uploaded. If uploads fail it is never called, so logout stops here and the
                    // user stays signed in.
                    if (completed) {
                        checkIsLogoutPossibleAndGoToLogin();
                    }
                }
            });
        } else {
            checkIsLogoutPossibleAndGoToLogin();
        }
    }

    /**
     * Logout needs nothing left to upload. When only notifiche or their esiti remain, a dialog
     * warns and its confirm action wipes the database anyway. When accertamenti remain, the dialog
     * has no action and the user stays.
     */
    private void checkIsLogoutPossibleAndGoToLogin() {
        if (!DBOperation.getInstance().isSomethingToUp() && DBOperation.getInstance().areAllAccertamentiUploaded()) {
            if (DBOperation.getInstance().fetchEsitiNotifiche().isEmpty() && DBOperation.getInstance().fetchListaNotifiche().isEmpty()) {
                // Wiping the local store before going to login means the next session starts with
                // an empty database.
                DBOperation.getInstance().deleteAll();
                goToLogin();
            } else {
                AccertaDialog.show(activity, activity.getResources().getString(R.string.operation_not_allowed_need_sync_notifiche), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DBOperation.getInstance().deleteAll();
                        goToLogin();
                    }
                }, null);
            }
        } else {
            AccertaDialog.show(activity, activity.getResources().getString(R.string.operation_not_allowed_need_sync), null, null);
        }
    }

    /**
     * Clears remember-user so the login screen asks for credentials again. CLEAR_TOP together with
     * finish() drops the current screen from the back stack.
     */
    private void goToLogin() {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Login.setRememberUser(false);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Refreshes the accertamenti already stored locally, in chunks sized by getItemCount(), with
     * all chunks sent in a single task. Example: 25 ids with a size of 10 give chunks of 10, 10
     * and 5, so three operations. Returns false when there are no local ids, so the caller can
     * fall back to a plain download.
     */
    private boolean updateAccertamenti() {
        final int numberOfElements = getItemCount();
        List<Operation> operations = new ArrayList<>();
        List<Integer> idAccertamenti = DBOperation.getInstance().getIdAccertamenti();
        // Using >= lets an exact multiple consume every id. For example, 30 ids with a size of 10
        // make three full chunks, and the empty remainder is skipped by the size check below.
        while (idAccertamenti.size() >= numberOfElements) {
            List<Integer> chunk = idAccertamenti.subList(0,numberOfElements);
            operations.add(new OperazioneOttieniAccertamenti(false,chunk));
            idAccertamenti = idAccertamenti.subList(numberOfElements,idAccertamenti.size());
        }
        if (idAccertamenti.size() > 0) {
            operations.add(new OperazioneOttieniAccertamenti(false,idAccertamenti));
        }
        if (operations.size() > 0) {
            WebServiceTask task = new WebServiceTask(operations,activity,true,false);
            task.setWebServiceTaskListener(new WebServiceTaskListener() {
                @Override
                public void onWebServiceTaskCompletato(WebServiceTaskResult result) {
                    if (!result.isCompletedWithoutError()) {
                        CustomLoaderConfig.getInstance().hideLoader();
                        String errorMessage = result.getMessageForUser();
                        if (errorMessage == null || errorMessage.isEmpty()) {
                            errorMessage = activity.getString(R.string.generic_error_message);
                        }
                        // On a response containing "timeout" (any case), the stored chunk size
                        // shrinks by a third and the whole refresh restarts with the new size.
                        // Sequence from 10: 7, 5, 4, 3, 2. A timeout at 2 gives 2/3 = 0, so the
                        // error is shown instead of retrying.
                        if (errorMessage.toLowerCase().contains("timeout") && numberOfElements / 3 > 0) {
                            //retry with a third fewer elements per request
                            updateItemCount();
                            updateAccertamenti();
                        } else {
                            showSnack(errorMessage);
                        }
                    } else {
                        // Once the existing accertamenti are refreshed, new ones are fetched as a
                        // continuation, so no second loader appears.
                        downloadNewAccertamenti(true);
                    }
                }
            });
            task.execute();
            return true;
        }
        return false;
    }

    /**
     * Each response reports how many accertamenti were downloaded and how many exist in total. The
     * user can ask for another batch, which calls this method again with true, or stop and finish
     * with what arrived.
     */
    public void downloadNewAccertamenti(final boolean continuazione) {
        Login.setDownloadAccertamentiAfterLogin(true);
        OperazioneOttieniAccertamenti operationOttieniAccertamenti = new OperazioneOttieniAccertamenti(true);
        // The task shows a loader only on the first call. Continuation calls pass continuazione true
        // and run without one.
        OttieniAccertamentiWebServiceTask task = new OttieniAccertamentiWebServiceTask(operationOttieniAccertamenti, activity,!continuazione,false);
        task.setWebServiceTaskListener(new WebServiceTaskListener<DownloadAccertamentiResponseViewModel>() {
            @Override
            public void onWebServiceTaskCompletato(WebServiceTaskResult<DownloadAccertamentiResponseViewModel> result) {
                if (!result.isCompletedWithoutError()) {
                    CustomLoaderConfig.getInstance().hideLoader();
                    String errorMessage = result.getMessageForUser();
                    if (errorMessage == null || errorMessage.isEmpty()) {
                        errorMessage = activity.getString(R.string.generic_error_message);
                    }
                    // The list is refreshed even on failure, so any batches already saved become
                    // visible.
                    if (ListCallbackManager.getInstance().getCallback() != null) {
                        ListCallbackManager.getInstance().getCallback().refresh();
                    }
                    AccertaDialog.show(activity, errorMessage, null, null);
                } else {
                    int totAccDownloaded = result.getData().getNumAccScaricati();
                    int totAcc = result.getData().getNumAcc();
                    final String message = result.getData().getMessage();
                    // Example: numAccScaricati 50 and numAcc 120 show the missing-accertamenti
                    // dialog with "50" and "120". isGoAhead forces the dialog even when the two
                    // counts match.
                    if (result.getData().isGoAhead() || totAccDownloaded < totAcc) {
                        String messageToShow = String.format(activity.getResources().getString(R.string.accertamenti_mancanti),totAccDownloaded+"",totAcc+"");
                        DialogAccertamentiMancanti.show(activity, messageToShow, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                downloadNewAccertamenti(true);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Stopping early ends the flow exactly like a completed download,
                                // with the server's message.
                                afterAccertamentiAreDownloaded(message);
                            }
                        });
                    } else {
                        //download completed
                        afterAccertamentiAreDownloaded(message);
                    }
                }
            }
        });
        task.execute();
    }

    /**
     * Starts the accessi download in the background, then reloads the list. If reloading or
     * showing the snackbar throws, a not-downloaded dialog appears instead. The loader is hidden
     * in every case.
     */
    private void afterAccertamentiAreDownloaded(String message) {
        //download completed
        downloadAccessi();
        try {
            if(activity instanceof AccertamentiSplitActivity) {
                ((AccertamentiSplitActivity) activity).reloadList();
                if (ListCallbackManager.getInstance().getCallback() != null) {
                    ListCallbackManager.getInstance().getCallback().refresh();
                }
            }
            showSnack(message);
        } catch (Exception e) {
            final String errorString = activity.getString(R.string.label_accertamenti_non_scaricati);
            AccertaDialog.show(activity, errorString, null, null);
        } finally {
            CustomLoaderConfig.getInstance().hideLoader();
        }
    }

    /**
     * Sends one FamilyAccessOperation per accertamento in the PANORAMICHE filter, keyed by its
     * address id. No task runs when that list is empty, and failures only produce a snackbar.
     */
    private void downloadAccessi() {
        List<Operation> operationList = new ArrayList<>();
        List<ListaAccertamentiViewModel> listaAccertamenti = DBOperation.getInstance().fetchAccertamenti(FiltriAccertamenti.PANORAMICHE);
        for (ListaAccertamentiViewModel accertamentiViewModel : listaAccertamenti) {
            FamilyAccessOperation operation = new FamilyAccessOperation(accertamentiViewModel.getId_indirizzo());
            operationList.add(operation);
        }
        if (operationList.size() > 0) {
            WebServiceTask task = new WebServiceTask(operationList, activity, false);
            task.setWebServiceTaskListener(new WebServiceTaskListener() {
                @Override
                public void onWebServiceTaskCompletato(WebServiceTaskResult result) {
                    if (!result.isCompletedWithoutError()) {
                        showSnack(result.getMessageForUser());
                    }
                }
            });
            task.execute();
        }
    }

    /**
     * Chunk size is read from the default SharedPreferences and falls back to the resource integer
     * until updateItemCount first writes a value. A reduced value persists across launches.
     */
    private int getItemCount() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        return sharedPreferences.getInt(activity.getString(R.string.item_count_for_update_accertamenti_prefs_key), activity.getResources().getInteger(R.integer.update_accertamenti_item_count));
    }

    private void updateItemCount() {
        int numberOfItems = getItemCount();
        // Integer division: 10 becomes 10 - 3 = 7, and 2 stays 2 - 0 = 2, so the size stops
        // shrinking below 3.
        int nextNumOfItem = numberOfItems - (numberOfItems / 3);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        sharedPreferences.edit().putInt(activity.getString(R.string.item_count_for_update_accertamenti_prefs_key), nextNumOfItem).apply();
    }

    /**
     * Always returns true. When local ids exist, the refresh path chains to the download on
     * success. Otherwise the download starts directly, with a loader because continuazione is
     * false.
     */
    public boolean downloadAndUpdateAccertamenti() {
        if (!updateAccertamenti()) {
            downloadNewAccertamenti(false);
        }
        return true;
    }

    /**
     * Short form with singleSend false and no completion callback.
     */
    public void sendAll(boolean showLoader) {
        sendAll(false, showLoader, null);
    }

    /**
     * completed reports whether the call finished without error. In the upload chain it is only
     * ever called with true.
     */
    public interface WSCallCallback {
        void callback(boolean completed);
    }

    /**
     * A null callback leaves any existing loginCallback in place; forceSendAll relies on this
     * after setting the field itself. The chain always starts with the visit upload.
     */
    private void sendAllAfterCheck(final boolean singleSend, final boolean showLoader, final WSCallCallback callback) {
        if (callback != null) {
            loginCallback = callback;
        }
        sendAllOneByOne();
    }

    /**
     * While the warning is enabled, the upload starts only after the user confirms, and dismissing
     * the dialog sends nothing. Confirming with the checkbox ticked stores false for the warning,
     * so later sends start straight away.
     */
    public void sendAll(final boolean singleSend, final boolean showLoader,final WSCallCallback callback) {
        if (Login.isWarningVisible()) {
            AccertaDialog.showWithCheckBox(activity,activity.getResources().getString(R.string.send_all_warning_message), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Login.setWarningVisible(!remember);
                    sendAllAfterCheck(singleSend,showLoader,callback);
                }
            }, null, activity.getString(R.string.remember_warning), new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    remember = isChecked;
                }
            });
        } else {
            sendAllAfterCheck(singleSend,showLoader,callback);
        }
    }

    /**
     * For each id, in array order, the visits operation is queued before the esiti operation.
     * isNotDone picks the success text and is passed on as keepLoaderAfterCompletion.
     */
    public void sendAllByAccList(int idAccList[], boolean isNotDone) {
        List <Operation> operationList = new ArrayList <>();
        for (int accId:idAccList) {
            operationList.add(new OperazioneInviaVisite(accId));
            operationList.add(new OperazioneInviaEsitiIscrizione(accId,isNotDone));
        }
        makeWSCall(false, operationList, isNotDone?activity.getString(R.string.label_accertamenti_non_effettuati_caricati):activity.getString(R.string.label_accertamenti_caricati), true, new WSCallCallback() {
            @Override
            public void callback(boolean completed) {
                // The detail pane closes after the call whether or not it succeeded.
                if (activity instanceof AccertamentiSplitActivity) {
                    ((AccertamentiSplitActivity) activity).removeDetail();
                }
            }
        },isNotDone);
    }

    @Deprecated
    public void sendAllByAcc(int idAcc, boolean singleSend, WSCallCallback callback) {
        // Queues the visits and esiti operations for a single accertamento.
        List <Operation> listOperation = new ArrayList<>();
        listOperation.add(new OperazioneInviaVisite(idAcc));
        listOperation.add(new OperazioneInviaEsitiIscrizione(idAcc));

        makeWSCall(false,listOperation,activity.getString(R.string.label_accertamenti_caricati),
                singleSend,callback,false);
    }

    @Deprecated
    public void sendAccertamenti() {
        sendAccertamenti(null);
    }

    @Deprecated
    public void sendAccertamenti(WSCallCallback callback) {
        // Uploads every pending esito in one operation, unlike the one-by-one chain.
        OperazioneInviaEsitiIscrizione sendAll = new OperazioneInviaEsitiIscrizione();
        String successMessage = activity.getString(R.string.label_accertamenti_caricati);
        List <Operation> listOperation = new ArrayList<>();
        listOperation.add(sendAll);
        makeWSCall(false,listOperation,successMessage,true,callback,false);
    }

    @Deprecated
    public void sendVisite() {
        // Uploads all pending visits as a single call with a loader.
        makeWSCall(new OperazioneInviaVisite(), activity.getString(R.string.label_visite_caricate), true);
    }

    /**
     * First link of the upload chain: all pending visits go up in one task, skipped when their
     * count is 0. An error shows a dialog and ends the chain there, so loginCallback never fires;
     * the loader hides when the dialog is clicked. The log file records every visit after the
     * call.
     */
    private void sendAllOneByOne() {
        errorMessages = "";
        OperazioneInviaVisite operation = new OperazioneInviaVisite();
        if (operation.getCount() > 0) {
            WebServiceTask webServiceTask = new WebServiceTask(operation, activity, true, false);
            webServiceTask.setWebServiceTaskListener(new WebServiceTaskListener() {
                @Override
                public void onWebServiceTaskCompletato(WebServiceTaskResult result) {
                    FileLogHelper.updateLogFile(activity,"FINE CHIAMATA :\n" + FileLogHelper.createAllVisitsJSONArray());
                    if (!result.isCompletedWithoutError()) {
                        String errorMessage = result.getMessageForUser();
                        if (errorMessage == null || errorMessage.isEmpty()) {
                            errorMessage = activity.getString(R.string.generic_error_message);
                        }
                        FileLogHelper.updateLogFile(activity,"ERROR_MESSAGE: " + errorMessage);
                        AccertaDialog.show(activity, errorMessage, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomLoaderConfig.getInstance().hideLoader();
                            }
                        }, null);
                    } else {
                        // After visits succeed, esiti continue with showLoader false. The branch
                        // below, which runs when there were no visits, passes true instead.
                        continueOneByOne(false, true);
                    }
                }
            });
            webServiceTask.execute();
        } else {
            continueOneByOne(true, true);
        }
    }

    /**
     * Sends the not-done accertamenti one request at a time until countNotDone() returns 0. A
     * failure does not stop the loop; it only records the message.
     */
    private void continueOneByOneNotDone(final boolean showLoader) {
        int remaining = DBOperation.getInstance().countNotDone();
        if (remaining > 0) {
            Operation operation = new OperazioneInviaEsitiIscrizione(true,true,true);
            WebServiceTask webServiceTask = new WebServiceTask(operation,activity,showLoader,false);
            webServiceTask.setWebServiceTaskListener(new WebServiceTaskListener() {
                @Override
                public void onWebServiceTaskCompletato(WebServiceTaskResult result) {
                    //Error messages
                    if (!result.isCompletedWithoutError()) {
                        // Duplicate messages are added once, so many identical failures show a
                        // single line.
                        if (result.getMessageForUser() != null && !errorMessages.contains(result.getMessageForUser())) {
                            errorMessages += result.getMessageForUser() + "\n";
                        }
                    }
                    CustomLoaderConfig.getInstance().setProgressText("\n\n Invio accertamenti senza esito");
                    continueOneByOneNotDone(false);
                }
            });
            webServiceTask.execute();
        } else {
            // Final stage, reached once no not-done items remain. It cleans up synced and not-done
            // rows, resets the per-record upload error marks set by continueOneByOne, and builds
            // the summary.
            DBOperation.getInstance().deleteAllSyncedAndNotDone();
            DBOperation.getInstance().resetErroriUpload();
            WebService.getInstance().hideDialog();
            String resultString;
            boolean isAllSuccesfull = false;
            // Success requires that nothing is left to upload and that every accertamento is
            // uploaded. Errors recorded earlier do not affect this check.
            if (!DBOperation.getInstance().isSomethingToUp() && DBOperation.getInstance().areAllAccertamentiUploaded()) {
                resultString = activity.getString(R.string.label_accertamenti_caricati);
                isAllSuccesfull = true;
            } else {
                resultString = activity.getString(R.string.ws_error_message);
            }
            if (activity instanceof AccertamentiSplitActivity) {
                AccertamentiSplitActivity splitActivity = (AccertamentiSplitActivity) activity;
                Refresher.getInstance().setCallback(splitActivity.refreshListCallback);
            }
            Refresher.getInstance().run();
            // loginCallback fires only on full success; otherwise a force-send hint is appended to
            // the errors. It is cleared either way, so a later chain cannot fire it again.
            if (loginCallback != null) {
                if (isAllSuccesfull) {
                    loginCallback.callback(true);
                } else {
                    errorMessages = errorMessages + activity.getString(R.string.error_msg_force_send_all);
                }
                loginCallback = null;
            }
            // Collected errors take precedence, so they replace the summary snackbar with a
            // dialog.
            if (errorMessages != null && !errorMessages.isEmpty()) {
                showError(errorMessages);
            } else {
                showSnack(resultString);
            }
            // Closes the detail pane; on phones it also navigates back from the detail fragment.
            if (activity instanceof AccertamentiSplitActivity) {
                AccertamentiSplitActivity splitActivity = (AccertamentiSplitActivity) activity;
                splitActivity.removeDetailAllowingStateLoss();
                if (!Application.isTablet()) {
                    splitActivity.goBackDetailFragment();
                }
            }

        }
    }

    /**
     * Static entry that skips the warning dialog. It sets loginCallback directly and passes null,
     * which sendAllAfterCheck leaves untouched.
     */
    public static void forceSendAll(final Activity activity,WSCallCallback callback) {
        Operations operations = new Operations(activity);
        operations.loginCallback = callback;
        operations.sendAllAfterCheck(false,true,null);
    }

    /**
     * Uploads the esiti of one accertamento per request, always taking the first pending primary
     * key, and recurses until countEsitiDaCaricare() returns 0. It then moves on to the not-done
     * stage.
     */
    private void continueOneByOne(final boolean showLoader,final boolean forceTotal) {
        int remaining = DBOperation.getInstance().countEsitiDaCaricare();
        if (forceTotal) {
            total = remaining;
        }
        if (remaining == 0) {
            continueOneByOneNotDone(showLoader);
        } else {
            int firstPkForOperation = DBOperation.getInstance().getFirstPkAccertamentoToUpload();
            Operation operation = new OperazioneInviaEsitiIscrizione(firstPkForOperation);
            WebServiceTask webServiceTask = new WebServiceTask(operation, activity, showLoader, false);
            webServiceTask.setWebServiceTaskListener(new WebServiceTaskListener() {
                @Override
                public void onWebServiceTaskCompletato(WebServiceTaskResult result) {
                    if (!result.isCompletedWithoutError()) {
                        // Every failure adds a line, duplicates included. The failing key is
                        // marked with setErroreUpload, and those marks are reset in the final
                        // stage.
                        errorMessages += result.getMessageForUser() + "\n";
                        DBOperation.getInstance().setErroreUpload(firstPkForOperation);
                    }
                    // remaining is captured before the request. With total 5, the first request
                    // shows "1 di 5", and the request sent when remaining is 1 shows "5 di 5".
                    CustomLoaderConfig.getInstance().setProgressText("\n\n Invio accertamenti con esito: " + (total - remaining + 1) + " di " + total);
                    continueOneByOne(false, false);
                }
            });
            webServiceTask.execute();
        }
    }

    private void showError(String errorMessage) {
        AccertaDialog.show(activity,errorMessage, null, null);
    }

    /**
     * Falls back to the generic message when the server returned none.
     */
    private void showError(WebServiceTaskResult result) {
        String errorMessage = result.getMessageForUser();
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = activity.getString(R.string.generic_error_message);
        }
        showError(errorMessage);
    }

    /**
     * Wraps a single operation, with no callback and without keeping the loader.
     */
    private void makeWSCall(MaggioliOperation operation, String successMessage, boolean loader) {
        List<Operation> operationList = new ArrayList<>();
        operationList.add(operation);
        makeWSCall(false,operationList,successMessage,loader,null,false);
    }

    /**
     * Drops count operations whose count is 0 and always keeps the others. The call counts as
     * selective if any selective operation reports so. Example: visits 3 and esiti 0 give
     * totalCount 3, and only the visits operation is sent.
     */
    private void makeWSCall(boolean isSendAllCall, List<Operation> operationList, final String successMessage, boolean loader, final WSCallCallback callback, boolean keepLoaderAfterCompletion) {
        List<Operation> filteredOperationList = new ArrayList<>();
        boolean isSelective = false;
        int totalCount = 0;
        for (Operation operation:operationList) {
            boolean validForRun = true;
            if (operation instanceof MaggioliCountOperation) {
                int count = ((MaggioliCountOperation)operation).getCount();
                totalCount += count;
                validForRun = count > 0;
            }
            if (validForRun) {
                filteredOperationList.add(operation);
            }
            if (operation instanceof SelectiveMaggioliOperation) {
                SelectiveMaggioliOperation selectiveOperation = (SelectiveMaggioliOperation)operation;
                isSelective |= selectiveOperation.isSelective();
            }
        }
        // This branch needs both a zero count and loader true. Send-all callers with a callback
        // get callback(true) without any network call; others end action mode and see the
        // nothing-to-upload snackbar. With loader false, the task runs anyway on the filtered
        // list.
        if (totalCount <= 0 && loader) {
            if (isSendAllCall && callback != null) {
                callback.callback(true);
            } else {
                if (activity instanceof BaseDrawerActivity) {
                    ((BaseDrawerActivity)activity).finishActionMode();
                }
                showSnack(activity.getString(R.string.label_nessun_dato_da_caricare));
            }
        } else {
            AccertaWebServiceTask webServiceTask = new AccertaWebServiceTask(filteredOperationList, activity,loader,keepLoaderAfterCompletion);
            final boolean finalIsSelective = isSelective;
            webServiceTask.setWebServiceTaskListener(new WebServiceTaskListener() {
                @Override
                public void onWebServiceTaskCompletato(WebServiceTaskResult result) {
                    String message = result.getMessageForUser();
                    if (result.isCompletedWithoutError()) {
                        String mex;
                        // && binds tighter than ||, so selective calls always get the success
                        // text. Other calls get it only when nothing is left to upload.
                        if (!DBOperation.getInstance().isSomethingToUp() && DBOperation.getInstance().areAllAccertamentiUploaded() || finalIsSelective) {
                            mex = successMessage;
                            if (activity instanceof AccertamentiSplitActivity) {
                                AccertamentiSplitActivity thisTemp = (AccertamentiSplitActivity) activity;
                                Refresher.getInstance().setCallback(thisTemp.refreshListCallback);
                            }
                            Refresher.getInstance().run();
                        } else {
                            mex = activity.getString(R.string.ws_error_message);
                        }
                        showSnack(mex);
                    } else {
                        if (message == null || message.isEmpty()) {
                            message = activity.getString(R.string.generic_error_message);
                        }
                        // The error dialog appears only for calls that showed a loader. Silent
                        // calls still pass false to their callback.
                        if (loader) {
                            AccertaDialog.show(activity, message, null, null);
                        }
                    }
                    // Runs after every result, success or not: update check, callback, then action
                    // mode.
                    checkUpdate();
                    if (callback != null) {
                        callback.callback(result.isCompletedWithoutError());
                    }

                    if (activity instanceof BaseDrawerActivity) {
                        ((BaseDrawerActivity)activity).changeActionMode(true);
                    }
                }
            });
            webServiceTask.execute();
        }
    }

    /**
     * Needs a view with id drawer_container in the activity layout to anchor the snackbar.
     */
    private void showSnack(String successMessage) {
        Snackbar snack = Snackbar.make(activity.findViewById(R.id.drawer_container), successMessage, Snackbar.LENGTH_LONG);
        snack.show();
    }

    /**
     * Fetches esiti and notifiche in one task and always returns true. The list refreshes on
     * success and on failure.
     */
    public boolean downloadNotificheandEsiti(boolean showLoader) {
        Operation operation = new FetchEsitiOperation();
        Operation operationNotifiche = new FetchNotificheOperation();

        List<Operation> operationList = new ArrayList<>();
        operationList.add(operation);
        operationList.add(operationNotifiche);

        WebServiceTask task = new WebServiceTask(operationList, activity, showLoader);
        task.setWebServiceTaskListener(new WebServiceTaskListener() {
            @Override
            public void onWebServiceTaskCompletato(WebServiceTaskResult result) {

                if (result.isCompletedWithoutError()) {
                    AccertaDialog.show(activity, activity.getString(R.string.label_notifiche_esiti_aggiornati), null, null);
                } else {
                    showSnack(result.getMessageForUser());
                }

                if (ListCallbackManager.getInstance().getCallback() != null) {
                    ListCallbackManager.getInstance().getCallback().refresh();
                }

            }
        });
        task.execute();
        return true;
    }

    /**
     * Each local notifica that has an esito becomes a ScaricaNotificheOperation carrying that
     * esito's fields. The rest are gathered separately, and if any exist the user chooses between
     * uploading only those with an esito and marking the rest as not handled.
     */
    public void sendNotifiche() {
        DBOperation db = DBOperation.getInstance();
        List<Operation> operationList = new ArrayList<>();
        final List<ScaricaNotificaResponse> noEsitoNotificaList = new ArrayList<>();
        boolean noEsitoNotifica = false;
        for(Notifica n: db.fetchListaNotifiche()){
            int idNotifica = n.getIdNotifica();
            EsitoNotifica esito = db.fetchEsitoNotifica(idNotifica);
            // The flag is true when fetchEsitoNotifica returned an esito.
            noEsitoNotifica = esito != null;
            ScaricaNotificaResponse response = new ScaricaNotificaResponse(idNotifica);
            if(noEsitoNotifica){
                response.setIdEsito(esito.getIdEsito());
                response.setRiceventeGenerico(esito.getRiceventeEsito());
                response.setDataNotifica(esito.getDataEsito());
                response.setLuogoNotifica(esito.getLuogoEsito());
                response.setNoteScarico(esito.getNoteEsito());
                operationList.add(setOperationFromResponse(response));
            }else{
                //Notifica non gestita
                noEsitoNotificaList.add(response);
            }
        }



        if(!noEsitoNotificaList.isEmpty()){
            //Esistono notifiche non gestite manualmente (senza esito)
            //chiedo se segnalarle come non gestite o no
            new MaterialDialog.Builder(activity)
                    .title("Carica solo Notifiche con esito?")
                    .content("Alcune notifiche non hanno un esito associato, se vengono caricate verranno segnalate come non gestite ma sarà possibile scaricarle di nuovo")
                    .positiveText("Carica solo Notifiche con esito")
                    .negativeText("Segnala Notifiche non gestite e carica tutto")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // When every notifica lacks an esito, the positive choice has nothing
                            // to send and shows an error.
                            if(!operationList.isEmpty()) executeTaskScaricaNotifiche(operationList,db);
                            else showError("Non ci sono Esiti da caricare");

                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Notifiche without an esito go up with notificaGestita false,
                            // appended after those that have one.
                            for(ScaricaNotificaResponse notifica: noEsitoNotificaList){
                                notifica.setNotificaGestita(false);
                                operationList.add(setOperationFromResponse(notifica));
                            }
                            executeTaskScaricaNotifiche(operationList,db);
                        }
                    })
                    .show();
        }else{
            // With no notifiche lacking an esito, the upload starts directly, or a snackbar
            // reports that there is nothing to upload.
            if(!operationList.isEmpty()) executeTaskScaricaNotifiche(operationList,db);
            else showSnack("Non ci sono Notifiche da caricare");
        }

    }

    /**
     * On failure, the lines collected by the per-operation listeners are shown. The task's own
     * message is used only when errorMessages is empty, and the field is not reset here.
     */
    private void executeTaskScaricaNotifiche(List<Operation> operationList, DBOperation db){
        WebServiceTask task = new WebServiceTask(operationList, activity,true);
        task.setWebServiceTaskListener(new WebServiceTaskListener() {
            @Override
            public void onWebServiceTaskCompletato(WebServiceTaskResult result) {
                if (result.isCompletedWithoutError()) {
                    showSnack(activity.getString(R.string.send_notifiche_completato));
                } else {
                    if(errorMessages.equals("")) errorMessages = result.getMessageForUser();
                    showError(errorMessages);
                }
                if (ListCallbackManager.getInstance().getCallback() != null) {
                    ListCallbackManager.getInstance().getCallback().refresh();
                }
            }
        });
        task.execute();
    }

    /**
     * Each operation gets a listener that appends its failure message to errorMessages, so one
     * task can report several failed notifiche.
     */
    private ScaricaNotificheOperation setOperationFromResponse(ScaricaNotificaResponse response){
        ScaricaNotificheOperation operation = new ScaricaNotificheOperation(response);
        operation.setOperationListener(new OperationListener() {
            @Override
            public void onOperationCompletata(WebServiceTaskResult result) {
                if(!result.isCompletedWithoutError())
                    errorMessages += String.format("%s \n",result.getMessageForUser());
            }
        });
        return operation;
    }

    /**
     * On success with an empty server message, a default text is shown. A dialog appears in either
     * case, and the Refresher runs afterwards.
     */
    public void depositaTesseraElettorale() {
        DepositaTesseraPostaOperation operation = new DepositaTesseraPostaOperation();
        WebServiceTask task = new WebServiceTask(operation,activity);
        task.setWebServiceTaskListener(new WebServiceTaskListener() {
            @Override
            public void onWebServiceTaskCompletato(WebServiceTaskResult result) {
                String message = result.getMessageForUser();
                if (result.isCompletedWithoutError() && message.isEmpty()) {
                    message = "Tessera depositata con successo";
                }
                AccertaDialog.show(activity, message, null, null);
                Refresher.getInstance().run();
            }
        });
        task.execute();
    }

    public void fetchFirmatariTesseraElettorale() {
        FirmatariTesseraOperation operation = new FirmatariTesseraOperation();
        WebServiceTask task = new WebServiceTask(operation,activity);
        task.setWebServiceTaskListener(new WebServiceTaskListener() {
            @Override
            public void onWebServiceTaskCompletato(WebServiceTaskResult result) {
                if (result.isCompletedWithoutError()) {
                    // The result data is a list, passed as a parcelable extra to
                    // FirmatariTesseraActivity.
                    ArrayList firmatariArrayList = (ArrayList) result.getData();
                    Intent intent = new Intent(activity, FirmatariTesseraActivity.class);
                    intent.putParcelableArrayListExtra(activity.getResources().getString(R.string.intent_lista_firmatari),firmatariArrayList);
                    activity.startActivity(intent);
                } else {
                    AccertaDialog.show(activity, result.getMessageForUser(), null, null);
                }
            }
        });
        task.execute();
    }

    /**
     * The text is stored in the CurrentEmail singleton before the caller's callback runs. On
     * failure only a toast appears, and the callback is never invoked.
     */
    public void fetchEmailText(final OperationListener<String> calback) {

        final CurrentEmail emailObj = CurrentEmail.getInstance();
        Operation operation = new RichiestaTestoGenericoOperation(RichiestaTestoGenerico.EMAIL);
        WebServiceTask task = new WebServiceTask(operation,activity);
        task.setWebServiceTaskListener(new WebServiceTaskListener() {
            @Override
            public void onWebServiceTaskCompletato(WebServiceTaskResult result) {
                    if (result.isCompletedWithoutError()) {
                        emailObj.setText(result.getData().toString());
                        calback.onOperationCompletata(result);

                    } else {
                        Toast.makeText(activity, result.getMessageForUser(),
                                Toast.LENGTH_LONG).show();
                    }

            }
        });
        task.execute();
    }

    /**
     * The server's message is shown as a toast whatever the outcome.
     */
    public void sendEmail(){
        Operation emailTask = new InvioMailGenericOperation();
        final WebServiceTask task = new WebServiceTask(emailTask, activity);
        task.setWebServiceTaskListener(new WebServiceTaskListener() {
            @Override
            public void onWebServiceTaskCompletato(WebServiceTaskResult result) {
                Toast.makeText(activity, result.getMessageForUser(),
                        Toast.LENGTH_LONG).show();
            }
        });
        task.execute();
    }
}
