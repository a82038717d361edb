/*
 * Plain holders for signature data: SignatureData carries a captured signature with its pen
 * samples, and the two field classes describe PDF signature fields before and after signing. The
 * field classes turn themselves into JSON strings and back; deserialize is called on any instance
 * and returns a new object, leaving that instance untouched. Missing optional keys become defaults
 * or null, while a missing required key makes deserialize return null. SignatureFieldEmpty's
 * ordering lets a list of fields be sorted into reading order.
 */
package com.dalnedor.android.namirialfea;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Data exchanged between the signature pads, the engine and the wizard. The field classes travel
 * between activities as JSON strings (serialize/deserialize).
 */
public class DalnedorFEAData {

    /** A captured signature: capture size in pixels and the pen samples. */
    public static class SignatureData {
        /**
         * Capture size in pixels; the points' x and y lie in this space.
         */
        public int width;
        public int height;
        /**
         * A fresh list per object; the signature view's getSignature replaces it with a copy of
         * its samples.
         */
        public ArrayList<Point> points = new ArrayList<>();
        public FCUtils.Device device;
        public String name;
        public String location;
        public String reason;
        public String contactInfo;
        /**
         * Ink colour as an ARGB int, black unless set.
         */
        public int color = Color.BLACK;

        public void setContactInfo(String contactInfo) {
            this.contactInfo = contactInfo;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setInkColor(int color) {
            this.color = color;
        }
    }

    /**
     * A pen sample in capture coordinates (origin top-left, y down). A weight above 0 means the
     * pen touches, 0 lifts it.
     */
    public static class Point {
        public float x;
        public float y;
        /**
         * Milliseconds since the first sample of the capture, as the signature view records it.
         */
        public long time;
        /**
         * 0 marks a lift sample; every touching sample weighs more.
         */
        public float weight;

        public Point(float x, float y, long time, float weight) {
            this.x = x;
            this.y = y;
            this.time = time;
            this.weight = weight;
        }
    }

    /** An unsigned field: (x, y) is the lower-left corner in PDF units, page is 1-based. */
    public static class SignatureFieldEmpty implements Comparable<SignatureFieldEmpty> {
        public String name;
        public String description;
        public boolean required;
        public float x;
        public float y;
        public float width;
        public float height;
        public int page;

        /**
         * Returns null only when JSONObject rejects a value, such as a NaN or infinite coordinate.
         */
        public String serialize() {
            try {
                return new JSONObject().put("name", name).put("description", description)
                        .put("required", required).put("x", x).put("y", y)
                        .put("width", width).put("height", height).put("page", page).toString();
            } catch (JSONException e) {
                return null;
            }
        }

        /** Returns a new field from the string, or null when it is not a serialized field. */
        public SignatureFieldEmpty deserialize(String serialized) {
            try {
                JSONObject json = new JSONObject(serialized);
                SignatureFieldEmpty field = new SignatureFieldEmpty();
                // getString, getDouble and getInt throw when their key is missing, so a field
                // without name, coordinates or page gives null; description defaults to empty and
                // required to false.
                field.name = json.getString("name");
                field.description = json.optString("description", "");
                field.required = json.optBoolean("required");
                field.x = (float) json.getDouble("x");
                field.y = (float) json.getDouble("y");
                field.width = (float) json.getDouble("width");
                field.height = (float) json.getDouble("height");
                field.page = json.getInt("page");
                return field;
            } catch (JSONException e) {
                return null;
            }
        }

        /** Reading order: by page, then top to bottom, then left to right. */
        @Override
        public int compareTo(SignatureFieldEmpty other) {
            if (page != other.page) {
                return Integer.compare(page, other.page);
            }
            // PDF y grows upward, so the field whose top edge (y + height) is higher comes first:
            // on the same page a top of 640 sorts before a top of 150. Equal tops fall back to x,
            // leftmost first.
            float top = y + height, otherTop = other.y + other.height;
            if (top != otherTop) {
                return Float.compare(otherTop, top);
            }
            return Float.compare(x, other.x);
        }
    }

    /** A signed field with its certificate data and verification result, as text for an Intent. */
    public static class SignatureFieldSigned extends FCSignatureData {

        public String serialize() {
            try {
                // JSONObject.put with a null value removes the key, so an absent date or
                // certificate bound, or null text, is simply left out of the string.
                return new JSONObject().put("valid", valid).put("coverWholeDocument", coverWholeDocument)
                        .put("name", name).put("hashAlgorithm", hashAlgorithm)
                        .put("date", date != null ? date.getTimeInMillis() : null)
                        .put("certNotBefore", certNotBefore != null ? certNotBefore.getTime() : null)
                        .put("certNotAfter", certNotAfter != null ? certNotAfter.getTime() : null)
                        .put("certAlgorithm", certAlgorithm).put("certRootState", certRootState)
                        .put("certRootOrganization", certRootOrganization)
                        .put("certRootOrganizationUnity", certRootOrganizationUnity)
                        .put("certRootAuthority", certRootAuthority).put("certUserState", certUserState)
                        .put("certUserOrganization", certUserOrganization).put("certUserName", certUserName)
                        .put("certUserSerialNumber", certUserSerialNumber).put("location", location)
                        .put("reason", reason).put("contactInfo", contactInfo).put("page", page).toString();
            } catch (JSONException e) {
                return null;
            }
        }

        /** Returns a new field from the string, or null when it is not a serialized field. */
        public SignatureFieldSigned deserialize(String serialized) {
            try {
                JSONObject json = new JSONObject(serialized);
                SignatureFieldSigned field = new SignatureFieldSigned();
                // Only name is required; every other key is optional.
                field.name = json.getString("name");
                field.valid = json.optBoolean("valid");
                field.coverWholeDocument = json.optBoolean("coverWholeDocument");
                field.hashAlgorithm = json.optString("hashAlgorithm", null);
                // date travels as epoch milliseconds and is rebuilt in a Calendar of the default
                // time zone and locale.
                if (json.has("date")) {
                    field.date = Calendar.getInstance();
                    field.date.setTimeInMillis(json.getLong("date"));
                }
                // An absent bound stays null instead of becoming the epoch.
                field.certNotBefore = json.has("certNotBefore") ? new Date(json.getLong("certNotBefore")) : null;
                field.certNotAfter = json.has("certNotAfter") ? new Date(json.getLong("certNotAfter")) : null;
                field.certAlgorithm = json.optString("certAlgorithm", null);
                // optString with a null fallback keeps absent text null rather than empty.
                field.certRootState = json.optString("certRootState", null);
                field.certRootOrganization = json.optString("certRootOrganization", null);
                field.certRootOrganizationUnity = json.optString("certRootOrganizationUnity", null);
                field.certRootAuthority = json.optString("certRootAuthority", null);
                field.certUserState = json.optString("certUserState", null);
                field.certUserOrganization = json.optString("certUserOrganization", null);
                field.certUserName = json.optString("certUserName", null);
                field.certUserSerialNumber = json.optString("certUserSerialNumber", null);
                field.location = json.optString("location", null);
                field.reason = json.optString("reason", null);
                field.contactInfo = json.optString("contactInfo", null);
                // optInt gives 0 when page is absent.
                field.page = json.optInt("page");
                return field;
            } catch (JSONException e) {
                return null;
            }
        }
    }
}
