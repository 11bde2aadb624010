/*
 * Runs after a focus search for one node's view. With tag 0, if neither the view nor any
 * descendant holds focus, it reads the currently focused element under the owner's focus root and
 * shifts that element's bounds from the root view's screen position into this view's frame. It
 * then asks FocusUtils whether the view is a candidate for the requested id and that rectangle,
 * and marks the result handled if it is not. Any other tag only looks up the view and drops it.
 */
package app.focus

import android.graphics.Rect
import android.view.View
import focusing.FocusOwnerImpl
import focusing.FocusResult
import focusing.FocusUtils
import layout.NodeViews
import layout.Owners
import platform.OwnerView
import repository.ContentRepository

class FocusRequestLambda(
    private val node: DismissClickListener,
    private val tag: Int
) : (FocusResult) -> Unit {
    override fun invoke(result: FocusResult) {
        when (tag) {
            0 -> {
                val view: View = FocusViews.viewOf(node)
                // Either check alone can pass while focus already sits inside this view, so both
                // must be false before doing any work.
                if (!view.isFocused && !view.hasFocus()) {
                    // These casts throw ClassCastException if the owner is not an OwnerView or its
                    // focus owner is not a FocusOwnerImpl.
                    val focusOwner = (Owners.ownerOf(node) as OwnerView).focusOwner
                    val contentView: View = NodeViews.rootView(node)
                    val desiredViewId: Int? = FocusUtils.idOf(result.key)
                    val contentOnScreen: IntArray = IntArray(2)
                    contentView.getLocationOnScreen(contentOnScreen)
                    val viewOnScreen: IntArray = IntArray(2)
                    view.getLocationOnScreen(viewOnScreen)
                    val currentFocused = ContentRepository.findFocused((focusOwner as FocusOwnerImpl).focusRoot)

                    // Move the focused bounds from the root view's coordinates into this view's coordinates
                    val currentRect: Rect? = currentFocused?.let { ContentRepository.boundsOf(it) }?.let { localRect ->
                        // Offset between the root view and this view on screen
                        val deltaX = contentOnScreen[0] - viewOnScreen[0]
                        // For example, root at screen y 100 and this view at y 40 gives deltaY 60,
                        // so a local top of 10 becomes 70.
                        val deltaY = contentOnScreen[1] - viewOnScreen[1]
                        Rect(
                            localRect.left.toInt() + deltaX,
                            localRect.top.toInt() + deltaY,
                            localRect.right.toInt() + deltaX,
                            localRect.bottom.toInt() + deltaY
                        )
                    }
                    // currentRect is null when nothing is focused or no bounds were found, and
                    // that null is passed through as is.
                    if (!FocusUtils.isCandidate(view, desiredViewId, currentRect)) {
                        result.handled = true
                    }
                }
            }
            else -> {
                FocusViews.viewOf(node)
            }
        }
    }
}
