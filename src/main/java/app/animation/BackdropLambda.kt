/*
 * One invokable class serves as either a draw callback or a frame resumer, depending on kind.
 * Kinds 0 and 1 fill a DrawScope with color, kind 2 fills and then draws the content. Other kinds
 * pass color as the frame argument to a FrameAwaiter's callback.
 */
package app.animation

import app.ui.glassbar.ColorTabBar
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * 按 [kind] 用 [color] 填充绘制区域；否则调用持有者中挂起的回调，并以其结果恢复对应协程。
 */
class BackdropLambda(
    val color: Long,
    val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val draw = p1 as DrawScope
                // color is a packed Long, reinterpreted as ULong to form Compose Color's raw
                // value.
                draw.drawRect(Color(color.toULong()))
            }
            1 -> {
                val draw = p1 as DrawScope
                draw.drawRect(Color(color.toULong()))
            }
            2 -> {
                val layer = p1 as ContentDrawScope
                val key = ColorTabBar.DEFAULT_TAB
                layer.drawRect(Color(color.toULong()))
                // Drawing content after the rectangle keeps the content above the fill.
                layer.drawContent()
            }
            else -> {
                val holder = p1 as FrameAwaiter
                val captured = holder.b
                if (captured != null) {
                    val caller = holder.a
                    if (caller != null) {
                        // runCatching turns a throwing callback into a failed Result, so the
                        // coroutine resumes with that exception; if either field is null, nothing
                        // resumes.
                        val result = runCatching { captured.invoke(color) }
                        caller.resumeWith(result)
                    }
                }
            }
        }
    }
}

/** A frame callback [b] waiting, with the coroutine [a] that the frame's result resumes. */
class FrameAwaiter(val b: ((Long) -> Any?)?, val a: kotlin.coroutines.Continuation<Any?>?)
