/*
 * Routes one untyped callback by mode: mode 0 draws the glow, mode 1 records a press position and
 * starts one animation, and any other mode starts another.
 */
package app.animation

import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlinx.coroutines.launch

class DragEventHandler(
    val mode: Int,
    val owner: GlowEffect,
) : (Any?) -> Any {
    override operator fun invoke(value: Any?): Any = when (mode) {
        0 -> GlowEffect.drawGlow(owner, value as ContentDrawScope)
        1 -> { val down = value as PointerInputChange
            val downAt = down.position
            // The press position is stored before the launch because DragAnimationLambda2 reads
            // timestamp as the target of velocityAnimation.
            owner.timestamp = downAt
            owner.animationScope.launch { AnimationStarter(owner, 0)(this) }
            Unit
        }
        else -> { val _any = value as PointerInputChange
            owner.animationScope.launch { AnimationStarter(owner, 1)(this) }
            Unit
        }
    }
}
