/*
 * Holds the shape factory and the last outline, along with the shape, size, direction and density
 * it was built for.
 */
package app.backdrop

import j1.c0_2
import j1.o0_2

import x2.n_2

class ShapeCacheState(
    val shapeBlock: () -> o0_2,
) {
    var cachedProvider: o0_2? = null
    var cachedOutline: c0_2? = null
    var cachedSize: Long = 9205357640488583168L
    var cachedLayoutDirection: n_2? = null
    var cachedDensity: Float? = null
    val outlineProvider = CachedOutlineProvider(this)
}
