package app.tasks

import androidx.compose.runtime.snapshotFlow
import app.animation.ActionThunk
import app.animation.AnimateSequenceJob
import app.animation.DragController
import app.animation.ThresholdFlowCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * The release after a drag (TaskCoroutine's kind 8, which stays out of the build): once the value
 * is near its target, press progress and both scales return to rest.
 */
class SettleTask(private val controller: DragController) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val range = controller.valueRange
        awaitFrame()
        if (controller.currentValue() != controller.offsetAnimatable.targetValue) {
            // The threshold is 2.5% of the range.
            val threshold = (range.endInclusive - range.start) * 0.025f
            val values = snapshotFlow { ActionThunk(controller, 1)() as Float }
            flow { values.collect(ThresholdFlowCollector(this, controller, threshold)) }.first()
        }
        for (kind in 4..6) scope.launch { AnimateSequenceJob(kind, controller).execute() }
    }
}
