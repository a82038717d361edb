/*
 * Fetches the notifications waiting to be downloaded from mes.smc.fetch_notifiche_da_scaricare,
 * inserts each one into the local database via DBOperation, and passes the raw response back as
 * the result.
 */
package it.zendetro.accertamobile.ws.Operazioni.Notifiche;

import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.models.Notifiche.Notifica;
import it.zendetro.maggioliutility.ws.operations.MaggioliOperation;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchNotificheOperation extends MaggioliOperation {

    public FetchNotificheOperation() {
        super("mes.smc.fetch_notifiche_da_scaricare");
    }

    @Override
    public WebServiceTaskResult<JSONObject> doOnSuccess(JSONObject jsonObject) {
        DBOperation db = DBOperation.getInstance();
        // Unlike the esiti fetch, nothing is deleted first, so each call only adds rows: one
        // Notifica built per element of the "notifiche" array, in array order.
        JSONArray json = jsonObject.optJSONArray("notifiche");
        for(int i=0; i<json.length(); i++)
            db.insertNotifica(new Notifica(json.optJSONObject(i)));
        return new WebServiceTaskResult<>(jsonObject);
    }

    @Override
    public HashMap<String, Object> addParams(HashMap<String, Object> hashMap) {
        return hashMap;
    }
}
