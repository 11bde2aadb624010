/*
 * Collects eight shape values, each read from DefaultShapes when an instance is built, and gives
 * the class value semantics over them. equals compares the eight fields one by one, hashCode folds
 * them in the same order, and toString labels each value.
 */
package app.theme

import app.shape.ShapeValue

/**
 * There are no constructor parameters, so no instance can set its own shapes.
 */
class Shapes {
    val extraSmall: ShapeValue = DefaultShapes.extraSmall
    val small: ShapeValue = DefaultShapes.small
    val medium: ShapeValue = DefaultShapes.medium
    val large: ShapeValue = DefaultShapes.large
    val extraLarge: ShapeValue = DefaultShapes.extraLarge
    val largeIncreased: ShapeValue = DefaultShapes.largeIncreased
    val extraLargeIncreased: ShapeValue = DefaultShapes.extraLargeIncreased
    val extraExtraLarge: ShapeValue = DefaultShapes.extraExtraLarge

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Shapes) return false
        if (extraSmall != other.extraSmall) return false
        if (small != other.small) return false
        if (medium != other.medium) return false
        if (large != other.large) return false
        if (extraLarge != other.extraLarge) return false
        if (largeIncreased != other.largeIncreased) return false
        if (extraLargeIncreased != other.extraLargeIncreased) return false
        if (extraExtraLarge != other.extraExtraLarge) return false
        return true
    }

    /**
     * Each step multiplies by 31 before adding the next field, so field order matters: swapping
     * the small and medium values would usually change the result.
     */
    override fun hashCode(): Int {
        var result = extraSmall.hashCode()
        result = 31 * result + small.hashCode()
        result = 31 * result + medium.hashCode()
        result = 31 * result + large.hashCode()
        result = 31 * result + extraLarge.hashCode()
        result = 31 * result + largeIncreased.hashCode()
        result = 31 * result + extraLargeIncreased.hashCode()
        result = 31 * result + extraExtraLarge.hashCode()
        return result
    }

    override fun toString(): String {
        return "Shapes(extraSmall=" + extraSmall + ", small=" + small + ", medium=" + medium + ", large=" + large +
            ", largeIncreased=" + largeIncreased + ", extraLarge=" + extraLarge +
            ", extralargeIncreased=" + extraLargeIncreased + ", extraExtraLarge=" + extraExtraLarge + ")"
    }
}
