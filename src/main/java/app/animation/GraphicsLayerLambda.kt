/*
 * Sets the layer's horizontal translation to the host's current value scaled by offsetFactor, plus
 * density's value. reversed flips only the sign of the scaled part.
 */
package app.animation

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

/**
 * 图形层回调：根据宿主当前值与方向设置图形层偏移量。
 */
class GraphicsLayerLambda(
    val reversed: Boolean,
    val host: DragController,
    val offsetFactor: MutableFloatState,
    val density: State<Float>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(p1: GraphicsLayerScope) {
        if (reversed) {
            // For example, value 0.5, factor 100 and density 8 give 58 here and -42 in the other
            // branch.
            val offset = host.currentValue() * offsetFactor.floatValue + density.value
            p1.translationX = offset
        } else {
            val offset = -host.currentValue() * offsetFactor.floatValue + density.value
            p1.translationX = offset
        }
    }
}
