package com.dalnedor.android.namirialfeagui.pdf;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One step of the signing wizard: an existing signature field (FIELD) or an area where a new one
 * is made (AREA, AREA_AUTOCROP). (x0, y0) is the lower-left corner in PDF units, page is 1-based.
 * The photo is not kept in the JSON form.
 */
public class SignatureAreaField {

    public enum SIGNATURE_FIELD_TYPE {FIELD, AREA, AREA_AUTOCROP}

    public SIGNATURE_FIELD_TYPE type = SIGNATURE_FIELD_TYPE.FIELD;
    public String fileName;
    public String password;
    public String name;
    public String description;
    public int page;
    public float x0;
    public float y0;
    public float width;
    public float height;
    public float aspectRatio;
    public boolean includeBiometricData = false;
    public boolean required = false;
    public boolean photoRequired = false;
    public Bitmap photo;

    public String toJsonString() throws JSONException {
        return new JSONObject().put("type", type.name()).put("fileName", fileName).put("password", password)
                .put("name", name).put("description", description).put("page", page)
                .put("x0", x0).put("y0", y0).put("width", width).put("height", height)
                .put("aspectRatio", aspectRatio).put("includeBiometricData", includeBiometricData)
                .put("required", required).put("photoRequired", photoRequired).toString();
    }

    public void setValuesFromJsonString(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        type = SIGNATURE_FIELD_TYPE.valueOf(json.getString("type"));
        fileName = json.optString("fileName", null);
        password = json.optString("password", "");
        name = json.optString("name", null);
        description = json.optString("description", null);
        page = json.getInt("page");
        x0 = (float) json.getDouble("x0");
        y0 = (float) json.getDouble("y0");
        width = (float) json.getDouble("width");
        height = (float) json.getDouble("height");
        aspectRatio = (float) json.optDouble("aspectRatio", 0);
        includeBiometricData = json.optBoolean("includeBiometricData");
        required = json.optBoolean("required");
        photoRequired = json.optBoolean("photoRequired");
    }
}
