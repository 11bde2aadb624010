/*
 * Supplies a BackdropModifierNode's callbacks by kind. Kind 0 sets three properties on a layer
 * scope, including the node's shape. Kind 1 shifts the canvas by the blur padding and draws
 * through a new instance of kind 3. Kind 2 records an enlarged layer and draws it. Every other
 * kind draws the backdrop directly.
 */
package app.backdrop

import j1.d0_2
import j1.t_2

/** Layer and draw callbacks of a [BackdropModifierNode], selected by [kind]. */
class DrawBackdropFunction(val node: BackdropModifierNode, val kind: Int) : Function1<Any?, Unit> {
  override fun invoke(receiver: Any?) {
    when (kind) {
      0 -> {
        val layerScope = receiver as d0_2
        layerScope.m(true)
        layerScope.W(node.shapeProvider.shape)
        layerScope.N(1)
      }
      1 -> {
        val drawScope = receiver as l1.d_2
        val canvas: t_2 = drawScope.d0().v()
        val padding = node.blurRadiusState.g()
        if (padding != 0.0f) {
          canvas.k(padding, padding)
        }

        val drawBackdrop = DrawBackdropFunction(node, 3)
        drawBackdrop.invoke(drawScope)
        // The shift is undone with the same padding, so the canvas leaves this call as it came in.
        if (padding != 0.0f) {
          canvas.k(-padding, -padding)
        }
      }
      2 -> {
        val drawScope = receiver as l1.d_2
        val layer = node.layer
        if (layer != null) {
          val padding = node.blurRadiusState.g()
          val width = Float.fromBits((drawScope.k() shr 32).toInt()).toInt()
          val inset = padding.toInt()
          val extra = inset * 2
          val height = Float.fromBits((drawScope.k() and 0xffffffffL).toInt()).toInt()
          // layer size grows by the padding on every side
          BackdropUtils.recordBackdropLayer(
            node,
            drawScope,
            layer,
            ((width + extra).toLong() shl 32) or ((height + extra).toLong() and 0xffffffffL),
            node.layerBlockScope,
          )
          // With padding 8, the layer is offset by -8 in both packed halves. A 100 by 50 scope is
          // recorded as 116 by 66 and overhangs it by 8 on each side, while zero padding keeps
          // offset 0.
          val offset = if (padding == 0.0f) {
            0L
          } else {
            val shift = (-inset).toLong()
            (shift and 0xffffffffL) or (shift shl 32)
          }
          // The layer's offset is written only when it differs from the stored one.
          if (!x2.k.a(layer.t, offset)) {
            layer.t = offset
            layer.a_3.v((offset shr 32).toInt(), layer.u_3, (offset and 0xffffffffL).toInt())
          }
          android.support.v4.media.session.f_2.E(drawScope, layer)
        }
      }
      else -> {
        val drawScope = receiver as l1.d_2
        node.backdrop.drawBackdrop(
          drawScope,
          node.effectScope,
          node.backdropCoordinates.value as a2.t_2,
          node.onBackdrop,
        )
      }
    }
  }
}
