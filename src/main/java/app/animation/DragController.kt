package app.animation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.SpringSpec
import androidx.compose.foundation.MutatorMutex
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds the springs and animatables of a drag gesture, its velocity tracking
 * and the pointer input modifier that drives it.
 */
class DragController(
    val animationScope: CoroutineScope,
    initialOffset: Float,
    val valueRange: ClosedFloatingPointRange<Float>,
    val canDrag: (Offset) -> Boolean,
    onDragStarted: DragController.(Offset) -> Unit,
    val onDragStopped: (DragController) -> Unit,
    val onDrag: (DragController, IntSize, Offset) -> Unit,
) {
    val velocitySpring   = SpringSpec(1.0f, 1000.0f, 0.001f)
    val offsetSpring     = SpringSpec(0.5f, 300.0f, 0.010000001f)
    val boundSpring      = SpringSpec(1.0f, 1000.0f, 0.001f)
    val flingSpring      = SpringSpec(0.6f, 250.0f, 0.001f)
    val settleSpring     = SpringSpec(0.7f, 250.0f, 0.001f)

    val offsetAnimatable         = Animatable(initialOffset, 0.001f)
    val velocityAnimatable       = Animatable(0f, 5f)
    val lowerBoundAnimatable     = Animatable(0f, 0.001f)
    val upperBoundAnimatable     = Animatable(1f, 0.001f)
    val dragAnimatable           = Animatable(1f, 0.001f)

    val gestureState             = MutatorMutex()
    val velocityState            = lazy { VelocityTracker() }

    val modifier: Modifier = Modifier.pointerInput(Unit) {
        DragDetectionLambda(
            DragAnimationLambda(this@DragController, 0),
            { _, dragAmount -> onDrag(this@DragController, size, dragAmount) },
            { ActionThunk(this@DragController, 0)() },
            DragAnimationLambda(this@DragController, 1)
        )(this)
    }

    /**
     * Reads lowerBoundAnimatable, not offsetAnimatable; currentValue reads the offset one.
     */
    fun currentOffset(): Float = lowerBoundAnimatable.value

    fun currentValue(): Float = offsetAnimatable.value

    fun resetAnimation() {
        // Clears the velocity samples of both axes
        // Both trackers are emptied before the reset launches, so the next gesture starts without
        // samples from this one.
        velocityState.value.resetTracking()
        // Runs on animationScope, so resetAnimation returns before the reset animation starts:
        // press progress to 1, both scales to the pressed size.
        animationScope.launch {
            for (kind in 1..3) launch { AnimateSequenceJob(kind, this@DragController).execute() }
        }
    }
}
