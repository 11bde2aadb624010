package app.animation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import y.t_2
import y.v_2

/**
 * 在新的协程作用域中，经由宿主的 velocityTracker 执行范围钳位任务。
 */
class AnimateScopeJob(
    val host: BackdropHost,
    val target: Float,
) {
    suspend fun execute(scope: CoroutineScope) {
        // The clamp job launches its animations into the outer scope given here, not into the
        // nested one.
        val dog = RangeClampJob(host, target, scope)
        coroutineScope(
            v_2(t_2.Default, host.velocityTracker, { dog.execute() }, null) as suspend CoroutineScope.() -> Unit
        )
    }
}
