package app.animation

import kotlinx.coroutines.CoroutineScope

class DragAnimationLambda2(
    val mode: Int,
    val owner: GlowEffect,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        when (mode) {
            // Mode 0 animates progress to 1 and modes 2 and 4 animate it back to 0.
            0, 2, 4 -> owner.progressAnimation.animateTo(if (mode == 0) 1f else 0f, owner.positionSpring)
            // Mode 1 snaps without a spring, while other modes animate with scaleSpring.
            1 -> owner.velocityAnimation.snapTo(owner.timestamp)
            else -> owner.velocityAnimation.animateTo(owner.timestamp, owner.scaleSpring)
        }
    }
}
