/*
 * Static helpers for unit conversion, installed-package and network checks, string and date
 * parsing, grouping of extra questions, and a cleanup pass that deletes expired accertamenti and
 * their linked rows. deleteAccertamentiWithAccertaLogic walks every accertamento and asks
 * checkForUserDataRemove about each one. Both methods share the saveTimePending flag: the check
 * sets it, and the loop reads it once the run is over to decide whether to call saveTime. The flag
 * is reset at the start of each run, so a stale value cannot carry over.
 */
package it.zendetro.accertamobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;

import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.models.DomandeAggiuntiveAccertamento;
import it.zendetro.accertamobile.models.RicercaSoggettiVisura;
import it.zendetro.accertamobile.models.UserTime;
import it.zendetro.accertamobile.models.VisuraRecente;
import it.zendetro.accertamobile.utils.enums.FiltriAccertamenti;
import it.zendetro.accertamobile.viewmodels.ListaAccertamentiViewModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utility {

    /**
     * Shared between the per-record check, which sets it, and the cleanup loop, which resets it
     * before the run and reads it after. Because it is static and not synchronized, two cleanup
     * runs at the same time would share it.
     */
    private static boolean saveTimePending = false;

    /**
     * This method converts pixel to sp from  the given context.
     *
     * @param context
     * @param px
     */
    public static float pixelsToSp(Context context, float px) {
        // Dividing by scaledDensity undoes the user's font scaling as well as screen density. With
        // scaledDensity 2.0, 30 px gives 15 sp.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }

    /**
     * This method converts sp to pixel from the given context
     *
     * @param context
     * @param sp
     */
    public static float spToPixels(Context context, float sp) {
        float scaledDensity = context.getResources()
                .getDisplayMetrics().scaledDensity;
        // Inverse of pixelsToSp: with scaledDensity 1.5, 10 sp gives 15 px.
        return sp * scaledDensity;
    }

    /**
     * Converts dp to px
     *
     * @param context
     * @param dp
     * @return
     */
    public static float convertDpToPixel(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The 160f literal forces float division; integer division would turn 240/160 into 1. With
        // densityDpi 480 the factor is 3, so 10 dp gives 30 px.
        return dp * (metrics.densityDpi / 160f);
    }

    /**
     * Converts px to dp
     *
     * @param context
     * @param px
     * @return
     */
    public static float convertPixelsToDp(Context context, float px) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Inverse of convertDpToPixel: with densityDpi 320 the factor is 2, so 50 px gives 25 dp.
        return px / (metrics.densityDpi / 160f);

    }

    /**
     * @param context
     * @param uri
     * @return true se il pacchetto indicato è installato
     */
    public static boolean isAppInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            // getApplicationInfo throws NameNotFoundException when no package has that name, and
            // that exception is the only path to false.
            pm.getApplicationInfo(uri, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * @param filename
     * @return estenxione di un file dato da una stringa
     */
    public static String getFileExtension(String filename) {
        // The dot is escaped because split takes a regex. "a.b.pdf" gives "pdf", and a name with
        // no dot comes back whole. The length is 0 only for strings made entirely of dots, because
        // split drops trailing empty tokens.
        String[] tokens = filename.split("\\.");
        return tokens.length == 0 ? "" : tokens[tokens.length - 1];
    }

    /**
     * @param stringdate: the string date
     * @return la data in formato Date convertita da stringa
     */
    public static Date getDateFromString(String stringdate) {
        Date date = null;
        // The pattern puts the month first. Text that does not parse logs a stack trace and
        // returns null, so callers must handle null.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        try {
            date = sdf.parse(stringdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * @param codFisc
     * @return true se è maschio, altrimenti false
     */
    public static boolean isMaschio(String codFisc) {
        // Null, empty or strings shorter than 10 characters count as male by default.
        if (codFisc == null || codFisc.isEmpty() || codFisc.length() < 10)
            return true;
        String bisCodFisc = codFisc.replace("[", "").replace("]", "");
        // Square brackets are removed first, then the two characters at index 9 and 10 are read as
        // a number. "05" gives true and "45" gives false; non-digits throw NumberFormatException.
        if (Integer.parseInt(bisCodFisc.substring(9, 11)) < 40) return true;
        else return false;
    }


    /**
     * Returns true only when four things hold: the configuration type is "A", the record's day is
     * before today, it has no pending verbale, and a stored UserTime exists whose day is already
     * past.
     */
    private static boolean checkForUserDataRemove(ListaAccertamentiViewModel acc) {
        boolean removeUserdata = false;
        boolean isAccertaConfig = acc.getTipo_configurazione() != null && acc.getTipo_configurazione().equals("A");
        // Day numbers are compared, not timestamps, so a record dated earlier today does not count
        // as expired.
        boolean isAccertamentoExpired = DateUtility.getDayNumber(DateUtility.convertStringToDateWithFormatServer(acc.getData())) < DateUtility.getDayNumber(new Date());
        boolean isNotFatto = acc.getCaricato() != 1;

        // un verbale presente su un accertamento non ancora caricato impedisce la cancellazione
        boolean verbaleSigned = isNotFatto && (DBOperation.getInstance().fetchVerbaleCambio(acc.getPkAccertamento()) != null ||
                DBOperation.getInstance().fetchVerbaleCancCamb(acc.getPkAccertamento()) != null ||
                DBOperation.getInstance().fetchVerbaleCancellazione(acc.getPkAccertamento()) != null ||
                DBOperation.getInstance().fetchVerbaleConvivenza(acc.getPkAccertamento()) != null ||
                DBOperation.getInstance().fetchVerbaleIscrizione(acc.getPkAccertamento()) != null);
        if (isAccertaConfig && isAccertamentoExpired && !verbaleSigned) {
            UserTime userTime = DBOperation.getInstance().fetchTime();
            // If no time is stored yet, the result stays false. Deletion can only happen on a
            // later run, after saveTime has stored one.
            if (userTime != null && userTime.getTime() != null) {
                int userTimeDays = DateUtility.getDayNumber(userTime.getTime());
                int currentDateDays = DateUtility.getDayNumber(new Date());
                // When the stored day is today or later, the data is kept. For example, stored day
                // 100 and today 100 keeps the record, and today 101 deletes it.
                if (currentDateDays <= userTimeDays) {
                    removeUserdata = false;
                } else removeUserdata = true;
            }
            // Set whenever the first three conditions hold, whether or not deletion was chosen.
            // The time is saved once, after the whole run.
            saveTimePending = true;
        }
        return removeUserdata;
    }


    public static void deleteAccertamentiWithAccertaLogic() {
        // The TUTTI filter fetches every accertamento, so each one passes through the check.
        List<ListaAccertamentiViewModel> acc = DBOperation.getInstance().fetchAccertamenti(FiltriAccertamenti.TUTTI);
        // Cleared before the loop so only this run's checks can trigger saveTime.
        saveTimePending = false;
        for (ListaAccertamentiViewModel ac : acc) {
            boolean check = checkForUserDataRemove(ac);
            if (check) {
                // Every delete uses the same primary key, so the linked visits, practice, verbali,
                // other people, professions, answers and relations go together with the
                // accertamento.
                DBOperation.getInstance().deleteAccertamento(ac.getPkAccertamento());
                DBOperation.getInstance().deleteVisite(ac.getPkAccertamento());
                DBOperation.getInstance().deletePratica(ac.getPkAccertamento());
                DBOperation.getInstance().deleteVerbale(ac.getPkAccertamento());
                DBOperation.getInstance().deleteAllAltrePersone(ac.getPkAccertamento());
                DBOperation.getInstance().deleteAllProfessioni(ac.getPkAccertamento());
                DBOperation.getInstance().resetAltreRisposte(ac.getPkAccertamento());
                DBOperation.getInstance().deleteRelazioni(ac.getPkAccertamento());
                Log.d("DEBUG_", "accertamento cancellato");
            }

        }
        // fetchTime is read inside the loop, so saving only after the loop means every record in
        // one run is judged against the same stored value.
        if (saveTimePending) {
            saveTimePending = false;
            DBOperation.getInstance().saveTime();
        }

    }


    /**
     * Copies only the person id and the name (nominativo) into new search objects, keeping input
     * order. An empty input gives an empty list.
     */
    public static List<RicercaSoggettiVisura> mapSoggetti(List<VisuraRecente> sog) {
        List<RicercaSoggettiVisura> newSog = new ArrayList<>();
        for (VisuraRecente soggetto : sog) {
            RicercaSoggettiVisura s = new RicercaSoggettiVisura();
            s.setIdPersona(soggetto.getIdPersona());
            s.setNome(soggetto.getNominativo());
            newSog.add(s);
        }
        return newSog;
    }

    /**
     * @param domandeAggiuntiveAccertamentos
     * @return la lista delle check binarie che vanno raggruppate con lo stesso id
     */
    public static List<DomandeAggiuntiveAccertamento> checkForMultiCheckbox(List<DomandeAggiuntiveAccertamento> domandeAggiuntiveAccertamentos) {

        // Groups the questions by their integer desc_integrazione key, keeping input order within
        // each group.
        HashMap<Integer, List<DomandeAggiuntiveAccertamento>> hashMap = new HashMap<>();

        for (DomandeAggiuntiveAccertamento d : domandeAggiuntiveAccertamentos) {
            if (!hashMap.containsKey(d.getDesc_integrazione())) {
                List<DomandeAggiuntiveAccertamento> aggiuntiveAccertamentos = new ArrayList<>();
                aggiuntiveAccertamentos.add(d);
                hashMap.put(d.getDesc_integrazione(), aggiuntiveAccertamentos);
            } else {
                hashMap.get(d.getDesc_integrazione()).add(d);
            }
        }
        for (Map.Entry<Integer, List<DomandeAggiuntiveAccertamento>> entry : hashMap.entrySet()) {
            // Returns the first group with two or more entries whose first entry is boolean.
            // HashMap order is unspecified, so when several groups qualify, which one comes back
            // is not defined. Returns null when none qualify.
            if (entry.getValue().size() > 1 && entry.getValue().get(0).isBoolType()) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * @return la mappa chiave->valore dove il valore sono le domande aggiuntive uguali
     */
    public static HashMap<Integer, List<DomandeAggiuntiveAccertamento>> groupDomAggiuntive(List<DomandeAggiuntiveAccertamento> domandeAggiuntiveAccertamentos) {
        // Same grouping as checkForMultiCheckbox but returns every group, including single-entry
        // ones. For keys 3, 3, 7 it gives {3: two items, 7: one item}.
        HashMap<Integer, List<DomandeAggiuntiveAccertamento>> hashMap = new HashMap<>();
        for (DomandeAggiuntiveAccertamento d : domandeAggiuntiveAccertamentos) {
            if (!hashMap.containsKey(d.getDesc_integrazione())) {
                List<DomandeAggiuntiveAccertamento> aggiuntiveAccertamentos = new ArrayList<>();
                aggiuntiveAccertamentos.add(d);
                hashMap.put(d.getDesc_integrazione(), aggiuntiveAccertamentos);
            } else {
                hashMap.get(d.getDesc_integrazione()).add(d);
            }
        }
        return hashMap;
    }


    /**
     * @param activity
     * @return true se c'è connettività, false altrimenti
     */
    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which the null check turns
        // into false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void setEmptyStringsIfNull(String[] itemList) {
        // The index is tracked by hand because the enhanced for loop gives no position. Nulls are
        // replaced in the caller's own array.
        int i = 0;
        for (String item : itemList) {
            if (item == null) {
                itemList[i] = "";
            }
            i++;
        }
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // Unlike isAppInstalled, this returns the enabled flag, so an installed but disabled
            // package also gives false.
            return packageManager.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
