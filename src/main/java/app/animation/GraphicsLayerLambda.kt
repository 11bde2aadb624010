package app.animation

import j1.d0_2
import m0.h1_2
import m0.n2_2

/**
 * 图形层回调：根据宿主当前值与方向设置图形层偏移量。
 */
class GraphicsLayerLambda(
    val reversed: Boolean,
    val host: BackdropHost,
    val offsetFactor: h1_2,
    val density: n2_2,
) : (d0_2) -> Unit {
    override fun invoke(p1: d0_2) {
        if (reversed) {
            // Only the value term changes sign. E.g. value 0.5, factor 100, base 8 gives 58 here
            // and -42 otherwise.
            val offset = host.value() * offsetFactor.g() + OffsetUtils.baseOffset(density)
            p1.o(offset)
        } else {
            val offset = -host.value() * offsetFactor.g() + OffsetUtils.baseOffset(density)
            p1.o(offset)
        }
    }
}
