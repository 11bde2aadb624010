/*
 * Draws a backdrop layer for a modifier node and keeps the node's render effect and blur radius in
 * step with the drawing scale, size and layout direction. Layout reports coordinates through t0,
 * and measuring places the child with backdropLayerBlock. Each draw first reruns
 * updateRenderEffect when the scale, size or direction changed, then draws the layer and the
 * overlay. z0 obtains the layer that updateRenderEffect writes to, and A0 releases it and resets
 * effectScope to its defaults.
 */
package app.backdrop

import a1.b0_2

import a2.t_2
import a2.w_2
import a2.y_2

import android.os.Build

import c2.n0_2
import c2.o_2
import c2.p1_2
import c2.p_2
import c2.t1_2
import c2.z_2

import m0.h1_2
import m0.l1_2

import x2.n_2

class BackdropModifierNode(
    var backdrop: Backdrop,
    var shapeProvider: ShapeCacheState,
    var effects: EffectScope.() -> Unit,
    var onBackdrop: (l1.d_2.() -> Unit)?,
    var onDrawOverlay: (n0_2.() -> Unit)?,
) : c1.l_2(),
    z_2,
    o_2,
    p_2,
    t1_2 {

    /**
     * Null until z0 runs and again after A0, so updateRenderEffect can only push a render effect
     * to a layer between those calls.
     */
    var layer: m1.c_2? = null

    /**
     * Passed to the effects block as input (scale, size, direction) and read back as output
     * (renderEffect, blurRadius).
     */
    val effectScope = EffectScope(this)
    val backdropLayerBlock = DrawBackdropFunction(this, 0)

    init {
        m0.h_2.m()
    }

    /**
     * Starts null and only holds coordinates while backdrop.requiresCoordinates() is true.
     */
    val backdropCoordinates = l1_2(null, m0.d_2.c)
    val blurRadiusState = h1_2(0f)
    val layerBlockScope = DrawBackdropFunction(this, 1)
    val drawLayer = DrawBackdropFunction(this, 2)

    override fun t0(coordinates: p1_2) {
        // Leaves the stored value untouched when coordinates.a1().A is false.
        if (!coordinates.a1().A) return
        val coords = backdrop.requiresCoordinates()
        val state = backdropCoordinates
        if (coords) {
            state.value = coordinates
        } else if ((state.value as t_2?) != null) {
            state.value = null
        }
    }

    override fun n0_2.A() {
        val shape = effectScope
        val coords = this.c
        val xScale = coords.x()
        val yScale = coords.X()
        val size = coords.k()
        val layoutDir = this.getLayoutDirection()
        // Re-run the effects when density, size or layout direction change.
        val scaleChanged = xScale != shape.scaleX ||
            yScale != shape.scaleY ||
            !i1.e_2.a(size, shape.size) ||
            layoutDir != shape.layoutDirection
        if (scaleChanged) {
            shape.scaleX = xScale
            shape.scaleY = yScale
            shape.size = size
            shape.layoutDirection = layoutDir
        }
        if (scaleChanged) {
            updateRenderEffect()
        }
        // The layer is drawn before the optional overlay, and this.e() runs last.
        drawLayer.invoke(this)
        onDrawOverlay?.invoke(this)
        this.e()
    }

    override fun z0() {
        layer = (c2.l_2.e(this) as j1.f_2).a()
        // f0 makes the same call.
        c2.n_2.n(this, b0_2(this, 2))
    }

    override fun A0() {
        val registry = c2.l_2.e(this)
        val layer = layer
        if (layer != null) {
            (registry as j1.f_2).b(layer)
            this.layer = null
        }
        effectScope.scaleX = 1f
        effectScope.scaleY = 1f
        // The same unspecified size that EffectScope starts with, so the first draw after
        // reattaching sees a change and reruns the effects.
        effectScope.size = 9205357640488583168L
        effectScope.layoutDirection = n_2.Ltr
        effectScope.blurRadius = 0f
        effectScope.renderEffect = null
        effectScope.shaderCache.shaders.clear()
        backdropCoordinates.value = null
    }

    fun updateRenderEffect() {
        // RenderEffect needs API 31; below that nothing runs and blurRadiusState keeps its value.
        if (Build.VERSION.SDK_INT >= 31) {
            val effects = effects
            // Outputs are cleared first, so an effects block that sets neither leaves no render
            // effect and zero blur.
            effectScope.blurRadius = 0f
            effectScope.renderEffect = null
            effects.invoke(effectScope)
            val layer = this.layer
            if (layer != null) {
                val renderEffect = effectScope.renderEffect?.let { j1.n_2(it) }
                val layerScope = layer.a_3
                // Sets the layer's effect only when it differs from the current one.
                if (layerScope.s() != renderEffect) {
                    layerScope.O(renderEffect)
                }
            }
            blurRadiusState.h(effectScope.blurRadius)
        }
    }

    override fun a2.z_2.t(
        measurable: w_2,
        l: Long,
    ): y_2 {
        // The node reports the child's own measured c and e as its size and adds no size of its
        // own.
        val placeable = measurable.V(l)
        return a2.z_2.u0(
            this,
            placeable.c,
            placeable.e,
            DispatchLambda(
                kind = 0,
                target = placeable,
                extra = this@BackdropModifierNode,
            ),
        )
    }

    override fun f0() {
        c2.n_2.n(this, b0_2(this, 2))
    }
}
