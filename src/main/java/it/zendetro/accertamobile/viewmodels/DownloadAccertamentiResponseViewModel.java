/*
 * Wraps the JSON reply of an accertamenti download. The constructor reads the result text, a
 * completion flag, a total count and the returned array. getMessage replaces a missing or empty
 * text with localized labels.
 */
package it.zendetro.accertamobile.viewmodels;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.utils.Application;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadAccertamentiResponseViewModel {
    private String message;
    private boolean goAhead;
    private boolean downloadAccessi;
    private int numAcc;
    private int numAccScaricati;

    public DownloadAccertamentiResponseViewModel(JSONObject jsonObject){
        this.message = jsonObject.optString("resultDes");
        // goAhead is the negation of completato, so a reply where completato is false or missing
        // gives true.
        this.goAhead = !jsonObject.optBoolean("completato");
        this.numAcc = jsonObject.optInt("numero_acc");
        JSONArray accertamenti = jsonObject.optJSONArray("accertamenti");
        // A missing accertamenti key, or one that is not an array, gives 0 instead of failing.
        this.numAccScaricati = accertamenti != null ? accertamenti.length() : 0;
    }

    public String getMessage() {
        // optString gives an empty string for a missing key, so this branch fires only on null or
        // the literal {}. The label is stored back into message, and an empty message then gets
        // the downloaded label.
        if (this.message == null || this.message.equals("{}")){
            this.message = Application.getStaticApplicationContext().getString(R.string.label_accertamenti_non_scaricati);
        }

        if (this.message.isEmpty())
            this.message = Application.getStaticApplicationContext().getString(R.string.label_accertamenti_scaricati);

        return this.message;
    }

    public boolean isGoAhead() {
        return goAhead;
    }

    public boolean isDownloadAccessi() {
        return downloadAccessi;
    }

    public int getNumAcc() {
        return numAcc;
    }

    public int getNumAccScaricati() {
        return numAccScaricati;
    }
}
