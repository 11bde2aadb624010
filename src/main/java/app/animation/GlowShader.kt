package app.animation

import android.graphics.RuntimeShader

/** The touch glow's AGSL shader: [color] fading out over [radius] around [position]. */
object GlowShader {
    private const val SOURCE = """
uniform float2 size;
layout(color) uniform half4 color;
uniform float radius;
uniform float2 position;

half4 main(float2 coord) {
    float d = distance(coord, position) / radius;
    return color * (1.0 - smoothstep(0.0, 1.0, d));
}
"""

    fun create(): RuntimeShader = RuntimeShader(SOURCE)
}
