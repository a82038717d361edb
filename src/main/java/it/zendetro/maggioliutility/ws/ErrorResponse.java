package it.zendetro.maggioliutility.ws;

import org.json.JSONObject;

/**
 * Error carried by a reply: a resultCode other than 0, with resultDes (the message for the user)
 * and resultDetails. A reply without resultCode, or with 0, is no error.
 */
public class ErrorResponse {

    private int resultCode;
    private String resultDes;
    private String resultDetails;

    public ErrorResponse(JSONObject jsonObject) {
        if (jsonObject != null) {
            resultCode = jsonObject.optInt("resultCode", 0);
            resultDes = jsonObject.optString("resultDes", null);
            resultDetails = jsonObject.optString("resultDetails", null);
        }
    }

    public boolean isValid() {
        return resultCode != 0;
    }

    public String getErrorMessage() {
        return resultDes;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultDetails() {
        return resultDetails;
    }
}
