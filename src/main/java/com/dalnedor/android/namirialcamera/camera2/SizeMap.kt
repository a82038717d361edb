package com.dalnedor.android.namirialcamera.camera2

import java.util.SortedSet
import java.util.TreeSet

/** Sizes grouped by their aspect ratio, each group from the smallest to the largest. */
class SizeMap {

    private val ratios = LinkedHashMap<AspectRatio, SortedSet<Size>>()

    fun add(size: Size): Boolean = ratios.getOrPut(AspectRatio.of(size.width, size.height)) { TreeSet() }.add(size)

    fun remove(ratio: AspectRatio) {
        ratios.remove(ratio)
    }

    /** A copy of the ratios, so callers may remove ratios while going through it. */
    fun ratios(): Set<AspectRatio> = LinkedHashSet(ratios.keys)

    fun sizes(ratio: AspectRatio): SortedSet<Size> = ratios[ratio] ?: TreeSet()

    fun clear() {
        ratios.clear()
    }
}
