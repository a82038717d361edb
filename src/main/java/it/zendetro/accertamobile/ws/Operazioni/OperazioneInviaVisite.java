/*
 * Uploads visits that are still waiting to be sent, either all of them or only those of one
 * accertamento, and marks them as uploaded once the server accepts them. The visit list is read
 * from the database and turned into JSON once, at construction, so getCount and the request both
 * use that snapshot. pkAcc is the shared switch: -1 selects all visits and makes isSelective
 * return false.
 */
package it.zendetro.accertamobile.ws.Operazioni;

import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.interfaces.SelectiveMaggioliOperation;
import it.zendetro.accertamobile.models.Visita;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.FileLogHelper;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperazioneInviaVisite extends MaggioliCountOperation implements SelectiveMaggioliOperation {

    private JSONArray visite;
    private int pkAcc = -1;

    public OperazioneInviaVisite() {
        super("anw.smc.accertamenti.carica_visite");
        visite = creaVisite();
    }

    public OperazioneInviaVisite(int pkAcc) {
        super("anw.smc.accertamenti.carica_visite");
        this.pkAcc = pkAcc;
        visite = creaVisite();
    }

    @Override
    public WebServiceTaskResult doOnSuccess(JSONObject response) {
        FileLogHelper.updateLogFile(Application.getStaticApplicationContext(), "doOnSuccess_InviaVisite: " +response);
        // Passes pkAcc as it is, so for the form that sends all visits the value passed is -1.
        DBOperation.getInstance().setVisiteCaricate(pkAcc);
        return WebServiceTaskResult.success();
    }

    @Override
    public HashMap<String, Object> addParams(HashMap<String, Object> params) {
        params.put("visite", visite);
        // The log line uses a separate array built by FileLogHelper, not the visite field being
        // sent.
        FileLogHelper.updateLogFile(Application.getStaticApplicationContext(),"INIZIO CHIAMATA :\n"+FileLogHelper.createAllVisitsJSONArray());

        return params;
    }

    /**
     * Builds one object per visit with id_accertamento, note and data; a visit whose fields raise
     * JSONException is skipped after its stack trace is printed, so the array can be shorter than
     * the list.
     */
    public JSONArray creaVisite() {
        JSONArray array = new JSONArray();
        List<Visita> visite;
        // Reads pkAcc, so the int constructor must assign it before calling this, as it does.
        if (pkAcc != -1) {
            visite = DBOperation.getInstance().fetchVisiteDaCaricare(pkAcc);
        } else {
            visite = DBOperation.getInstance().fetchVisiteDaCaricare();
        }
        for (Visita v : visite) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("id_accertamento", v.getPkAccertamento());
                obj.put("note", v.getNote());
                obj.put("data", v.getData());
                array.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        FileLogHelper.updateLogFile(Application.getStaticApplicationContext(),"VISITE DA CARICARE:\n"+array);
        return array;
    }

    @Override
    public int getCount() {
        if (visite == null) {
            return 0;
        }
        return visite.length();
    }

    @Override
    public boolean isSelective() {
        return pkAcc != -1;
    }
}
