package app.backdrop

import android.graphics.RenderEffect
import android.graphics.RuntimeShader

import x2.n_2

/**
 * x() and X() report scaleX and scaleY, so the effects block reads the values last copied in from
 * the draw scope.
 */
class EffectScope(val node: BackdropModifierNode) : ShaderProvider, x2.e_2 {
    /**
     * Blur radius set by the effects block; copied to the node's blur radius state.
     */
    var blurRadius = 0f

    /**
     * Render effect set by the effects block; applied to the node's layer.
     */
    var renderEffect: RenderEffect? = null
        set(value) {
            field = value
        }

    var scaleX = 1f
    var scaleY = 1f

    // Unspecified size (both halves are NaN floats).
    var size = 9205357640488583168L
        set(value) {
            field = value
        }

    var layoutDirection = n_2.Ltr
        set(value) {
            field = value
        }

    /**
     * Cleared when the node is detached, so shaders are compiled again after reattach.
     */
    val shaderCache = ShaderCache()

    override fun X(): Float = scaleY

    override fun obtainRuntimeShader(key: String, string: String): RuntimeShader {
        return shaderCache.obtainRuntimeShader(key, string)
    }

    override fun x(): Float = scaleX
}
