package app.animation

/**
 * Drag detection loop. Waits for a down, reports the drag deltas of the tracked
 * pointer and ends with [onDragEnd] when it is lifted, or with [onCancel] when
 * the pointer is lost or its change is consumed.
 */
class DragDetectionLambda(
    val onDragStarted: (w1.m_2) -> Unit,
    val onDragDelta: (w1.m_2, i1.b_2) -> Unit,
    val onCancel: () -> Unit,
    val onDragEnd: (w1.m_2) -> Unit,
) {
    suspend operator fun invoke(awaitScope: w1.x_2) {
        // Wait for the first down, on the initial and then on the main pass
        val firstDown = z.d_2.a(awaitScope, w1.i_2.Initial)
        val down = z.d_2.a(awaitScope, w1.i_2.Main)
        // onDragStarted receives the main-pass down, while the first delta and the tracked pointer
        // come from the initial-pass down.
        onDragStarted(down)
        // A zero delta is always reported once before any movement.
        onDragDelta(firstDown, i1.b_2(0L))
        var pointerId = firstDown.a
        val current = awaitScope.p.F.a.firstOrNull { b7.b0_2.q(it.a, pointerId) }
        var endChange: w1.m_2? = null

        // If the pointer is gone or its d is false, the move loop is skipped and onCancel runs.
        if (current != null && current.d) {
            // Subsequent moves
            while (true) {
                var change: w1.m_2? = null
                while (true) {
                    val event = awaitScope.e(w1.i_2.Main)
                    change = event.a.firstOrNull { b7.b0_2.q(it.a, pointerId) }
                    // The tracked pointer is missing from this event, so change stays null and the
                    // gesture is cancelled.
                    if (change == null) break
                    if (android.support.v4.media.session.f_2.k(change)) {
                        // Lifted: follow another pressed pointer, if any
                        val otherDown = event.a.firstOrNull { it.d } ?: break
                        pointerId = otherDown.a
                    } else if (!i1.b_2.a(change.g, change.c)) {
                        break
                    }
                }
                // A null change or a true b() exits with endChange still null, which leads to
                // onCancel.
                if (change == null || change.b()) break
                // Detect drag end
                if (android.support.v4.media.session.f_2.k(change)) {
                    endChange = change
                    break
                }
                onDragDelta(change, i1.b_2(android.support.v4.media.session.f_2.d0(change, false)))
                // Keep following the pointer that produced this change, which may have replaced a
                // lifted one.
                pointerId = change.a
            }
        }

        if (endChange == null) {
            onCancel()
        } else {
            onDragEnd(endChange)
        }
    }
}
