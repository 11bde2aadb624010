/*
 * Launches two concurrent coroutines on the given scope, each running DragAnimationLambda2 with an
 * index and the shared GlowEffect. Stage 0 picks indices 0 and 1, stage 1 picks 2 and 3, and any
 * other stage picks 4 and 5. invoke returns once both are launched.
 */
package app.animation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AnimationStarter(val effect: GlowEffect, val stage: Int) {
    suspend operator fun invoke(scope: CoroutineScope) {
        when (stage) {
            0 -> {
                scope.launch { DragAnimationLambda2(0, effect)(this) }
                scope.launch { DragAnimationLambda2(1, effect)(this) }
            }
            1 -> {
                scope.launch { DragAnimationLambda2(2, effect)(this) }
                scope.launch { DragAnimationLambda2(3, effect)(this) }
            }
            else -> {
                scope.launch { DragAnimationLambda2(4, effect)(this) }
                scope.launch { DragAnimationLambda2(5, effect)(this) }
            }
        }
    }
}
