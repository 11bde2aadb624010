package app.animation

import app.graphics.GraphicsLayer
import app.compose.ComposeState

/**
 * Invoked with a graphics layer; each call sets its value from AnimationValues.valueOf(state).
 */
class GraphicsLayerAction(
    val state: ComposeState,
    val kind: Int
) : (GraphicsLayer) -> Unit {

    override fun invoke(graphicsLayer: GraphicsLayer) {
        when (kind) {
            0 -> graphicsLayer.setLayerValue(AnimationValues.valueOf(state))
            else -> graphicsLayer.setLayerValue(AnimationValues.valueOf(state))
        }
    }
}
