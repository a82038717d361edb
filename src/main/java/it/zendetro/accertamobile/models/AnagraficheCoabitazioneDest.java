package it.zendetro.accertamobile.models;

import org.json.JSONObject;

/**
 * Class for the information about Anagrafiche della Coabitazione a destinazione
 */
public class AnagraficheCoabitazioneDest extends AnagraficheFamigliaDest {
    /**
     * Constructor AnagraficheCoabitazioneDest
     */
    @SuppressWarnings("unused")
    public AnagraficheCoabitazioneDest() {

    }

    /**
     * Constructor AnagraficheCoabitazioneDest
     * @param jso a JSONObject
     */
    public AnagraficheCoabitazioneDest(JSONObject jso) {

        // Parses exactly the same keys as AnagraficheFamigliaDest and adds no fields.
        super(jso);
    }
}
