package app.animation

import app.drag.DragStopHandler
import app.gesture.DragStartHandler
import app.motion.DragResetLambda
import app.pointer.PointerHandler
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
    val canDrag: DragCondition,
    onDragStarted: DragStartHandler,
    val onDragStopped: DragStopHandler,
    val onDrag: DragHandler,
) {
    val velocitySpring   = w.z_2(1.0f, 1000.0f, 0.001f)
    val offsetSpring     = w.z_2(0.5f, 300.0f, 0.010000001f)
    val boundSpring      = w.z_2(1.0f, 1000.0f, 0.001f)
    val flingSpring      = w.z_2(0.6f, 250.0f, 0.001f)
    val settleSpring     = w.z_2(0.7f, 250.0f, 0.001f)

    val offsetAnimatable         = w.e_2.a(initialOffset, 0.001f)
    val velocityAnimatable       = w.e_2.a(0f, 5f)
    val lowerBoundAnimatable     = w.e_2.a(0f, 0.001f)
    val upperBoundAnimatable     = w.e_2.a(1f, 0.001f)
    val dragAnimatable           = w.e_2.a(1f, 0.001f)

    val gestureState             = y.w_2()
    val velocityState            = PointerHandler(29)

    val modifier: c1.m_2 = w1.v_2(Unit, null, PointerHandler(this, 12), 6)

    /**
     * Reads lowerBoundAnimatable, not offsetAnimatable; currentValue reads the offset one.
     */
    fun currentOffset(): Float = lowerBoundAnimatable.c().toFloat()

    fun currentValue(): Float = offsetAnimatable.c().toFloat()

    fun resetAnimation() {
        // Clears the velocity samples of both axes
        val tracker = velocityState.value as x1.b_2
        // Both trackers are emptied before the reset launches, so the next gesture starts without
        // samples from this one.
        val xTracker = tracker.a
        xTracker.c.fill(null)
        xTracker.d = 0
        val yTracker = tracker.b
        yTracker.c.fill(null)
        yTracker.d = 0
        // Runs on animationScope, so resetAnimation returns before the reset animation starts.
        animationScope.launch { DragResetLambda(this@DragController, 3)(this) }
    }
}
