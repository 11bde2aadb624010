/*
 * Animates one of the host's Animatables to target, picking the Animatable and spring by kind;
 * execute suspends until that animation finishes.
 */
package app.animation

/**
 * 按 [kind] 将宿主的某个 Animatable 以对应的动画规格动画到 [target]。
 */
class AnimateFloatJob(
    val host: DragController,
    val target: Float,
    val kind: Int,
) {
    suspend fun execute() {
        when (kind) {
            0 -> host.offsetAnimatable.animateTo(target, host.velocitySpring)
            // Kind 1 adds a per-frame callback built from the host with argument 2.
            1 -> host.offsetAnimatable.animateTo(target, host.velocitySpring, block = DragAnimationLambda(host, 2))
            else -> host.velocityAnimatable.animateTo(target, host.offsetSpring)
        }
    }
}
