/*
 * Sends a free-text email through the service, using the address and text held in the shared
 * CurrentEmail singleton. Both values are copied when the operation is built, so later edits to
 * CurrentEmail do not change what is sent. The singleton is reset only after the server reports
 * success, and the server's "resultDes" message is returned.
 */
package it.zendetro.accertamobile.ws.Operazioni;

import it.zendetro.accertamobile.utils.CurrentEmail;
import it.zendetro.maggioliutility.ws.operations.MaggioliOperation;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.util.HashMap;

import org.json.JSONObject;

public class InvioMailGenericOperation extends MaggioliOperation {
    private String testoEmail;
    private final String indirizzoEmail;
   final private CurrentEmail emailObj = CurrentEmail.getInstance();

    public InvioMailGenericOperation(){
        super("anw.smc.accertamenti.invio_mail_generic");
          testoEmail = emailObj.getText();
          indirizzoEmail=emailObj.getEmail();
    }

    @Override
    public WebServiceTaskResult doOnSuccess(JSONObject response) {
        emailObj.reset();

        return WebServiceTaskResult.success(response.optString("resultDes"));
    }



    @Override
    public HashMap<String, Object> addParams(HashMap<String, Object> params) {
        params.put("indirizzoEmail",indirizzoEmail);
        params.put("testoEmail",testoEmail);
        return params;
    }
}
