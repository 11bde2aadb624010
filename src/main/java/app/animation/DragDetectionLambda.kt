package app.animation

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.changedToUpIgnoreConsumed
import androidx.compose.ui.input.pointer.positionChange

/**
 * Drag detection loop, once per gesture. Waits for a down, reports the drag deltas of the tracked
 * pointer and ends with [onDragEnd] when it is lifted, or with [onCancel] when
 * the pointer is lost or its change is consumed.
 */
class DragDetectionLambda(
    val onDragStarted: (PointerInputChange) -> Unit,
    val onDragDelta: (PointerInputChange, Offset) -> Unit,
    val onCancel: () -> Unit,
    val onDragEnd: (PointerInputChange) -> Unit,
) {
    suspend operator fun invoke(pointerScope: PointerInputScope) = pointerScope.awaitEachGesture {
        // Wait for the first down, on the initial and then on the main pass
        val firstDown = awaitFirstDown(false, PointerEventPass.Initial)
        val down = awaitFirstDown(false, PointerEventPass.Main)
        // onDragStarted receives the main-pass down, while the first delta and the tracked pointer
        // come from the initial-pass down.
        onDragStarted(down)
        // A zero delta is always reported once before any movement.
        onDragDelta(firstDown, Offset.Zero)
        var pointerId = firstDown.id
        val current = currentEvent.changes.firstOrNull { it.id == pointerId }
        var endChange: PointerInputChange? = null

        // If the pointer is gone or no longer pressed, the move loop is skipped and onCancel runs.
        if (current != null && current.pressed) {
            // Subsequent moves
            while (true) {
                var change: PointerInputChange? = null
                while (true) {
                    val event = awaitPointerEvent(PointerEventPass.Main)
                    change = event.changes.firstOrNull { it.id == pointerId }
                    // The tracked pointer is missing from this event, so change stays null and the
                    // gesture is cancelled.
                    if (change == null) break
                    if (change.changedToUpIgnoreConsumed()) {
                        // Lifted: follow another pressed pointer, if any
                        val otherDown = event.changes.firstOrNull { it.pressed } ?: break
                        pointerId = otherDown.id
                    } else if (change.previousPosition != change.position) {
                        break
                    }
                }
                // A null change or a consumed one exits with endChange still null, which leads to
                // onCancel.
                if (change == null || change.isConsumed) break
                // Detect drag end
                if (change.changedToUpIgnoreConsumed()) {
                    endChange = change
                    break
                }
                onDragDelta(change, change.positionChange())
                // Keep following the pointer that produced this change, which may have replaced a
                // lifted one.
                pointerId = change.id
            }
        }

        if (endChange == null) {
            onCancel()
        } else {
            onDragEnd(endChange)
        }
    }
}
