/*
 * Downloads the list of esiti from the mes.smc.fetch_esiti service and stores each one locally
 * through the DBOperation singleton, then returns the raw response unchanged to the caller.
 */
package it.zendetro.accertamobile.ws.Operazioni.Notifiche;

import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.models.Notifiche.Esito;
import it.zendetro.maggioliutility.ws.operations.MaggioliOperation;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchEsitiOperation extends MaggioliOperation {

    public FetchEsitiOperation() {
        super("mes.smc.fetch_esiti");
    }

    @Override
    public WebServiceTaskResult<JSONObject> doOnSuccess(JSONObject jsonObject) {
        DBOperation db = DBOperation.getInstance();
        // Called before the insert loop, so whatever it removes never includes the esiti inserted
        // from this response.
        db.deleteNotificheEsito();
        JSONArray json = jsonObject.optJSONArray("esiti");
        for(int i=0; i<json.length(); i++)
            db.insertEsito(new Esito(json.optJSONObject(i)));
        return new WebServiceTaskResult<>(jsonObject);
    }

    @Override
    public HashMap<String, Object> addParams(HashMap<String, Object> hashMap) {
        return hashMap;
    }
}
