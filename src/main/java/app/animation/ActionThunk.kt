/*
 * Produces one value from a DragController's state, chosen by the integer kind: settling the drag,
 * the raw animatable value, highlight or shadow styles driven by the current offset, or a scale
 * factor. Each call reads the owner afresh, so results follow the animation.
 */
package app.animation

import androidx.compose.ui.unit.dp
import app.tasks.SettleTask
import com.kyant.backdrop.highlight.Highlight
import com.kyant.backdrop.shadow.InnerShadow
import com.kyant.backdrop.shadow.Shadow
import kotlinx.coroutines.launch

class ActionThunk(val owner: DragController, val kind: Int) :
    () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                owner.onDragStopped(owner)
                owner.animationScope.launch(block = SettleTask(owner))
                Unit
            }

            1 -> {
                owner.offsetAnimatable.value
            }

            2 -> {
                Highlight.Default.copy(alpha = owner.currentOffset())
            }

            3 -> {
                Shadow(alpha = owner.currentOffset())
            }

            4 -> {
                InnerShadow(radius = (owner.currentOffset() * 8).dp, alpha = owner.currentOffset())
            }

            5 -> {
                Highlight.Default.copy(alpha = owner.currentOffset())
            }

            else -> {
                // This blends linearly from 1.0 at offset 0 to 1.2 at offset 1. An offset of 0.5
                // gives 1.1.
                val offset = owner.currentOffset()
                1.0f * (1 - offset) + 1.2f * offset
            }
        }
    }
}
