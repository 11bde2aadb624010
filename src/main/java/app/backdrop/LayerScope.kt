/*
 * Collects values that a layer block sets through the d0_2 interface and turns them into a g call
 * on the drawing receiver. Only d (alpha) and j (scaleX) store anything, and the other setters are
 * ignored. drawWithLayer fills size, density and fontScale before running the block.
 */
package app.backdrop

import androidx.appcompat.app.y0_2

import j1.d0_2
import j1.o0_2
import j1.o_2

class LayerScope : d0_2 {
    var size = 0L
    var density = 0f
    var fontScale = 0f
    var scaleX = 0f
    var alpha = 0f

    fun v5.i_2.drawWithLayer(
        density: x2.e_2,
        layerBlock: (LayerScope) -> Unit,
    ) {
        this@LayerScope.size = (this.e as y0_2).A()

        this@LayerScope.density = density.x()

        this@LayerScope.fontScale = density.X()

        // scaleX and alpha are not reset, so a block that leaves them unset sees the previous
        // call's values.
        layerBlock.invoke(this@LayerScope)
        val scaleX = this@LayerScope.scaleX
        val alpha = this@LayerScope.alpha
        // Skips the g call when either value is zero, which also avoids dividing by zero.
        if (scaleX == 0f || alpha == 0f) {
            return
        }

        // Passes the reciprocals, so scaleX 2 and alpha 0.5 give g(0.5, 2, 0L).
        this.g(
            1f / scaleX,
            1f / alpha,
            0L,
        )
    }

    override fun x(): Float = density
    override fun X(): Float = fontScale
    override fun a(): Float = scaleX
    override fun k(): Long = size
    override fun r(): Float = alpha

    override fun d(alpha: Float) {
        this.alpha = alpha
    }

    override fun g(scaleX: Float) {}

    override fun m(clip: Boolean) {}

    override fun q(cameraDistance: Float) {}

    override fun j(scaleX: Float) {
        this.scaleX = scaleX
    }

    override fun p(value: Long) {}

    override fun o(rotation: Float) {}

    override fun E(rotation: Float) {}

    override fun N(compositingStrategy: Int) {}

    override fun z() {}
    override fun f() {}

    override fun h() {}

    override fun i(value: Long) {}

    override fun l() {}

    override fun c(
        shape: o_2,
    ) {}

    override fun b(renderEffect: Int) {}

    override fun n() {}

    override fun h0(y: Long) {}

    override fun W(
        tlRadius: o0_2,
    ) {}
}
