/*
 * Process-wide holder that passes lists between screens: the search dialog stores search results
 * or recent lookups here before starting the results activity, and the results fragment reads them
 * back.
 */
package it.zendetro.accertamobile.fragments.Visura;

import it.zendetro.accertamobile.models.RicercaSoggettiVisura;
import it.zendetro.accertamobile.models.VisuraRecente;

import java.util.ArrayList;

public class ListaVisure {
    private static ListaVisure singleton;
    private ArrayList<RicercaSoggettiVisura> visure;
    private ArrayList<VisuraRecente> visureRecenti;

    /**
     * Creates the instance lazily on first call. The getters and setters work on this instance, so
     * it must exist before they are used.
     */
    public static ListaVisure getInstance()
    {
        if(singleton == null)
            singleton = new ListaVisure();

        return singleton;
    }

    public void setVisure(ArrayList<RicercaSoggettiVisura> visure) {
        // Stores the reference as given; it is kept until replaced.
        singleton.visure = visure;
    }

    public ArrayList<RicercaSoggettiVisura> getVisure() {
        return singleton.visure;
    }

    public ArrayList<VisuraRecente> getVisureRecenti() {
        return singleton.visureRecenti;
    }

    public void setVisureRecenti(ArrayList<VisuraRecente> visureRecenti) {
        singleton.visureRecenti = visureRecenti;
    }
}
