/*
 * Describes a backdrop modifier as a value. e builds a BackdropModifierNode from the five stored
 * properties, and f copies them onto an existing node and then passes that node to n_2.n. equals
 * and hashCode let elements with equal properties match.
 */
package app.backdrop

import a1.b0_2
import c2.c1_2
import c2.n_2

internal class BackdropElement(
  val backdrop: Backdrop,
  val shapeProvider: ShapeCacheState,
  val effects: Function1<*, *>,
  val onDrawBehind: Function1<*, *>?,
  val onDrawFront: Function1<*, *>?,
) : c1_2() {

  override fun e(): c1.l_2 {
    return BackdropModifierNode(backdrop, shapeProvider, effects, onDrawBehind, onDrawFront)
  }

  override fun f(node: c1.l_2) {
    // f expects the node that e built; any other node type fails this cast with a
    // ClassCastException.
    val n = node as BackdropModifierNode
    n.backdrop = backdrop
    n.shapeProvider = shapeProvider
    n.effects = effects
    n.onBackdrop = onDrawBehind
    n.onDrawOverlay = onDrawFront
    n_2.n(n, b0_2(n, 2))
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is BackdropElement) return false
    return backdrop == other.backdrop &&
      shapeProvider == other.shapeProvider &&
      effects == other.effects &&
      onDrawBehind == other.onDrawBehind &&
      onDrawFront == other.onDrawFront
  }

  override fun hashCode(): Int {
    var result = backdrop.hashCode()
    result = 31 * result + shapeProvider.hashCode()
    result = 31 * result + effects.hashCode()
    result = 31 * result + (onDrawBehind?.hashCode() ?: 0)
    // slots without a value count as 0
    result = 31 * result
    result = 31 * result
    // onDrawBackdrop is one object held by BackdropUtils, so this term is the same for every
    // element.
    result = 31 * result + BackdropUtils.onDrawBackdrop.hashCode()
    result = 31 * result + (onDrawFront?.hashCode() ?: 0)
    result = 31 * result
    return result
  }
}
