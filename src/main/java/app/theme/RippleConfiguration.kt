/*
 * Ripple settings whose only stored value is a color set to ColorValues.unspecified; equality,
 * hashing and toString all use that color.
 */
package app.theme

import app.graphics.ColorValues

class RippleConfiguration {
    val color: Long = ColorValues.unspecified
    /**
     * Since color has no other source, any two instances are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RippleConfiguration) return false
        val otherColor = other.color
        return color == otherColor && null == null
    }
    override fun hashCode(): Int {
        return color.hashCode() * 31
    }
    override fun toString(): String {
        return "RippleConfiguration(color=" + ColorValues.describe(color) + ", rippleAlpha=" + null + ")"
    }
}
