package app.animation

import kotlinx.coroutines.CoroutineScope

class DragAnimationLambda2(
    val mode: Int,
    val owner: GlowEffect,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        when (mode) {
            // Mode 0 animates progress to 1 and modes 2 and 4 animate it back to 0.
            0, 2, 4 -> owner.progressAnimation.b(if (mode == 0) 1f else 0f, owner.positionSpring)
            // Mode 1 uses d without a spring, while other modes use b with scaleSpring.
            1 -> owner.velocityAnimation.d(i1.b_2(owner.timestamp))
            else -> owner.velocityAnimation.b(i1.b_2(owner.timestamp), owner.scaleSpring)
        }
    }
}
