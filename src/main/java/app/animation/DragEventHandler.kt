package app.animation

import kotlinx.coroutines.launch

class DragEventHandler(
    val mode: Int,
    val owner: GlowEffect,
) : (Any?) -> Any {
    override operator fun invoke(value: Any?): Any = when (mode) {
        0 -> owner.drawGlow(value as c2.n0_2)
        1 -> { val down = value as w1.m_2
            val downAt = down.c
            // The down time is stored before launching so the press animation reads this press.
            owner.timestamp = downAt
            owner.scope.launch { PressAnimationLambda(owner, 0)(this) }
            Unit
        }
        else -> { val _any = value as w1.m_2
            owner.scope.launch { PressAnimationLambda(owner, 1)(this) }
            Unit
        }
    }
}
