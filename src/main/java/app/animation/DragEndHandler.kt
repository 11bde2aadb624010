/*
 * Turns a drag's horizontal distance into a new page target for the backdrop controller and also
 * adds that distance to a separate animatable. The target is the controller's current animation
 * target plus the drag measured in viewport widths, flipped when forward is false. It is then
 * clamped and animated on the controller's own scope.
 */
package app.animation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DragEndHandler(
    val forward: Boolean,
    val pageCount: Int,
    val scope: CoroutineScope,
    val viewport: MutableFloatState,
    val velocity: Animatable<Float, AnimationVector1D>
) : (DragController, IntSize, Offset) -> Unit {
    override fun invoke(backdrop: DragController, layoutSize: IntSize, dragAmount: Offset) {
        val viewportState = viewport
        // A width of zero or less would make the division below meaningless, so the drag is
        // ignored.
        if (viewportState.floatValue > 0f) {
            val floatValue = backdrop.offsetAnimatable.targetValue
            val sign = if (forward) 1f else -1f
            val dragX = dragAmount.x
            // Example: viewport 400, dragX 100 and current target 1 give 1.25 when forward and
            // 0.75 when not.
            val target = dragX / viewportState.floatValue * sign + floatValue
            val lastPage = (pageCount - 1).toFloat()
            val clamped = target.coerceAtLeast(0f).coerceAtMost(lastPage)
            // The target is clamped first to the page indices 0..pageCount-1 and then to
            // valueRange, so the tighter bound wins.
            val settled = clamped.coerceIn(backdrop.valueRange)
            backdrop.animationScope.launch { DragLaunchLambda(backdrop, settled).invoke(this) }
            // The bar's rubber-band offset follows the raw drag.
            scope.launch { velocity.snapTo(velocity.value + dragAmount.x) }
        }
    }
}
