package app.animation

import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.abs

/**
 * FlowCollector decorator that only forwards values whose distance from the
 * current offset is below [threshold].
 */
class ThresholdFlowCollector(
    val downstream: FlowCollector<Float>,
    val dragState: DragController,
    val threshold: Float,
) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        // A distance at or above threshold drops the value rather than clamping it, so a threshold
        // of zero forwards nothing.
        if (abs(value - dragState.offsetAnimatable.targetValue) < threshold) {
            downstream.emit(value)
        }
    }
}
