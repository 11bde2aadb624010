/*
 * Pairs a color with a bounded flag and defines equality by those two values.
 */
package app.theme

import app.unit.Dimensions
import app.util.Hashing

class TintState(val color: Long, val bounded: Boolean) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TintState) return false
        val that = other
        return bounded == that.bounded && Dimensions.same(Float.NaN, Float.NaN) &&
            null == null && color == that.color
    }

    /**
     * Equal states share bounded and color, so both produce the same hash.
     */
    override fun hashCode(): Int {
        val flagHash: Int = bounded.hashCode()
        val partial = Hashing.combine(Float.NaN, flagHash * 31, 961)
        return partial + color.hashCode()
    }
}
