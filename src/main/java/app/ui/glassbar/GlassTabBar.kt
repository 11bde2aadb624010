package app.ui.glassbar

import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.widgets.Widgets
import com.kyant.backdrop.backdrops.LayerBackdrop
import com.kyant.backdrop.backdrops.layerBackdrop

/**
 * The pager [view] filling the screen and recorded into [backdrop], the optional [secondaryView]
 * over it, and the glass tab bar on top. The selection lives in the tab bar's tabState; a tap sets
 * it and tells the tab bar's listener.
 */
@Composable
fun GlassTabBar(view: View?, backdrop: LayerBackdrop, secondaryView: View?, tabBar: ColorTabBar) {
    Box(Modifier.fillMaxSize()) {
        AndroidView<View>(ContextViewLambda(0, view!!), Modifier.fillMaxSize().layerBackdrop(backdrop))
        if (secondaryView != null) {
            AndroidView<View>(ContextViewLambda(1, secondaryView), Modifier.matchParentSize())
        }
        val state = remember { tabBar.tabState }
        Widgets.tabRow(state.intValue, { i ->
            state.intValue = i
            tabBar.onTabSelectedListener?.accept(i)
        }, backdrop, Modifier.matchParentSize())
    }
}
