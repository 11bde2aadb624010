/*
 * Acts as one of several callbacks for a DragController, chosen by kind. Each branch casts its
 * argument to the type that callback receives, so the wrong type for a kind throws
 * ClassCastException. Pointer branches reset the animation or stop the drag. Another turns tracked
 * positions into a velocity and launches an AnimateFloatJob. The rest derive lens, blur and scale
 * values from the owner's offset and animatables.
 */
package app.animation

import androidx.compose.animation.core.Animatable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.Velocity
import app.tasks.SettleTask
import com.kyant.backdrop.BackdropEffectScope
import com.kyant.backdrop.effects.blur
import com.kyant.backdrop.effects.lens
import com.kyant.backdrop.effects.vibrancy
import kotlinx.coroutines.launch

class DragAnimationLambda(
    val owner: DragController,
    val kind: Int
) : (Any?) -> Unit {

    override fun invoke(
        value: Any?
    ) {
        when (kind) {
            0 -> {
                val event = value as PointerInputChange
                val position = event.position
                owner.resetAnimation()
            }

            1 -> {
                value as PointerInputChange
                // The stop handler runs synchronously before SettleTask is launched on the owner's
                // animation scope.
                owner.onDragStopped(owner)
                owner.animationScope.launch(block = SettleTask(owner))
            }

            2 -> {
                value as Animatable<*, *>
                val valueRange = owner.valueRange
                val currentTimeMillis = System.currentTimeMillis()
                // Current value as x, 0 as y
                val tracker = owner.velocityState.value
                tracker.addPosition(currentTimeMillis, Offset(owner.currentValue(), 0.0f))
                // Both limits are Float.MAX_VALUE.
                val velocity = tracker.calculateVelocity(Velocity(Float.MAX_VALUE, Float.MAX_VALUE))
                // Horizontal velocity relative to the span of the value range
                val fraction = velocity.x / (valueRange.endInclusive - valueRange.start)
                // The velocity becomes a fraction of the range span. A velocity of 500 over a
                // range of 0 to 100 gives 5.
                owner.animationScope.launch { AnimateFloatJob(owner, fraction, 2).execute() }
            }

            3 -> {
                val scope = value as BackdropEffectScope
                val offset = owner.currentOffset()
                val density = scope.density
                // With density 2 and offset 1, the two lens arguments are 20 and 28.
                scope.lens(10 * density * offset, density * 14 * offset)
            }

            4 -> {
                val layer = value as GraphicsLayerScope
                layer.scaleX = owner.upperBoundAnimatable.value
                layer.scaleY = owner.dragAnimatable.value
                // Both stretch terms are clamped to ±0.2. A raw velocity of 10 gives 1 here, so
                // scaleX is divided by 0.8 and scaleY multiplied by 0.8. Faster drags stretch no
                // further.
                val velocity = owner.velocityAnimatable.value / 10.0f
                val scaleX = layer.scaleX
                layer.scaleX = scaleX / (1.0f - (0.75f * velocity).coerceIn(-0.2f, 0.2f))
                val scaleY = layer.scaleY
                layer.scaleY = (1.0f - (velocity * 0.25f).coerceIn(-0.2f, 0.2f)) * scaleY
            }

            5 -> {
                val scope = value as BackdropEffectScope
                val offset = owner.currentOffset()
                scope.vibrancy()
                scope.blur(scope.density * 8)
                val size = 24
                val density = scope.density
                // Both lens arguments are 24·density·offset, giving 48 at density 2 and offset 1.
                scope.lens(density * size * offset, density * size * offset)
            }

            else -> {
                val layer = value as GraphicsLayerScope
                val offset = owner.currentOffset()
                // This blends from 1 at offset 0 to 1 + 16·density / width at offset
                // 1. With density 2, width 320 and offset 1, the result is 1.1.
                val scale = offset * (layer.density * 16 / layer.size.width + 1.0f) +
                    (1 - offset) * 1.0f
                layer.scaleX = scale
                layer.scaleY = scale
            }
        }
    }
}
