package backdrop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot

/**
 * What a glass surface shows through it: the content marked with [layerBackdrop], recorded over
 * the surface that [rememberBackdrop]'s block draws. Only what the tab bar needs of the backdrop
 * library (io.github.kyant0:backdrop, which needs Compose 1.9).
 */
class Backdrop internal constructor(internal val layer: GraphicsLayer, internal val drawSurface: DrawScope.() -> Unit) {
    /** Where the recorded content sits in the root, so a glass surface can line it up behind itself. */
    internal var origin by mutableStateOf(Offset.Zero)
}

@Composable
fun rememberBackdrop(drawSurface: DrawScope.() -> Unit): Backdrop {
    val layer = rememberGraphicsLayer()
    val surface by rememberUpdatedState(drawSurface)
    return remember(layer) { Backdrop(layer) { surface() } }
}

/** Records this content, over the backdrop's surface, into [backdrop] and draws it as usual. */
fun Modifier.layerBackdrop(backdrop: Backdrop): Modifier = this
    .onGloballyPositioned { backdrop.origin = it.positionInRoot() }
    .drawWithContent {
        backdrop.layer.record {
            backdrop.drawSurface(this)
            this@drawWithContent.drawContent()
        }
        drawLayer(backdrop.layer)
    }

/**
 * Fills this element, cut to [shape], with the part of [backdrop] that lies behind it, blurred by
 * [blurRadius] pixels (Android 12 and up; below that it shows unblurred) and tinted with [tint].
 */
fun Modifier.drawBackdrop(backdrop: Backdrop, shape: Shape, tint: Color, blurRadius: Float): Modifier = composed {
    var position by remember { mutableStateOf(Offset.Zero) }
    this
        .onGloballyPositioned { position = it.positionInRoot() }
        .clip(shape)
        .graphicsLayer {
            if (blurRadius > 0f) renderEffect = BlurEffect(blurRadius, blurRadius)
            this.shape = shape
            clip = true
        }
        .drawBehind {
            translate(backdrop.origin.x - position.x, backdrop.origin.y - position.y) {
                drawLayer(backdrop.layer)
            }
            drawRect(tint)
        }
}
