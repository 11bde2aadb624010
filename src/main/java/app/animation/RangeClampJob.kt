/*
 * Resets the host animation, animates the offset to target clamped into valueRange, eases a
 * nonzero velocity to zero, and then starts a SettleTask.
 */
package app.animation

import app.tasks.SettleTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 重置宿主动画，将 [target] 钳位到取值范围内，并启动相应的动画任务。
 */
class RangeClampJob(
    val host: DragController,
    val target: Float,
    val scope: CoroutineScope,
) {
    suspend fun execute() {
        host.resetAnimation()
        val range = host.valueRange
        // With a range of 0..1, a target of 1.4 becomes 1 and -0.2 becomes 0.
        val clamped = target.coerceIn(range)
        scope.launch { AnimateFloatJob(host, clamped, 0).execute() }
        val velocity = host.velocityAnimatable.value
        if (velocity != 0f) {
            scope.launch { AnimateSequenceJob(0, host).execute() }
        }
        host.animationScope.launch(block = SettleTask(host))
    }
}
