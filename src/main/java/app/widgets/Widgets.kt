package app.widgets

import android.os.Build
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.spring
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import app.animation.ActionThunk
import app.animation.AnimateSequenceJob
import app.animation.BackdropDrawer
import app.animation.BackdropLambda
import app.animation.BottomBarComposables.bottomBarItem
import app.animation.DragAnimationLambda
import app.animation.DragController
import app.animation.DragEndHandler
import app.animation.GlowEffect
import app.animation.GraphicsLayerAction
import app.animation.GraphicsLayerLambda
import app.ui.glassbar.BottomBarItem
import com.kyant.backdrop.Backdrop
import com.kyant.backdrop.backdrops.layerBackdrop
import com.kyant.backdrop.backdrops.rememberCombinedBackdrop
import com.kyant.backdrop.backdrops.rememberLayerBackdrop
import com.kyant.backdrop.drawBackdrop
import com.kyant.backdrop.highlight.Highlight
import com.kyant.backdrop.shadow.InnerShadow
import com.kyant.backdrop.shadow.Shadow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.sign

object Widgets {
    /**
     * The floating glass tab bar at the bottom of [modifier]'s area: one item per BottomBarItem and
     * a glass indicator under the one at [selectedTabIndex]. A tap selects its tab; the indicator can
     * also be dragged along the bar, and on release it settles on the nearest tab, which is then
     * selected. Either way the indicator moves there and the index goes to [onTabSelected], once.
     */
    @Composable
    fun tabRow(selectedTabIndex: Int, onTabSelected: (Int) -> Unit, backdrop: Backdrop, modifier: Modifier) {
        val colors = MaterialTheme.colorScheme
        val isLight = !isSystemInDarkTheme()
        val tabsCount = BottomBarItem.entries.size
        val tabsBackdrop = rememberLayerBackdrop()
        Box(modifier.windowInsetsPadding(WindowInsets.navigationBars), contentAlignment = Alignment.BottomCenter) {
            BoxWithConstraints(Modifier.padding(horizontal = 20.dp, vertical = 12.dp).fillMaxWidth(), contentAlignment = Alignment.CenterStart) {
                val density = LocalDensity.current
                val barWidth = constraints.maxWidth.toFloat()
                val tabWidth = remember { mutableFloatStateOf(0f) }
                tabWidth.floatValue = (barWidth - with(density) { 8.dp.toPx() }) / tabsCount
                // The bar's rubber band: up to 4dp along the drag, eased out
                val offsetAnimation = remember { Animatable(0f) }
                val panelOffset = remember(density, barWidth) {
                    derivedStateOf {
                        val fraction = (offsetAnimation.value / barWidth).coerceIn(-1f, 1f)
                        with(density) { 4.dp.toPx() } * sign(fraction) * EaseOut.transform(abs(fraction))
                    }
                }
                val isLtr = LocalLayoutDirection.current == LayoutDirection.Ltr
                val animationScope = rememberCoroutineScope()
                var currentIndex by remember { mutableIntStateOf(selectedTabIndex) }
                val drag = remember(animationScope) {
                    DragController(
                        animationScope, selectedTabIndex.toFloat(), 0f..(tabsCount - 1).toFloat(), { true }, {},
                        onDragStopped = { controller ->
                            currentIndex = controller.offsetAnimatable.targetValue.roundToInt().coerceIn(0, tabsCount - 1)
                            animationScope.launch { AnimateSequenceJob(7, controller, currentIndex).execute() }
                            animationScope.launch { offsetAnimation.animateTo(0f, spring(1f, 300f, 0.5f)) }
                        },
                        onDrag = DragEndHandler(isLtr, tabsCount, animationScope, tabWidth, offsetAnimation)
                    )
                }
                LaunchedEffect(selectedTabIndex) { currentIndex = selectedTabIndex }
                LaunchedEffect(drag) {
                    snapshotFlow { currentIndex }.drop(1).collectLatest { index ->
                        AnimateSequenceJob(7, drag, index).execute()
                        onTabSelected(index)
                    }
                }
                // The touch glow's shader needs API 33
                val glow = remember(animationScope) {
                    if (Build.VERSION.SDK_INT < 33) null else GlowEffect(animationScope) { size, _ ->
                        val x = (drag.currentValue() + 0.5f) * tabWidth.floatValue + panelOffset.value
                        Offset(if (isLtr) x else size.width - x, size.height / 2f)
                    }
                }

                // Each tab swells while the indicator is pressed
                @Composable
                fun RowScope.items() {
                    for (item in BottomBarItem.entries) {
                        val selected = selectedTabIndex == item.index
                        val color = if (selected) colors.primary else colors.onSurface
                        bottomBarItem(onClick = { currentIndex = item.index }, modifier = Modifier.graphicsLayer {
                            scaleX = ActionThunk(drag, 6)() as Float
                            scaleY = scaleX
                        }) {
                            val label = stringResource(item.labelRes)
                            Icon(painterResource(if (selected) item.selectedIcon else item.unselectedIcon), label, tint = color)
                            Text(label, color = color, style = MaterialTheme.typography.labelSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                    }
                }
                val surface = BackdropLambda(colors.surfaceContainer.copy(alpha = 0.6f).value.toLong(), 0)

                Row(
                    Modifier
                        .graphicsLayer(GraphicsLayerAction(panelOffset, 0))
                        .drawBackdrop(
                            backdrop,
                            shape = { CircleShape },
                            effects = DragAnimationLambda(drag, 5),
                            // no highlight on the bar: its RuntimeShader throws when the bar is drawn in
                            // software (View.draw on a bitmap canvas: screenshots, the start command); the
                            // others show only while the indicator is pressed, when their alpha is above 0
                            highlight = null,
                            layerBlock = DragAnimationLambda(drag, 6),
                            onDrawSurface = surface
                        )
                        .then(glow?.colorState ?: Modifier)
                        .height(64.dp)
                        .fillMaxWidth()
                        .padding(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) { items() }

                // The same tabs in the accent colour, unseen: the indicator shows them through its glass
                Row(
                    Modifier
                        .clearAndSetSemantics {}
                        .alpha(0f)
                        .layerBackdrop(tabsBackdrop)
                        .graphicsLayer(GraphicsLayerAction(panelOffset, 1))
                        .drawBackdrop(
                            backdrop,
                            shape = { CircleShape },
                            effects = DragAnimationLambda(drag, 5),
                            highlight = { if (drag.currentOffset() > 0f) ActionThunk(drag, 5)() as Highlight else null },
                            onDrawSurface = surface
                        )
                        .then(glow?.colorState ?: Modifier)
                        .height(56.dp)
                        .fillMaxWidth()
                        .padding(horizontal = 4.dp)
                        .graphicsLayer(colorFilter = ColorFilter.tint(colors.primary)),
                    verticalAlignment = Alignment.CenterVertically
                ) { items() }

                // The indicator: one tab wide, under the selected tab, following the drag
                Box(
                    Modifier
                        .padding(horizontal = 4.dp)
                        .graphicsLayer(GraphicsLayerLambda(isLtr, drag, tabWidth, panelOffset))
                        .then(glow?.gestureDetector ?: Modifier)
                        .then(drag.modifier)
                        .drawBackdrop(
                            rememberCombinedBackdrop(backdrop, tabsBackdrop),
                            shape = { CircleShape },
                            effects = DragAnimationLambda(drag, 3),
                            highlight = { if (drag.currentOffset() > 0f) ActionThunk(drag, 2)() as Highlight else null },
                            shadow = { ActionThunk(drag, 3)() as Shadow },
                            innerShadow = { ActionThunk(drag, 4)() as InnerShadow },
                            layerBlock = DragAnimationLambda(drag, 4),
                            onDrawSurface = BackdropDrawer(drag, isLight)
                        )
                        .height(56.dp)
                        .fillMaxWidth(1f / tabsCount)
                )
            }
        }
    }
}
