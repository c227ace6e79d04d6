/*
 * Holds a width:height ratio in lowest terms. The of and parse methods reduce the pair by its gcd
 * and return one cached instance for each reduced pair. Instances can be ordered by float value,
 * checked against a Size and written to and read from a Parcel. CREATOR reads x and then y, the
 * same order writeToParcel writes them, and builds the result through of.
 */
package com.lannodor.camera

import android.os.Parcel
import android.os.Parcelable
import android.util.Size

/**
 * x and y are expected to be in lowest terms already, because equals compares the fields directly.
 * For example, 32:18 must become 16:9 before it gets here.
 */
class AspectRatio private constructor(
    val x: Int,
    val y: Int
) : Comparable<AspectRatio>, Parcelable {

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (this === other) {
            return true
        }
        if (other is AspectRatio) {
            return x == other.x && y == other.y
        }
        return false
    }

    /**
     * Builds a new instance without the cache. It is still in lowest terms, but it is a different
     * object from of(y, x), although equals treats them as equal.
     */
    fun flip(): AspectRatio {
        return AspectRatio(y, x)
    }

    /**
     * For 16:9, x rotated by 16 bits is 1048576, and XOR with 9 gives 1048585.
     */
    override fun hashCode(): Int {
        // assuming most sizes are <2^16, doing a rotate will give us perfect hashing
        return y xor ((x shl Integer.SIZE / 2) or (x ushr Integer.SIZE / 2))
    }

    fun inverse(): AspectRatio {
        return AspectRatio.of(y, x)
    }

    /**
     * For example, a 1280x720 size has gcd 80, reduces to 16:9 and matches 16:9.
     */
    fun matches(size: Size): Boolean {
        val gcd = gcd(size.width, size.height)
        val x = size.width / gcd
        val y = size.height / gcd
        return this.x == x && this.y == y
    }

    fun toFloat(): Float {
        return x.toFloat() / y
    }

    override fun toString(): String {
        return "$x:$y"
    }

    /** Write this aspect ratio to a [Parcel] object. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(x)
        dest.writeInt(y)
    }

    override fun describeContents() = 0

    /**
     * Unequal ratios are ordered by their float value. For example, 16:9 (about 1.78) against 4:3
     * (about 1.33) returns 1.
     */
    override fun compareTo(other: AspectRatio): Int {
        return when {
            equals(other) -> 0
            this.toFloat() - other.toFloat() > 0 -> 1
            else -> -1
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AspectRatio> =
            object : Parcelable.Creator<AspectRatio> {
                /** Read an aspect ratio from a [Parcel] object. */
                override fun createFromParcel(source: Parcel): AspectRatio {
                    val x = source.readInt()
                    val y = source.readInt()
                    return AspectRatio.of(x, y)
                }

                override fun newArray(size: Int): Array<AspectRatio?> {
                    return arrayOfNulls(size)
                }
            }

        /**
         * Keys are the reduced "x:y" strings, and entries are never removed.
         */
        private val sCache = LinkedHashMap<String, AspectRatio>()

        /**
         * Euclid's algorithm. For 1920 and 1080, the pairs go 1080,840, then 840,240, then
         * 240,120, then 120,0, which returns 120.
         */
        private fun gcd(a: Int, b: Int): Int {
            var a = a
            var b = b
            while (b != 0) {
                val c = b
                b = a % b
                a = c
            }
            return a
        }

        fun of(size: Size): AspectRatio {
            return AspectRatio.of(size.width, size.height)
        }

        /**
         * "16:9" parses directly, and "1920:1080" also reduces to 16:9. A missing colon, or either
         * part not being an integer, throws IllegalArgumentException, with the
         * NumberFormatException as its cause in the second case.
         */
        fun parse(s: String): AspectRatio {
            val position = s.indexOf(':')
            if (position == -1) {
                throw IllegalArgumentException("Malformed aspect ratio: $s")
            }
            return try {
                val x = Integer.parseInt(s.substring(0, position))
                val y = Integer.parseInt(s.substring(position + 1))
                AspectRatio.of(x, y)
            } catch (e: NumberFormatException) {
                throw IllegalArgumentException("Malformed aspect ratio: $s", e)
            }
        }

        /**
         * For example, 1920 and 1080 with gcd 120 give the key "16:9". A later call with 1280 and
         * 720 returns that same cached object.
         */
        fun of(x: Int, y: Int): AspectRatio {
            val gcd = gcd(x, y)
            val normalizedX = x / gcd
            val normalizedY = y / gcd
            val key = "$normalizedX:$normalizedY"

            var ratio = sCache[key]
            if (ratio == null) {
                ratio = AspectRatio(normalizedX, normalizedY)
                sCache[key] = ratio
            }
            return ratio
        }
    }
}
