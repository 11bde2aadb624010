package app.animation

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

/**
 * Invoked with a graphics layer; each call sets its translationX from state.
 */
class GraphicsLayerAction(
    val state: State<Float>,
    val kind: Int
) : (GraphicsLayerScope) -> Unit {

    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        when (kind) {
            0 -> graphicsLayer.translationX = state.value
            else -> graphicsLayer.translationX = state.value
        }
    }
}
