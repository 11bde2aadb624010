/*
 * Paints a backdrop as two full-size rectangles whose opacity follows the DragController's current
 * offset. A dark or light tint, chosen by isClosed, fades out while a black shade fades in; at
 * offset 0.5 the tint draws at half strength and the shade at alpha 0.015.
 */
package app.animation

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

class BackdropDrawer(val progressSource: DragController, val isClosed: Boolean) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        val progress = progressSource.currentOffset()
        drawScope.drawRect(
            if (isClosed) Color.Black.copy(alpha = 0.1f) else Color.White.copy(alpha = 0.1f),
            alpha = 1f - progress
        )
        drawScope.drawRect(Color.Black.copy(alpha = progress * 0.03f))
    }
}
