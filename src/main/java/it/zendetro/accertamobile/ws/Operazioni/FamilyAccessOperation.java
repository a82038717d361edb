/*
 * Fetches the access overview for one address and replaces the locally stored accesses of that
 * address with the returned ones. The address id given at construction is sent as the request
 * parameter and also keys the local delete and inserts, and the parsed Accesso list is returned.
 */
package it.zendetro.accertamobile.ws.Operazioni;

import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.models.Accesso;
import it.zendetro.maggioliutility.ws.operations.MaggioliOperation;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilyAccessOperation extends MaggioliOperation {

    private int id_indirizzo;

    public FamilyAccessOperation(int id_indirizzo){
        super("anw.smc.accertamenti.panoramica_accesso", "1");
        this.id_indirizzo = id_indirizzo;
    }

    @Override
    public HashMap<String, Object> addParams(HashMap<String, Object> params) {
        params.put("id_indirizzo", id_indirizzo);
        return params;
    }

    @Override
    public WebServiceTaskResult<List<Accesso>> doOnSuccess(JSONObject response) {
        JSONArray array = response.optJSONArray("dettagli");
        List<Accesso> accessi = new ArrayList<>();
        // Counts the keys of the whole response, not the entries of "dettagli", so a non-empty
        // response clears the old rows even when the array is empty.
        if(response.length()>0) {
            DBOperation.getInstance().deleteAccessiFromIndirizzo(id_indirizzo);
        }
        // The response must contain "dettagli", because length() is called on it directly; each
        // entry is both returned and inserted for this address.
        for(int i=0; i < array.length(); i++){
            JSONObject obj = array.optJSONObject(i);
            Accesso a = new Accesso(obj);
            accessi.add(a);
            DBOperation.getInstance().insertAccesso(id_indirizzo, a);
        }
        return new WebServiceTaskResult<>(accessi);
    }
}
