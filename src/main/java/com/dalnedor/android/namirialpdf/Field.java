package com.dalnedor.android.namirialpdf;

/**
 * A form field: type is an AcroFields.FIELD_TYPE_* value, the rectangle is relative to the page's
 * lower-left corner, page is 1-based.
 */
public class Field {
    public String name;
    public String description;
    public int type;
    public int page;
    public float left;
    public float bottom;
    public float right;
    public float top;
    public boolean required;
    public boolean readOnly;

    public Field(String name, String description, int type, int page, float left, float bottom, float right, float top, boolean required, boolean readOnly) {
        this.name = name;
        this.description = description;
        this.type = type;
        this.page = page;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
        this.required = required;
        this.readOnly = readOnly;
    }
}
