/*
 * Returns the stored view for every kind and ignores the context passed in. Each branch only
 * copies ColorTabBar.DEFAULT_TAB into a local before returning the view.
 */
package app.ui.glassbar

import android.content.Context
import android.view.View


class ContextViewLambda(
    val kind: Int,
    val view: View
) : Function1<Context, View> {

    override fun invoke(context: Context): View {
        when (kind) {
            0 -> {
                val defaultTabIndex = ColorTabBar.DEFAULT_TAB
                return view
            }
            else -> {
                val defaultTabField = ColorTabBar.DEFAULT_TAB
                return view
            }
        }
    }
}
