/*
 * Calls the activation-keys service and turns the returned key strings into the permission flags
 * held by Login. All four permissions are cleared first, and then each recognised key switches one
 * back on, so any permission whose key is missing from the response ends up off. Each unrecognised
 * key adds a "Chiave sconosciuta" sub-result to the returned result instead of failing the call.
 */
package it.zendetro.accertamobile.ws;

import it.zendetro.accertamobile.utils.Login;
import it.zendetro.maggioliutility.ws.operations.MaggioliOperation;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChiaviAttivazioneOperation extends MaggioliOperation {


    public ChiaviAttivazioneOperation(){
        super("anw.smc.accertamenti.chiavi_attivazione");
    }

    @Override
    public HashMap<String, Object> addParams(HashMap<String, Object> params) {
        return params;
    }

    @Override
    public WebServiceTaskResult<JSONObject> doOnSuccess(JSONObject response) {
        final String ANA_ACCERTAMENTO_MOBILE = "ANA_ACCERTAMENTO_MOBILE";
        final String ELE_CONSEGNA_TESSERA_VIA_MOBILE = "ELE_CONSEGNA_TESSERA_VIA_MOBILE";
        final String ANA_VISURA_MOBILE = "ANA_VISURA_MOBILE";
        final String SI="MES_SCARICO_NOTIFICHE_MOBILE";
        // The loop below calls length() on this with no null check, so the response must carry a
        // "chiavi" array.
        final JSONArray chiavi = response.optJSONArray("chiavi");
        WebServiceTaskResult<JSONObject> result = new WebServiceTaskResult<>(response);
        WebServiceTaskResult sub;

        // Reset before reading the keys, so permissions granted earlier do not survive a response
        // that no longer lists them.
        Login.setAcccertamentiPermission(false);
        Login.setNotifichePermission(false);
        Login.setConsegnaTesserePermission(false);
        Login.setVisurePermission(false);

        for(int i = 0;i < chiavi.length();i++)
        {
            // The first switch maps each key to a code and the second acts on that code; for
            // example "ANA_VISURA_MOBILE" gives 3, which enables visure.
            int flag = -1;
            String chiave = chiavi.optString(i);
            switch (chiave) {
                case ANA_ACCERTAMENTO_MOBILE:
                    flag = 1;
                    break;
                case ELE_CONSEGNA_TESSERA_VIA_MOBILE:
                    flag = 2;
                    break;
                case ANA_VISURA_MOBILE:
                    flag = 3;
                    break;
                case SI:
                    flag=0;
                    break;
                default:
                    flag = 4;
            }
                switch (flag) {
                    case 0:
                        Login.setNotifichePermission(true);
                        break;
                    case 1:
                        Login.setAcccertamentiPermission(true);
                        break;
                    case 2:
                        Login.setConsegnaTesserePermission(true);
                        break;
                    case 3:
                        Login.setVisurePermission(true);
                        break;
                    case 4:
                        // A repeated known key just sets the same flag again, but each occurrence
                        // of an unknown key adds its own sub-result.
                        sub = new WebServiceTaskResult(null, "Chiave sconosciuta");
                        result.addResult(sub);
                        break;
                }

        }
        return result;
    }


}
