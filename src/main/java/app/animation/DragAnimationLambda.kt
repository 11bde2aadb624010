package app.animation

import app.backdrop.EffectScope
import app.checks.Failures
import app.effects.distort
import app.effects.enhance
import app.geometry.FloatPacking
import app.layer.LayerScope
import app.motion.AnimatedValue
import app.pointer.PointerChange
import app.tasks.SettleTask
import app.units.VelocityText
import app.velocity.PlanarVelocityTracker
import kotlinx.coroutines.launch

/**
 * kind selects one of several callbacks on the same owner, and value must be the type that branch
 * casts to, or the cast throws ClassCastException.
 */
class DragAnimationLambda(
    val owner: DragController,
    val kind: Int
) : (Any?) -> Unit {

    override fun invoke(
        value: Any?
    ) {
        when (kind) {
            0 -> {
                val event = value as PointerChange
                val position = event.position
                owner.press()
            }

            1 -> {
                value as PointerChange
                owner.onDragStopped(owner)
                owner.animationScope.launch(block = SettleTask(owner, null, 8))
            }

            2 -> {
                value as AnimatedValue<*, *>
                val valueRange = owner.valueRange
                val dragState = owner.dragState
                val currentTimeMillis = System.currentTimeMillis()
                // Current value as x, 0 as y, packed into one long
                val position = (owner.currentValue().toRawBits().toLong() shl 32) or
                    (0.0f.toRawBits().toLong() and 0xffffffffL)
                val tracker = dragState.tracker as PlanarVelocityTracker
                tracker.horizontal.addPoint(currentTimeMillis, Float.fromBits((position shr 32).toInt()))
                tracker.vertical.addPoint(currentTimeMillis, Float.fromBits((position and 0xffffffffL).toInt()))
                // Both limits are Float.MAX_VALUE. The check below rejects any component that is
                // not greater than zero, including NaN.
                val maximumVelocity = FloatPacking.pack(Float.MAX_VALUE, Float.MAX_VALUE)
                val velocityTracker = dragState.tracker as PlanarVelocityTracker
                val maximumX = (maximumVelocity shr 32).toInt()
                if (!(Float.fromBits(maximumX) > 0.0f) ||
                    !(Float.fromBits((maximumVelocity and 0xffffffffL).toInt()) > 0.0f)
                ) {
                    Failures.illegalArgument(
                        "maximumVelocity should be a positive value. You specified=" +
                            VelocityText.format(maximumVelocity)
                    )
                }
                val velocity = FloatPacking.pack(
                    velocityTracker.horizontal.velocity(Float.fromBits(maximumX)),
                    velocityTracker.vertical.velocity(Float.fromBits((maximumVelocity and 0xffffffffL).toInt()))
                )
                // Horizontal velocity relative to the span of the value range
                val fraction = Float.fromBits((velocity shr 32).toInt()) /
                    (valueRange.endInclusive - valueRange.start)
                // With a value range of 0..200 and a horizontal velocity of 50, fraction is 0.25,
                // so the fling speed scales with the range span.
                owner.animationScope.launch(block = FlingTask(owner, fraction, null, 2))
            }

            3 -> {
                val scope = value as EffectScope
                val offset = owner.currentOffset()
                val density = scope.density
                scope.distort(10 * density * offset, density * 14 * offset)
            }

            4 -> {
                val layer = value as LayerScope
                layer.scaleX = owner.scaleXAnimatable.value
                layer.scaleY = owner.scaleYAnimatable.value
                // Velocity is divided by 10 and each axis term is clamped to ±0.2, so the divisor
                // never drops below 0.8. At velocity 4 (0.4 after scaling), scaleX is divided by
                // 0.8 (×1.25) and scaleY is multiplied by 0.9.
                val velocity = owner.velocityAnimatable.value / 10.0f
                val scaleX = layer.scaleX
                layer.scaleX = scaleX / (1.0f - (0.75f * velocity).coerceIn(-0.2f, 0.2f))
                val scaleY = layer.scaleY
                layer.scaleY = (1.0f - (velocity * 0.25f).coerceIn(-0.2f, 0.2f)) * scaleY
            }

            5 -> {
                val scope = value as EffectScope
                val offset = owner.currentOffset()
                scope.enhance()
                androidx.core.view.k.a(scope, scope.density * 8)
                val size = 24
                val density = scope.density
                scope.distort(density * size * offset, density * size * offset)
            }

            else -> {
                val layer = value as LayerScope
                val offset = owner.currentOffset()
                // This blends from 1 at offset 0 to 1 + 16·density / (high half of size) at offset
                // 1. With density 2, 320 and offset 1, the result is 1.1.
                val scale = offset * (layer.density * 16 / Float.fromBits((layer.size shr 32).toInt()) + 1.0f) +
                    (1 - offset) * 1.0f
                layer.scaleX = scale
                layer.scaleY = scale
            }
        }
    }
}
