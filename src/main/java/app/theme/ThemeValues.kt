/*
 * Bundles the four theme parts with value equality. Two instances are equal when all four parts
 * are equal, and hashCode combines the same four in the same order, so equal instances hash alike.
 */
package app.theme

class ThemeValues(
    val colorScheme: ColorScheme,
    val typography: Typography,
    val shapes: Shapes,
    val motionScheme: MotionScheme,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The javaClass check means an instance of a subclass never equals a plain ThemeValues
        // instance.
        if (other == null || javaClass != other.javaClass) return false
        other as ThemeValues
        if (colorScheme != other.colorScheme) return false
        if (typography != other.typography) return false
        if (shapes != other.shapes) return false
        if (motionScheme != other.motionScheme) return false
        return true
    }

    override fun hashCode(): Int {
        var result = colorScheme.hashCode()
        result = 31 * result + typography.hashCode()
        result = 31 * result + shapes.hashCode()
        result = 31 * result + motionScheme.hashCode()
        return result
    }

    override fun toString(): String {
        return "Values(colorScheme=" + colorScheme + ", typography=" + typography + ", shapes=" + shapes +
            ", motionScheme=" + motionScheme + ")"
    }
}
