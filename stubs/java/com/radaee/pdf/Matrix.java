package com.radaee.pdf;

/**
 * Stand-in for the Radaee PDF SDK's Matrix (a renderer, not served): maps a page point (PDF
 * units) to a bitmap pixel, x * scaleX + x0 and y * scaleY + y0.
 */
public class Matrix {

    final float scaleX;
    final float scaleY;
    final float x0;
    final float y0;

    public Matrix(float scaleX, float scaleY, float x0, float y0) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.x0 = x0;
        this.y0 = y0;
    }

    public void Destroy() {
        // nothing to free
    }
}
