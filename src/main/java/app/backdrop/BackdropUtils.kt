/*
 * Builds the backdrop modifier chain and provides drawing helpers: one records a layer through the
 * draw scope, and another draws an outline of one of three kinds onto a canvas. onDrawBackdrop is
 * one shared SaverFunction of kind 0, which runs a block on a draw scope.
 */
package app.backdrop

import app.decoration.DecorationElement
import app.decoration.LayeredDecorationElement
import app.overlay.OverlayElement

import c1.j_2
import c1.m_2

import j1.c0_2
import j1.g0_2
import j1.h0_2
import j1.i0_2
import j1.t_2

import kotlin.NoWhenBranchMatchedException

object BackdropUtils {
  /** Default draw callback: invokes the given block on the draw scope. */
  val onDrawBackdrop: SaverFunction

  init {
    onDrawBackdrop = SaverFunction(0)
  }

  fun backdropModifier(
    modifier: m_2,
    backdrop: Backdrop,
    shape: Function0<*>,
    effects: Function1<*, *>,
    overlay: Function0<*>?,
    layeredDecoration: Function0<*>?,
    decoration: Function0<*>?,
    onDrawBehind: Function1<*, *>?,
    onDrawFront: Function1<*, *>?,
    i: Int,
  ): m_2 {
    var decoration = decoration
    var onDrawBehind = onDrawBehind
    // Bit 0x20 of i drops decoration and bit 0x40 drops onDrawBehind; for example i = 0x60 drops
    // both, while i = 0 keeps what was passed.
    if (i and 0x20 != 0) {
      decoration = null
    }
    if (i and 0x40 != 0) {
      onDrawBehind = null
    }
    // One ShapeCacheState is shared by every element in the chain below, so all of them read the
    // same shape.
    val shapeProvider = ShapeCacheState(shape)
    val empty = j_2.a
    return modifier.c(if (onDrawBehind != null) c0_2.l(empty, onDrawBehind) else empty)
      .c(if (decoration != null) DecorationElement(shapeProvider, decoration) else empty)
      .c(if (layeredDecoration != null) LayeredDecorationElement(shapeProvider, layeredDecoration) else empty)
      .c(if (overlay != null) OverlayElement(shapeProvider, overlay) else empty)
      .c(BackdropElement(backdrop, shapeProvider, effects, onDrawBehind, onDrawFront))
  }

  fun recordBackdropLayer(node: c2.k, drawScope: l1.d_2, layer: m1.c_2, size: Long, block: Function1<*, *>) {
    val density = c2.l_2.g(node).L
    drawScope.K(layer, size, DispatchLambda(1, density, block))
  }

  fun drawOutline(canvas: t_2, outline: c0_2, path: j1.k?) {
    when (outline) {
      is h0_2 -> t_2.h(canvas, outline.f)
      is i0_2 -> {
        // The reused path is rewound first so shapes from earlier calls are not kept in it; this
        // branch needs a non-null path.
        path!!.a.rewind()
        j1.k.b(path, outline.f)
        canvas.c(path)
      }
      is g0_2 -> canvas.c(outline.f)
      else -> throw NoWhenBranchMatchedException()
    }
  }
}
