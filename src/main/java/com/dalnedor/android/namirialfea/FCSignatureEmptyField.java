package com.dalnedor.android.namirialfea;

/** An unsigned signature field: (x, y) is its lower-left corner, page is 1-based. */
public class FCSignatureEmptyField {
    public String name;
    public String description;
    public boolean required;
    public float x;
    public float y;
    public float width;
    public float height;
    public int page;
}
