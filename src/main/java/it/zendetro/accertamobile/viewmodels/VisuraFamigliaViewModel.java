package it.zendetro.accertamobile.viewmodels;

import org.json.JSONArray;

/**
 * One member of a family visura, from a row [id_persona, descrizione] of "dettagli". A null row
 * gives id 0 and an empty description.
 */
public class VisuraFamigliaViewModel {

    private int id;
    private String description = "";

    public VisuraFamigliaViewModel(JSONArray row) {
        if (row != null) {
            id = row.optInt(0);
            description = row.optString(1);
        }
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
