/*
 * Runs one of three suspending actions on an untyped argument, chosen by kind. It springs an
 * AnimatedValue back to 0, calls a PointerInputNode with its input handler in scope, or settles a
 * ScrollPosition.
 */
package app.animation

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import app.gestures.settle
import app.motion.AnimatedValue
import app.motion.Spring
import app.pointer.PointerInputNode
import app.scroll.ScrollPosition
import kotlinx.coroutines.CoroutineScope

class SuspendActions(val arg: Any?, val kind: Int) {

    suspend operator fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                val animated = arg as AnimatedValue<Float, *>
                animated.animateTo(
                    0.0f,
                    Spring(1.0f, 300.0f, 0.5f)
                )
            }

            1 -> {
                val node = arg as PointerInputNode
                val handler: PointerInputEventHandler = node.pointerInputHandler
                with(handler) { node.invoke() }
            }

            else -> {
                // Every kind other than 0 and 1 lands here, so its argument must be a
                // ScrollPosition.
                settle(arg as ScrollPosition)
            }
        }
    }
}
