/*
 * Moves one host Animatable to a fixed value chosen by kind. Kinds 4 to 6 drive the same
 * Animatables as kinds 1 to 3 toward lower values. Any other kind starts a range clamp toward
 * state.
 */
package app.animation

import kotlinx.coroutines.launch

/**
 * 按 [kind] 将宿主的某个 Animatable 动画到固定值；其余 kind 在宿主作用域中以 [state] 启动作用域动画。
 */
class AnimateSequenceJob(
    val kind: Int,
    val host: DragController,
    val state: Int = 0,
) {
    suspend fun execute() {
        when (kind) {
            0 -> host.velocityAnimatable.animateTo(0f, host.offsetSpring)
            1 -> host.lowerBoundAnimatable.animateTo(1f, host.boundSpring)
            2 -> host.upperBoundAnimatable.animateTo(1.3928572f, host.flingSpring)
            3 -> host.dragAnimatable.animateTo(1.3928572f, host.settleSpring)
            4 -> host.lowerBoundAnimatable.animateTo(0f, host.boundSpring)
            5 -> host.upperBoundAnimatable.animateTo(1f, host.flingSpring)
            6 -> host.dragAnimatable.animateTo(1f, host.settleSpring)
            else -> host.animationScope.launch {
                AnimateScopeJob(host, state.toFloat()).execute(this)
            }
        }
    }
}
