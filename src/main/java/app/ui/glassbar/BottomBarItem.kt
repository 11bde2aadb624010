package app.ui.glassbar

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.dornevan.R

/** The main screen's tabs, in bar and page order (as ui/FloatingNavBar lists them). */
enum class BottomBarItem(
    val index: Int,
    @DrawableRes val selectedIcon: Int,
    @DrawableRes val unselectedIcon: Int,
    @StringRes val labelRes: Int
) {
    HOME(0, R.drawable.icon_home_outline, R.drawable.icon_home_outline, R.string.tab_home),
    FUSION(1, R.drawable.tune_24px, R.drawable.tune_24px, R.string.layout_fusion),
    NEX_EDITOR(2, R.drawable.ic_sav_editor, R.drawable.ic_sav_editor, R.string.layout_nex_editor),
    PERF_LAB(3, R.drawable.experiment_24px, R.drawable.experiment_24px, R.string.layout_perf_lab)
}
