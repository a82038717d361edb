package com.dalnedor.android.namirialcamera.camera2

/** A width:height ratio in lowest terms, so 1920x1080 and 16x9 are the same ratio. */
class AspectRatio private constructor(val x: Int, val y: Int) {

    companion object {
        @JvmStatic
        fun of(x: Int, y: Int): AspectRatio {
            val divisor = gcd(x, y)
            return AspectRatio(x / divisor, y / divisor)
        }

        private fun gcd(a: Int, b: Int): Int = if (b == 0) a else gcd(b, a % b)
    }

    override fun equals(other: Any?): Boolean = other is AspectRatio && other.x == x && other.y == y

    override fun hashCode(): Int = x * 31 + y

    override fun toString(): String = "$x:$y"
}
