/*
 * Holds the animated state of a press glow and exposes two modifiers that use it. One draws
 * through DragEventHandler, and the other feeds pointer drags into DragDetectionLambda.
 * progressAnimation sets the glow's strength, and velocityAnimation holds the pointer position
 * that the drag callback snaps in. drawGlow reads both, maps the position through the position
 * lambda, and paints an additive tint and a shader pass beneath the content. Coroutines that
 * change these animatables run on animationScope.
 */
package app.animation

import android.graphics.RuntimeShader
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.VectorConverter
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class GlowEffect(
    val animationScope: CoroutineScope,
    val position: (Size, Offset) -> Offset
) {
    /**
     * This is a float spring with damping ratio 0.5 and stiffness 300 that settles within 0.001.
     */
    val positionSpring = SpringSpec(0.5f, 300.0f, 0.001f)

    // Visibility threshold of (1, 1)
    val scaleSpring = SpringSpec(
        0.5f,
        300.0f,
        Offset(1.0f, 1.0f)
    )

    /**
     * It starts at 0, so drawGlow draws no glow until something animates it above zero.
     */
    val progressAnimation = Animatable(0.0f, 0.001f)
    /**
     * Despite its name, the drag callback below snaps this value to the pointer's position.
     */
    val velocityAnimation = Animatable(
        Offset.Zero,
        Offset.VectorConverter,
        Offset(1.0f, 1.0f)
    )
    // The press position, which the glow follows
    var timestamp = Offset.Zero

    /**
     * Each effect owns one shader, and drawGlow rewrites its uniforms on each draw before wrapping
     * it in a brush.
     */
    val shader: RuntimeShader = GlowShader.create()

    val colorState = Modifier.drawWithContent { DragEventHandler(0, this@GlowEffect)(this) }

    /**
     * The third callback launches AnimationStarter stage 2. The first and fourth go to
     * DragEventHandler with indices 1 and 2.
     */
    val gestureDetector = Modifier.pointerInput(animationScope) {
        DragDetectionLambda(
            { DragEventHandler(1, this@GlowEffect)(it) },
            { change, _ -> animationScope.launch { velocityAnimation.snapTo(change.position) } },
            { animationScope.launch { AnimationStarter(this@GlowEffect, 2)(this) } },
            { DragEventHandler(2, this@GlowEffect)(it) }
        )(this)
    }

    companion object {
        @JvmStatic
        fun drawGlow(effect: GlowEffect, drawScope: ContentDrawScope) {
            val progress = effect.progressAnimation.value
            // At zero or negative progress nothing is drawn and only drawContent runs.
            if (progress > 0f) {
                val glowColor = Color.White
                // This is a flat additive wash. At progress 0.5 its alpha is 0.03, while the
                // shader colour below gets 0.06.
                drawScope.drawRect(glowColor.copy(alpha = 0.06f * progress), blendMode = BlendMode.Plus)

                val size = drawScope.size
                val glowPosition = effect.position.invoke(
                    size,
                    effect.velocityAnimation.value
                )
                effect.shader.apply {
                    setFloatUniform(
                        "size",
                        size.width,
                        size.height
                    )
                    setColorUniform("color", glowColor.copy(alpha = progress * 0.12f).toArgb())
                    // The radius scales with the shorter side, so a 200×100 area gives 120.
                    setFloatUniform("radius", size.minDimension * 1.2f)
                    // Keep the glow centre inside the drawing area
                    val x = glowPosition.x
                        .coerceAtLeast(0f)
                        .coerceAtMost(size.width)
                    // Example: a mapped position of (-10, 50) on a 200×100 area becomes (0, 50).
                    val y = glowPosition.y
                        .coerceAtLeast(0f)
                        .coerceAtMost(size.height)
                    setFloatUniform("position", x, y)
                }

                // Fill the whole area with the shader brush
                val brush = ShaderBrush(effect.shader)
                drawScope.drawRect(brush, blendMode = BlendMode.Plus)
            }

            // The content is drawn after the glow, so it sits on top of it.
            drawScope.drawContent()
        }
    }
}
