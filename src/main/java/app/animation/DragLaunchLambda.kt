/*
 * Starts AnimateFloatJob with delta in a child coroutine of scope, so invoke returns without
 * waiting for it.
 */
package app.animation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DragLaunchLambda(
    val dragState: DragController,
    val delta: Float,
) {
    suspend fun invoke(scope: CoroutineScope) {
        scope.launch { AnimateFloatJob(dragState, delta, 1).execute() }
    }
}
