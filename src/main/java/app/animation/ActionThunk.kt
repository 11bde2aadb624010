package app.animation

import app.style.BorderSpec
import app.surface.GlowSpec
import app.surface.ShadowSpec
import app.tasks.SettleTask
import kotlinx.coroutines.launch

/**
 * The result depends on kind. Kind 0 returns Unit after launching settle, and the others return a
 * value derived from the owner.
 */
class ActionThunk(val owner: DragController, val kind: Int) :
    () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                owner.onDragStopped(owner)
                owner.animationScope.launch(block = SettleTask(owner, null, 8))
                Unit
            }

            1 -> {
                owner.offsetAnimatable.value
            }

            2 -> {
                BorderSpec.scaled(BorderSpec.DEFAULT, owner.currentOffset())
            }

            3 -> {
                GlowSpec(owner.currentOffset(), 23)
            }

            4 -> {
                ShadowSpec(owner.currentOffset() * 8, owner.currentOffset(), 22)
            }

            5 -> {
                BorderSpec.scaled(BorderSpec.DEFAULT, owner.currentOffset())
            }

            else -> {
                val offset = owner.currentOffset()
                // This blends linearly from 1.0 at offset 0 to 1.2 at offset 1, so offset 0.5
                // gives 1.1.
                1.0f * (1 - offset) + 1.2f * offset
            }
        }
    }
}
