package app.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.animation.BottomBarComposables.bottomBarItem
import app.ui.glassbar.BottomBarItem
import com.kyant.backdrop.Backdrop
import com.kyant.backdrop.drawBackdrop
import com.kyant.backdrop.effects.blur
import com.kyant.backdrop.effects.vibrancy

object Widgets {
    /**
     * The floating glass tab bar at the bottom of [modifier]'s area: one item per BottomBarItem,
     * the one at [selectedTabIndex] in the primary colour on a pill; a tap hands its index to
     * [onTabSelected].
     */
    @Composable
    fun tabRow(selectedTabIndex: Int, onTabSelected: (Int) -> Unit, backdrop: Backdrop, modifier: Modifier) {
        val colors = MaterialTheme.colorScheme
        Box(modifier.windowInsetsPadding(WindowInsets.navigationBars), contentAlignment = Alignment.BottomCenter) {
            Box(Modifier.padding(horizontal = 20.dp, vertical = 12.dp).fillMaxWidth().height(64.dp)) {
                Box(
                    Modifier.matchParentSize().drawBackdrop(
                        backdrop,
                        shape = { CircleShape },
                        effects = {
                            vibrancy()
                            blur(8.dp.toPx())
                        },
                        // no lens() and no highlight: their RuntimeShaders throw when the bar is drawn
                        // in software (View.draw on a bitmap canvas: screenshots, the start command, tests)
                        highlight = null,
                        onDrawSurface = { drawRect(colors.surfaceContainer.copy(alpha = 0.6f)) }
                    )
                )
                Row(Modifier.matchParentSize().padding(4.dp)) {
                    for (item in BottomBarItem.entries) {
                        val selected = selectedTabIndex == item.index
                        val color = if (selected) colors.primary else colors.onSurface
                        bottomBarItem(
                            onClick = { onTabSelected(item.index) },
                            modifier = if (selected) Modifier.background(colors.primary.copy(alpha = 0.12f), CircleShape) else Modifier
                        ) {
                            val label = stringResource(item.labelRes)
                            Icon(painterResource(if (selected) item.selectedIcon else item.unselectedIcon), label, tint = color)
                            Text(label, color = color, style = MaterialTheme.typography.labelSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                    }
                }
            }
        }
    }
}
