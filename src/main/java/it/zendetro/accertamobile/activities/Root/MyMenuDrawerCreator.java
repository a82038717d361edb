/*
 * Builds the navigation drawer's two item lists and handles taps on them. getMenuItems assembles
 * the main list from the Login permission flags as they stand at call time, and sets down or up
 * separators so that sections are divided. getImpostazioniMenuItems returns a fixed settings list.
 * handleClick maps an item id to an action: it starts an activity with FLAG_ACTIVITY_CLEAR_TOP,
 * shows a dialog or dialog fragment, or hands sync work to an Operations object built for that
 * click, with guards for pending uploads and running web service tasks. The switch covers the ids
 * of both lists, and every title is resolved through the static application context.
 */
package it.zendetro.accertamobile.activities.Root;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.activities.Accertamenti.AccertamentiSplitActivity;
import it.zendetro.accertamobile.activities.AccountActivity;
import it.zendetro.accertamobile.activities.CodiceTesseraActivity;
import it.zendetro.accertamobile.activities.HomeActivity;
import it.zendetro.accertamobile.activities.NotificheActivity;
import it.zendetro.accertamobile.database.DBHelper;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.fragments.Visura.VisuraRicercaFragment;
import it.zendetro.accertamobile.interfaces.BaseAccertaActivity;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.FileChooserCustom;
import it.zendetro.accertamobile.utils.Login;
import it.zendetro.accertamobile.utils.Operations;
import it.zendetro.accertamobile.utils.Utility;
import it.zendetro.accertamobile.utils.dialog.AccertaDialog;
import it.zendetro.accertamobile.utils.dialog.CustomBtnTextDialog;
import it.zendetro.accertamobile.utils.dialog.DialogConfirmDelete;
import it.zendetro.accertamobile.utils.dialog.DialogEditText;
import it.zendetro.maggioliutility.base.BaseDrawerActivity;
import it.zendetro.maggioliutility.base.MenuDrawerCreator;
import it.zendetro.maggioliutility.ui.menu.CustomMenuItem;
import it.zendetro.maggioliutility.utils.FileHelper;
import it.zendetro.webservice.library.WebServiceTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class MyMenuDrawerCreator extends MenuDrawerCreator {
    @Override
    public List<CustomMenuItem> getMenuItems() {
        // The list is rebuilt on every call, so a permission change shows up the next time the
        // menu is built. Titles are looked up in the application context's resources at that
        // moment.
        List<CustomMenuItem> items = new ArrayList<>();
        CustomMenuItem home = new CustomMenuItem(R.id.menu_home, R.drawable.ic_baseline_home_24,
                Application.getStaticApplicationContext().getString(R.string.menu_home));
        // Home always carries a separator below it, whatever permissions the user has.
        home.setDownSeparator(true);
        items.add(home);
        if (Login.isVisurePermission()) {
            CustomMenuItem visure = new CustomMenuItem(R.id.menu_visure, R.drawable.ic_action_visura,
                    Application.getStaticApplicationContext().getString(R.string.menu_visure));
            // A separator goes under visure only when at least one more section item follows it. A
            // visure-only user gets home, visure with no separator, then firme, whose up separator
            // draws the divider.
            if (Login.isAccertamentiPermission() || Login.isConsegnaTesserePermission() || Login.isNotifichePermission()) {
                visure.setDownSeparator(true);
            }
            items.add(visure);
        }
        if (Login.isAccertamentiPermission()) {
            CustomMenuItem accertamenti = new CustomMenuItem(R.id.menu_acertamenti, R.drawable.ic_action_accertamenti,
                    Application.getStaticApplicationContext().getString(R.string.label_accertamenti));
            // Accertamenti and consegna tessere form one group with no divider between them. With
            // both permissions, the separator goes under consegna tessere. With accertamenti
            // alone, it goes here.
            if (!Login.isConsegnaTesserePermission()) {
                accertamenti.setDownSeparator(true);
            }
            items.add(accertamenti);
        }
        if (Login.isConsegnaTesserePermission()) {
            CustomMenuItem consegnaTessere = new CustomMenuItem(R.id.menu_consegna_tessere, R.drawable.ic_tessera_elettorale_in_black_24dp,
                    Application.getStaticApplicationContext().getString(R.string.menu_consegna_tessere));
            // With consegna tessere as the only section permission, this item gets no separator.
            // Firme's up separator then divides it from firme, since no download or upload items
            // sit between them.
            if (Login.isAccertamentiPermission() || Login.isNotifichePermission()) {
                consegnaTessere.setDownSeparator(true);
            }
            items.add(consegnaTessere);
        }
        if (Login.isNotifichePermission()) {
            CustomMenuItem notifiche = new CustomMenuItem(R.id.menu_notifiche, R.drawable.ic_warning_black_24dp,
                    Application.getStaticApplicationContext().getString(R.string.menu_notifiche_messi));
            notifiche.setDownSeparator(true);
            items.add(notifiche);
        }

        // Download and upload pairs come after all section items, accertamenti first, then
        // notifiche. Each pair appears only with its matching permission.
        if (Login.isAccertamentiPermission()) {
            items.add(new CustomMenuItem(R.id.menu_scarica_accertamenti, R.drawable.ic_file_download_black_24dp,
                    Application.getStaticApplicationContext().getString(R.string.menu_scarica_accertamenti)));
            items.add(new CustomMenuItem(R.id.menu_carica_tutto, R.drawable.ic_file_upload_black_24dp,
                    Application.getStaticApplicationContext().getString(R.string.menu_carica_accertamenti)));
        }

        if (Login.isNotifichePermission()) {
            items.add(new CustomMenuItem(R.id.menu_scarica_notifiche, R.drawable.ic_file_download_black_24dp,
                    Application.getStaticApplicationContext().getString(R.string.menu_scarica_notifiche)));
            items.add(new CustomMenuItem(R.id.menu_carica_notifiche, R.drawable.ic_file_upload_black_24dp,
                    Application.getStaticApplicationContext().getString(R.string.menu_carica_notifiche)));
        }

        // Firme gets separators on both sides because the item above it may have none, for example
        // an upload item or a visure item.
        CustomMenuItem firme = new CustomMenuItem(R.id.menu_firme, R.drawable.ic_edit,
                Application.getStaticApplicationContext().getString(R.string.menu_firme));
        firme.setDownSeparator(true);
        firme.setUpSeparator(true);
        items.add(firme);
        items.add(new CustomMenuItem(R.id.menu_logout, R.drawable.ic_action_logout,
                Application.getStaticApplicationContext().getString(R.string.menu_logout)));
        return items;
    }

    /**
     * No permission checks apply here, so every user gets the same nine items in this order.
     * Separators fall after account firma, esporta database, elimina dati and assistenza remota.
     */
    public List<CustomMenuItem> getImpostazioniMenuItems() {
        List<CustomMenuItem> items = new ArrayList<>();
        items.add(new CustomMenuItem(R.id.menu_gestione, R.drawable.ic_account_circle_black_24dp,
                Application.getStaticApplicationContext().getString(R.string.gestione_account_title)));
        CustomMenuItem accountFirma = new CustomMenuItem(R.id.menu_account_firma, R.drawable.ic_account_firma,
                Application.getStaticApplicationContext().getString(R.string.account_firma_title));
        accountFirma.setDownSeparator(true);
        items.add(accountFirma);
        items.add(new CustomMenuItem(R.id.menu_importa_database, R.drawable.ic_archive_black_24dp,
                Application.getStaticApplicationContext().getString(R.string.impostazini_importa_db)));
        CustomMenuItem esportaDatabase = new CustomMenuItem(R.id.menu_esporta_database, R.drawable.ic_unarchive_black_24dp,
                Application.getStaticApplicationContext().getString(R.string.impostazioni_esporta_db));
        esportaDatabase.setDownSeparator(true);
        items.add(esportaDatabase);
        CustomMenuItem eliminaDati = new CustomMenuItem(R.id.menu_elimina_dati, R.drawable.ic_cancel_black_24dp,
                Application.getStaticApplicationContext().getString(R.string.impostazioni_elimina_dati));
        eliminaDati.setDownSeparator(true);
        items.add(eliminaDati);
        items.add(new CustomMenuItem(R.id.menu_impostazioni, R.drawable.ic_settings_black_24dp,
                Application.getStaticApplicationContext().getString(R.string.menu_impostazioni)));
        items.add(new CustomMenuItem(R.id.menu_informazioni, R.drawable.ic_info_outline_black_24dp,
                Application.getStaticApplicationContext().getString(R.string.menu_info)));
        CustomMenuItem assistenzaRemota = new CustomMenuItem(R.id.menu_assistenza_remota, R.drawable.ic_baseline_assistenza_remota_24,
                Application.getStaticApplicationContext().getString(R.string.menu_assistenza_remota));
        assistenzaRemota.setDownSeparator(true);
        items.add(assistenzaRemota);

        return items;
    }

    public void openFolder(BaseDrawerActivity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setDataAndType(Uri.parse(Environment.getExternalStorageDirectory().getPath() + File.separator + "accertaMob" + File.separator), "file/*");
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public boolean handleClick(int id, final BaseDrawerActivity activity, String itemTitle) {
        // A new Operations object is created for every click, before the switch, so it exists even
        // for pure navigation cases. It is final because the anonymous listeners below capture it.
        final Operations operations = new Operations(activity);
        switch (id) {
            case R.id.menu_home:
                Intent homeIntent = new Intent(activity, HomeActivity.class);
                // CLEAR_TOP finishes any activities above an existing instance of the target in
                // the task rather than stacking a second copy. The same pattern is used for the
                // other activity launches.
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(homeIntent);
                return true;
            case R.id.menu_acertamenti:
                Intent myIntent = new Intent(activity, AccertamentiSplitActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(myIntent);
                return true;
            case R.id.menu_consegna_tessere:
                Intent codiceTessera = new Intent(activity, CodiceTesseraActivity.class);
                codiceTessera.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(codiceTessera);
                return true;
            case R.id.menu_notifiche:
                Intent esitiIntent = new Intent(activity, NotificheActivity.class);
                esitiIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(esitiIntent);
                return true;
            case R.id.menu_impostazioni:
                showSettings(activity);
                return true;
            case R.id.menu_firme:
                showListaFirme(activity);
                return true;
            case R.id.menu_scarica_accertamenti:
                // A confirmation dialog is shown when there is something still to upload or not
                // all accertamenti are uploaded. Only its confirm button calls
                // downloadNewAccertamenti(false), and cancel has no listener. Otherwise
                // downloadAndUpdateAccertamenti runs at once.
                if (DBOperation.getInstance().isSomethingToUp() || !DBOperation.getInstance().areAllAccertamentiUploaded()) {
                    CustomBtnTextDialog.show(activity, R.layout.custom_btntext_popup, activity.getString(R.string.force_fetch_accertamenti), "Ottieni accertamenti", "Annulla",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    operations.downloadNewAccertamenti(false);
                                }
                            }, null);
                } else {
                    operations.downloadAndUpdateAccertamenti();
                }
                return true;
            case R.id.menu_scarica_notifiche:
                // The accertamenti permission flag is passed through. A false result shows the
                // need-sync message instead.
                boolean showInfo = operations.downloadNotificheandEsiti(Login.isAccertamentiPermission());
                if (!showInfo) {
                    AccertaDialog.show(activity, activity.getString(R.string.operation_not_allowed_need_sync), null, null);
                }
                return true;
            case R.id.menu_carica_tutto:
                // Uploading is refused while web service tasks are still running
                ThreadPoolExecutor executor = (ThreadPoolExecutor) WebServiceTask.THREAD_POOL_EXECUTOR;
                if (executor.getActiveCount() > 0) {
                    AccertaDialog.show(activity, activity.getString(R.string.restituzione_esiti_msg_warning), null, null);
                } else {
                    operations.sendAll(true);
                }
                return true;
            case R.id.menu_carica_notifiche:
                operations.sendNotifiche();
                return true;
            case R.id.menu_account_firma:
                showAccountFirma(activity);
                return true;
            case R.id.menu_logout:
                operations.logout();
                return true;
            case R.id.menu_importa_database:
                // The cast requires the drawer activity to be a BaseAccertaActivity. When
                // checkPermission returns false, no chooser appears but the click still counts as
                // handled.
                if (((BaseAccertaActivity) activity).checkPermission()) {
                    FileChooserCustom fileChooser = new FileChooserCustom();
                    fileChooser.show(activity.getSupportFragmentManager(), "DialogFile");
                }
                return true;
            case R.id.menu_esporta_database:
                // This uses the same permission gate as import, and then opens the dialog that
                // asks for text input before export.
                if (((BaseAccertaActivity) activity).checkPermission()) {
                    final DialogEditText dialogEditText = new DialogEditText();
                    dialogEditText.show(activity.getSupportFragmentManager(), "dialogEdit");
                }
                return true;
            case R.id.menu_apri_db:
                // getInstance is called before init with the folder name. The debugger is opened
                // only from a BaseActivity; from other activities this case does nothing but still
                // returns true.
                FileHelper.getInstance();
                FileHelper.init("m accerta");
                if (activity instanceof BaseActivity)
                    ((BaseActivity) activity).openDBInSqliteDubugger(activity, DBHelper.getInstance(activity).getPath(), FileHelper.getInstance().getDirectoryPath());
                return true;
            case R.id.menu_informazioni:
                showCredits(activity);
                return true;
            case R.id.menu_elimina_dati:
                // Pending uploads block this with the need-sync message. Otherwise a warning
                // dialog comes first, and only its confirm button opens DialogConfirmDelete, so
                // the user must get through both dialogs.
                if (DBOperation.getInstance().isSomethingToUp()) {
                        AccertaDialog.show(activity, activity.getResources().getString(R.string.operation_not_allowed_need_sync), null, null);
                } else {
                    AccertaDialog.show(activity, activity.getResources().getString(R.string.danger_technical_assistance),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogConfirmDelete dialog = new DialogConfirmDelete();
                                    dialog.show(activity.getSupportFragmentManager(), "DialogDelete");
                                }
                            }, null);
                }
                return true;
            case R.id.menu_gestione:
                Intent accountIntent = new Intent(activity, AccountActivity.class);
                accountIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(accountIntent);
                return true;
            case R.id.menu_assistenza_remota:
                String packageName = "com.logmein.rescuemobile";
                // When the package is installed, it is launched through its launch intent. A null
                // intent, which happens when the package has no launchable entry, leaves the click
                // with no effect.
                if (Utility.isPackageInstalled(packageName, activity.getPackageManager())) {
                    Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                    if (launchIntent != null) {
                        activity.startActivity(launchIntent);
                    }
                } else {
                    // When the package is missing, its store details page is opened instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    // Restricting the intent to the store package makes startActivity throw
                    // ActivityNotFoundException on devices without that app, and the click then does nothing.
                    intent.setPackage("com.android.vending");
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No store app available on this device.
                    }
                }
                return true;
            case R.id.menu_visure:
                // The visura search opens as a dialog fragment over the current activity rather
                // than as a new activity.
                VisuraRicercaFragment visuraRicercaFragment = new VisuraRicercaFragment();
                visuraRicercaFragment.show(activity.getSupportFragmentManager(), "ricercaDialog");
                return true;
        }
        // Returning false marks the id as unhandled, so any id outside the switch is left to the
        // caller.
        return false;
    }

}
