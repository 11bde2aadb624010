package app.animation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DragEndHandler(
    val forward: Boolean,
    val pageCount: Int,
    val scope: CoroutineScope,
    val viewport: m0.h1_2,
    val velocity: w.d_2<*, *>
) : (BackdropHost, x2.m_2, i1.b_2) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(backdrop: BackdropHost, layoutSize: x2.m_2, dragAmount: i1.b_2) {
        val viewportState = viewport
        // A zero viewport would make the divisor zero, so nothing happens until it is positive.
        if (viewportState.g() > 0f) {
            val floatValue = (backdrop.valueAnimation.e.value as Number).toFloat()
            val sign = if (forward) 1f else -1f
            val dragX = java.lang.Float.intBitsToFloat((dragAmount.a shr 32).toInt())
            // For example, 120 px of drag over a 400 px viewport adds 0.3, negated when not
            // forward.
            val target = dragX / viewportState.g() * sign + floatValue
            val lastPage = (pageCount - 1).toFloat()
            val clamped = target.coerceAtLeast(0f).coerceAtMost(lastPage)
            // The target is clamped to the page range first, then to valueRange.
            val settled = clamped.coerceIn(backdrop.valueRange)
            backdrop.animationScope.launch(
                block = SettleAnimation(backdrop, settled, null) as suspend CoroutineScope.() -> Unit
            )
            val velocityUpdate = a3.v_2(velocity, dragAmount, null, 10)
            scope.launch(block = velocityUpdate as suspend CoroutineScope.() -> Unit)
        }
    }
}
