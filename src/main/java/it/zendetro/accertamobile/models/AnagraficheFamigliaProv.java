package it.zendetro.accertamobile.models;

import org.json.JSONObject;

public class AnagraficheFamigliaProv extends AnagraficheFamigliaDest {
    /**
     * Constructor AnagraficheFamigliaProv
     */
    public AnagraficheFamigliaProv() {
        // empty
    }

    /**
     * Constructor AnagraficheFamigliaProv
     * @param jso a JSONObject
     */
    public AnagraficheFamigliaProv(JSONObject jso) {
        // Adds no fields and parses the same keys as AnagraficheFamigliaDest.
        super(jso);
    }
}
