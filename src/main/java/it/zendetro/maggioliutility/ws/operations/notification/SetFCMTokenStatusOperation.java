package it.zendetro.maggioliutility.ws.operations.notification;

import it.zendetro.maggioliutility.notification.FCMToken;
import it.zendetro.maggioliutility.ws.operations.MaggioliOperation;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Tells the web service this device's push token and whether pushes are enabled for the user.
 */
public class SetFCMTokenStatusOperation extends MaggioliOperation {

    private final boolean enabled;

    public SetFCMTokenStatusOperation(boolean enabled) {
        super("app.smc.set_fcm_token_status");
        this.enabled = enabled;
    }

    @Override
    public HashMap<String, Object> addParams(HashMap<String, Object> params) {
        params.put("fcmToken", FCMToken.getToken());
        params.put("enabled", enabled);
        return params;
    }

    @Override
    public WebServiceTaskResult doOnSuccess(JSONObject jsonObject) {
        return WebServiceTaskResult.success();
    }
}
