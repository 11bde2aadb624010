package com.dornevan

import android.view.View
import androidx.compose.runtime.Composable
import app.ui.glassbar.ColorTabBar

/** MainActivity's Compose content: the tab bar's composition around the pager. */
@Composable
fun BgHost(tabBar: ColorTabBar, viewPager: View) {
    tabBar.composeTabBar(viewPager, tabBar.secondaryView)
}
