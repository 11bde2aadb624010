package app.animation

import android.graphics.RuntimeShader
import kotlinx.coroutines.CoroutineScope

class GlowEffect(
    val animationScope: CoroutineScope,
    val position: GlowPosition
) {
    val positionSpring = w.z_2(0.5f, 300.0f, 0.001f)

    // Visibility threshold of (1, 1), packed as the raw bits of both floats
    val scaleSpring = w.z_2(
        0.5f,
        300.0f,
        i1.b_2((1.0f.toRawBits().toLong() shl 32) or (1.0f.toRawBits().toLong() and 0xffffffffL))
    )

    val progressAnimation = w.e_2.a(0.0f, 0.001f)
    val velocityAnimation = w.d_2(
        i1.b_2(0L),
        w.e_2.k,
        i1.b_2((1.0f.toRawBits().toLong() shl 32) or (1.0f.toRawBits().toLong() and 0xffffffffL))
    )
    var timestamp = 0L

    init {
        // Kotlin runs init blocks and property initializers in declaration order, so prepare runs
        // before shader is created.
        GlowShader.prepare()
    }

    val shader: RuntimeShader = GlowShader.create()

    val colorState = g1.c_2.b(DragEventHandler(this, 0))

    val gestureDetector = w1.v_2(animationScope, null, v5.i_2(this, 16), 6)

    companion object {
        @JvmStatic
        fun drawGlow(effect: GlowEffect, drawScope: c2.n0_2) {
            val progress = (effect.progressAnimation.c() as Number).toFloat()
            // At zero or negative progress nothing is drawn and only drawScope.e() runs.
            if (progress > 0f) {
                val glowColor = j1.v_2.c
                l1.d_2.J(drawScope, j1.v_2.a(glowColor, 0.06f * progress), 0L, 0.0f, 12, 62)

                val canvasScope = drawScope.c
                val glowPosition = (effect.position.invoke(
                    i1.e_2(canvasScope.k()),
                    effect.velocityAnimation.c()
                ) as i1.b_2).a
                effect.shader.apply {
                    setFloatUniform(
                        "size",
                        Float.fromBits((canvasScope.k() shr 32).toInt()),
                        Float.fromBits((canvasScope.k() and 0xffffffffL).toInt())
                    )
                    setColorUniform("color", j1.c0_2.t(j1.v_2.a(glowColor, progress * 0.12f)))
                    setFloatUniform("radius", i1.e_2.b(canvasScope.k()) * 1.2f)
                    // Keep the glow centre inside the drawing area
                    val x = Float.fromBits((glowPosition shr 32).toInt())
                        .coerceAtLeast(0f)
                        .coerceAtMost(Float.fromBits((canvasScope.k() shr 32).toInt()))
                    val y = Float.fromBits((glowPosition and 0xffffffffL).toInt())
                        .coerceAtLeast(0f)
                        .coerceAtMost(Float.fromBits((canvasScope.k() and 0xffffffffL).toInt()))
                    setFloatUniform("position", x, y)
                }

                // Fill the whole area with the shader brush
                val brush = j1.s_2(effect.shader)
                // The rectangle spans from (0, 0) to the bounds, so the shader brush fills the
                // whole area.
                val bounds = l1.d_2.o0(canvasScope.k())
                val canvas = canvasScope.c.c
                val left = 0f
                val top = 0f
                canvas.i(
                    left,
                    top,
                    Float.fromBits((bounds shr 32).toInt()) + left,
                    Float.fromBits((bounds and 0xffffffffL).toInt()) + top,
                    canvasScope.e(brush, l1.f_2.b, 1.0f, null, 12, 1)
                )
            }

            // This runs whether or not the glow was drawn.
            drawScope.e()
        }
    }
}
