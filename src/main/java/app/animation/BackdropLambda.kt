package app.animation

import app.ui.glassbar.ColorTabBar
import c2.n0_2
import l1.d_2
import m0.b_2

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
                val draw = p1 as d_2
                draw.J(color)
            }
            1 -> {
                val draw = p1 as d_2
                draw.J(color)
            }
            2 -> {
                val layer = p1 as n0_2
                val key = ColorTabBar.DEFAULT_TAB
                layer.J(color)
                layer.e()
            }
            else -> {
                // Any kind other than 0, 1 or 2 expects a holder, and other argument types throw
                // ClassCastException.
                val holder = p1 as b_2
                val captured = holder.b
                // The coroutine is resumed only when both the callback and its continuation are
                // set; otherwise nothing happens.
                if (captured != null) {
                    val caller = holder.a
                    if (caller != null) {
                        // A failing callback is caught, so the waiting coroutine resumes with that
                        // exception instead of it escaping invoke.
                        val result = runCatching { captured.invoke(color) }
                        caller.resumeWith(result)
                    }
                }
            }
        }
    }
}
