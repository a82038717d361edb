package it.zendetro.maggioliutility.login;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pairing read from a QR code, kept until the pairing login is done or dropped.
 * The QR holds a JSON object: {"username": "...", "token": "<activation code>", "smac": false}.
 */
public class AccoppiamentoUtente {

    private static AccoppiamentoUtente instance;

    private String username;
    private String token;
    private boolean smac;
    private boolean qrScanned;

    public static AccoppiamentoUtente getInstance() {
        if (instance == null) {
            instance = new AccoppiamentoUtente();
        }
        return instance;
    }

    /**
     * Fills the pairing from the QR text; false (and nothing kept) when the text is not a pairing.
     */
    public boolean fromQR(String text) {
        clean();
        try {
            JSONObject json = new JSONObject(text);
            String username = json.optString("username");
            String token = json.optString("token");
            if (username.isEmpty() || token.isEmpty()) return false;
            this.username = username;
            this.token = token;
            this.smac = json.optBoolean("smac", false);
            this.qrScanned = true;
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public void clean() {
        username = null;
        token = null;
        smac = false;
        qrScanned = false;
    }

    public boolean isQrScanned() {
        return qrScanned;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public boolean getSmac() {
        return smac;
    }
}
