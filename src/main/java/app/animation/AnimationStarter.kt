package app.animation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AnimationStarter(val effect: GlowEffect, val stage: Int) {
    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke(scope: CoroutineScope) {
        // Any stage other than 0 or 1 falls through to steps 4 and 5.
        when (stage) {
            0 -> {
                // launch returns at once, so the two steps of a stage run concurrently in scope.
                scope.launch(block = GlowAnimationStep(effect, null, 0) as suspend CoroutineScope.() -> Unit)
                scope.launch(block = GlowAnimationStep(effect, null, 1) as suspend CoroutineScope.() -> Unit)
            }
            1 -> {
                scope.launch(block = GlowAnimationStep(effect, null, 2) as suspend CoroutineScope.() -> Unit)
                scope.launch(block = GlowAnimationStep(effect, null, 3) as suspend CoroutineScope.() -> Unit)
            }
            else -> {
                scope.launch(block = GlowAnimationStep(effect, null, 4) as suspend CoroutineScope.() -> Unit)
                scope.launch(block = GlowAnimationStep(effect, null, 5) as suspend CoroutineScope.() -> Unit)
            }
        }
    }
}
