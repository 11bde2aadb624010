/*
 * Returns a shape outline cached in ShapeCacheState and calls shapeBlock on every request.
 */
package app.backdrop

import j1.c0_2
import j1.o0_2

import x2.n_2

class CachedOutlineProvider(
    val state: ShapeCacheState,
) : o0_2 {
    override fun a(size: Long, layoutDirection: n_2, density: x2.e_2): c0_2 {
        val state = this.state
        val shape = state.shapeBlock()

        // A different shape from shapeBlock invalidates the outline even if size, direction and
        // density match.
        if (state.cachedProvider != shape) {
            state.cachedProvider = shape
            state.cachedOutline = null
        }

        if (state.cachedOutline == null ||
            !i1.e_2.a(state.cachedSize, size) ||
            state.cachedLayoutDirection != layoutDirection ||
            state.cachedDensity != density.x()
        ) {
            state.cachedSize = size
            state.cachedLayoutDirection =
                layoutDirection
            state.cachedDensity = density.x()
            state.cachedOutline = shape.a(size, layoutDirection, density)
        }

        // Never null here, because a null outline is always rebuilt above.
        return state.cachedOutline!!
    }
}
