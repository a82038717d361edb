/*
 * Value type for a pixel size, equal when both sides match and ordered by area.
 */
package com.dalnedor.android.namirialcamera.camera2

/** A picture size in pixels; sizes sort by area. */
class Size(val width: Int, val height: Int) : Comparable<Size> {

    /**
     * For example 1280x720 (921600) sorts before 1920x1080 (2073600); different sizes with equal
     * areas compare as 0.
     */
    override fun compareTo(other: Size): Int = (width * height).compareTo(other.width * other.height)

    override fun equals(other: Any?): Boolean = other is Size && other.width == width && other.height == height

    override fun hashCode(): Int = width * 31 + height

    override fun toString(): String = "${width}x$height"
}
