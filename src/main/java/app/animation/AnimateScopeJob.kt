/*
 * Runs a RangeClampJob for target inside host.gestureState.mutate at default priority, and the
 * passed scope is where that job launches its animations.
 */
package app.animation

import androidx.compose.foundation.MutatePriority
import kotlinx.coroutines.CoroutineScope

/**
 * 在新的协程作用域中，经由宿主的 velocityTracker 执行范围钳位任务。
 */
class AnimateScopeJob(
    val host: DragController,
    val target: Float,
) {
    suspend fun execute(scope: CoroutineScope) {
        val dog = RangeClampJob(host, target, scope)
        host.gestureState.mutate(MutatePriority.Default) { dog.execute() }
    }
}
