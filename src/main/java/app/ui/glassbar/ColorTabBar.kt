/*
 * Hosts a Compose tab bar inside a FrameLayout and chooses the Material color scheme it is drawn
 * with. The tab index, color preset and dynamic-color flag are Compose state, so changing them
 * through the setters makes composeTabBar recompose; the view references and the listener are
 * plain fields and trigger nothing. composeTabBar picks a scheme from the dynamic flag, API level,
 * night mode and preset. It builds a layer backdrop from that scheme's opaque surface color, then
 * runs GlassTabBar under a copy of the scheme whose background and surface are transparent.
 * composeTabBar takes its views as arguments rather than reading the fields.
 */
package app.ui.glassbar

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import app.animation.BackdropLambda
import com.kyant.backdrop.backdrops.rememberLayerBackdrop
import com.dornevan.ThemeUtils
import java.util.function.Consumer

class ColorTabBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * This is Compose state, so composables that read it recompose when it is assigned. It starts
     * at DEFAULT_TAB. The bar reads and writes the same state through tabState.
     */
    val tabState = mutableIntStateOf(DEFAULT_TAB)
    /**
     * Delegating to tabState means reads and writes of selectedTab go to the same intValue, so
     * Kotlin callers can use a plain property. For example, selectedTab = 2 recomposes every
     * composable that read tabState.
     */
    var selectedTab by tabState

    @JvmField
    var viewPager: View? = null

    /** The view given to setViewPager, which the bar hosts. */
    val pagerView: View? get() = viewPager

    /**
     * Plain field, not Compose state. Inside composeTabBar a parameter with the same name shadows
     * it, so that method uses whatever the caller passes, not this field.
     */
    @JvmField
    var secondaryView: View? = null

    /**
     * Stored either by setOnTabSelectedListener or by direct Java field access; both paths end up
     * in the same field, and the later assignment wins. It may be null until one of them runs.
     */
    @JvmField
    var onTabSelectedListener: Consumer<Int>? = null

    /**
     * Seeded once from ThemeUtils at construction, and later changed only through setColorPreset.
     * Because it is int state, a new value selects a different preset branch on the next
     * composition.
     */
    private val colorPresetState = mutableIntStateOf(ThemeUtils.getColorPreset(context))
    /**
     * Seeded once from ThemeUtils at construction. Being state, flipping it through
     * setDynamicColorEnabled switches composeTabBar between the platform dynamic scheme and the
     * preset tables.
     */
    private val dynamicColorState = mutableStateOf(ThemeUtils.isDynamicColorEnabled(context))

    /**
     * Any int is accepted. Only 1 through 5 pick their own tables; 0, negatives and larger values
     * all fall to the else scheme in both the dark and the light branch.
     */
    fun setColorPreset(preset: Int) {
        colorPresetState.intValue = preset
    }

    /**
     * Writing the state recomposes composeTabBar. On devices below API 31 the flag is stored but
     * has no visible effect, because the dynamic branch is also gated on SDK_INT.
     */
    fun setDynamicColorEnabled(enabled: Boolean) {
        dynamicColorState.value = enabled
    }

    /**
     * Same effect as assigning onTabSelectedListener directly; calling it again replaces the
     * earlier listener.
     */
    fun setOnTabSelectedListener(listener: Consumer<Int>) {
        onTabSelectedListener = listener
    }

    /**
     * Only stores the reference for pagerView to return. Nothing is attached to the layout here,
     * and no recomposition follows.
     */
    fun setViewPager(vp: View) {
        viewPager = vp
    }

    /**
     * Recomposes when colorPresetState or dynamicColorState is written, or when LocalConfiguration
     * changes, for example on a switch between night and day mode. Both view arguments are handed
     * straight to GlassTabBar unchanged.
     */
    @Composable
    fun composeTabBar(view: View?, secondaryView: View?) {
        // uiMode packs several flags, so the night bits are masked out before the comparison. Only
        // UI_MODE_NIGHT_YES counts as dark; NIGHT_NO and NIGHT_UNDEFINED both take the light
        // tables.
        val isDark = (LocalConfiguration.current.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

        // remember just returns the class's own state objects, which are the same across
        // recompositions. It is reading .value and .intValue below, during composition, that
        // subscribes this composable to later writes.
        val isDynamic = remember { dynamicColorState }
        val currentPreset = remember { colorPresetState }

        // Dynamic schemes need API 31 (S), so both conditions must hold. For example, with the
        // flag on but SDK_INT 30 and night mode active, control falls to the dark preset table.
        val colorScheme = if (isDynamic.value && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (isDark) {
                // Derived by the platform from the Context. No preset is consulted on this path,
                // so setColorPreset has no visible effect while dynamic color is on.
                dynamicDarkColorScheme(context)
            } else {
                dynamicLightColorScheme(context)
            }
        } else if (isDark) {
            // when matches by value, so the branch order 1, 3, 2, 4, 5 does not matter. Each dark
            // table below uses the same value for background and surface. Presets 1 to 5 also
            // share one value between surfaceVariant and outlineVariant, while the else table does
            // not.
            when (currentPreset.intValue) {
                // Each Color(Long) literal is read as packed 0xAARRGGBB. Roles not listed keep
                // darkColorScheme's defaults.
                1 -> darkColorScheme(
                    primary = Color(4283215748),
                    onPrimary = Color(4278204702),
                    primaryContainer = Color(4278211116),
                    onPrimaryContainer = Color(4291360216),
                    secondary = Color(4290038971),
                    onSecondary = Color(4280366376),
                    secondaryContainer = Color(4281748286),
                    onSecondaryContainer = Color(4291881433),
                    tertiary = Color(4286764488),
                    onTertiary = Color(4278204209),
                    tertiaryContainer = Color(4278210375),
                    onTertiaryContainer = Color(4288606948),
                    background = Color(4279243793),
                    onBackground = Color(4292928480),
                    surface = Color(4279243793),
                    onSurface = Color(4292928480),
                    surfaceVariant = Color(4282468675),
                    onSurfaceVariant = Color(4290890178),
                    outline = Color(4287337356),
                    outlineVariant = Color(4282468675),
                    surfaceContainer = Color(4280033309),
                    surfaceContainerHigh = Color(4280757032)
                )
                // Same role list as preset 1, so a role added to one table has to be added to each
                // of the twelve tables to keep the presets consistent.
                3 -> darkColorScheme(
                    primary = Color(4294948011),
                    onPrimary = Color(4285071365),
                    primaryContainer = Color(4287823882),
                    onPrimaryContainer = Color(4294957782),
                    secondary = Color(4293377467),
                    onSecondary = Color(4282657065),
                    secondaryContainer = Color(4283907646),
                    onSecondaryContainer = Color(4294303195),
                    tertiary = Color(4294622464),
                    onTertiary = Color(4282265088),
                    tertiaryContainer = Color(4284039936),
                    onTertiaryContainer = Color(4294958760),
                    background = Color(4279898384),
                    onBackground = Color(4293779678),
                    surface = Color(4279898384),
                    onSurface = Color(4293779678),
                    surfaceVariant = Color(4283646785),
                    onSurfaceVariant = Color(4292395711),
                    outline = Color(4288777096),
                    outlineVariant = Color(4283646785),
                    surfaceContainer = Color(4280687643),
                    surfaceContainerHigh = Color(4281411108)
                )
                // Preset 2 dark table. Only the listed roles are overridden, as in every other
                // table.
                2 -> darkColorScheme(
                    primary = Color(4291804415),
                    onPrimary = Color(4281867890),
                    primaryContainer = Color(4283381642),
                    onPrimaryContainer = Color(4293582335),
                    secondary = Color(4291543771),
                    onSecondary = Color(4281544001),
                    secondaryContainer = Color(4283057240),
                    onSecondaryContainer = Color(4293451512),
                    tertiary = Color(4293900488),
                    onTertiary = Color(4282983730),
                    tertiaryContainer = Color(4284693320),
                    onTertiaryContainer = Color(4294957284),
                    background = Color(4279505432),
                    onBackground = Color(4293321193),
                    surface = Color(4279505432),
                    onSurface = Color(4293321193),
                    surfaceVariant = Color(4282991950),
                    onSurfaceVariant = Color(4291478736),
                    outline = Color(4287860377),
                    outlineVariant = Color(4282991950),
                    surfaceContainer = Color(4280294691),
                    surfaceContainerHigh = Color(4281018415)
                )
                // Preset 4 dark table, laid out in the same role order as the others.
                4 -> darkColorScheme(
                    primary = Color(4294948741),
                    onPrimary = Color(4283311616),
                    primaryContainer = Color(4285413632),
                    onPrimaryContainer = Color(4294959304),
                    secondary = Color(4293116334),
                    onSecondary = Color(4282133022),
                    secondaryContainer = Color(4283646776),
                    onSecondaryContainer = Color(4294303698),
                    tertiary = Color(4291152442),
                    onTertiary = Color(4281217024),
                    tertiaryContainer = Color(4282599680),
                    onTertiaryContainer = Color(4292995146),
                    background = Color(4279898637),
                    onBackground = Color(4293779670),
                    surface = Color(4279898637),
                    onSurface = Color(4293779670),
                    surfaceVariant = Color(4283647035),
                    onSurfaceVariant = Color(4292396474),
                    outline = Color(4288777602),
                    outlineVariant = Color(4283647035),
                    surfaceContainer = Color(4280688152),
                    surfaceContainerHigh = Color(4281411616)
                )
                // The primary, onPrimary and primaryContainer literals here repeat preset 1's
                // tertiary, onTertiary and tertiaryContainer literals. They are separate copies,
                // so editing one table leaves the other unchanged.
                5 -> darkColorScheme(
                    primary = Color(4286764488),
                    onPrimary = Color(4278204209),
                    primaryContainer = Color(4278210375),
                    onPrimaryContainer = Color(4288606948),
                    secondary = Color(4289776843),
                    onSecondary = Color(4279973172),
                    secondaryContainer = Color(4281486153),
                    onSecondaryContainer = Color(4291619045),
                    tertiary = Color(4289645284),
                    onTertiary = Color(4279579465),
                    tertiaryContainer = Color(4281092449),
                    onTertiaryContainer = Color(4291618303),
                    background = Color(4279112723),
                    onBackground = Color(4292797665),
                    surface = Color(4279112723),
                    onSurface = Color(4292797665),
                    surfaceVariant = Color(4282337606),
                    onSurfaceVariant = Color(4290824646),
                    outline = Color(4287206288),
                    outlineVariant = Color(4282337606),
                    surfaceContainer = Color(4279967775),
                    surfaceContainerHigh = Color(4280625705)
                )
                else -> darkColorScheme(
                    primary = Color(4288128247),
                    onPrimary = Color(4278192716),
                    primaryContainer = Color(4278195609),
                    onPrimaryContainer = Color(4292271359),
                    secondary = Color(4291217874),
                    onSecondary = Color(4281151545),
                    secondaryContainer = Color(4282796371),
                    onSecondaryContainer = Color(4293125352),
                    tertiary = Color(4290171608),
                    onTertiary = Color(4280301372),
                    tertiaryContainer = Color(4281750361),
                    onTertiaryContainer = Color(4292930027),
                    background = Color(4280031778),
                    onBackground = Color(4293649914),
                    surface = Color(4280031778),
                    onSurface = Color(4293649914),
                    surfaceVariant = Color(4282926670),
                    onSurfaceVariant = Color(4291413208),
                    outline = Color(4287860385),
                    outlineVariant = Color(4282991701),
                    surfaceContainer = Color(4281018672),
                    surfaceContainerHigh = Color(4281742396)
                )
            }
        } else {
            // Light counterpart of the dark selection, keyed on the same preset int. Every light
            // table gives onPrimary, onSecondary and onTertiary the same literal.
            when (currentPreset.intValue) {
                // The container colors of this table reuse literals from the dark preset 1 table
                // in other roles. They are still independent copies.
                1 -> lightColorScheme(
                    primary = Color(4279987771),
                    onPrimary = Color(4294967295),
                    primaryContainer = Color(4291360216),
                    onPrimaryContainer = Color(4278198544),
                    secondary = Color(4283327318),
                    onSecondary = Color(4294967295),
                    secondaryContainer = Color(4291881433),
                    onSecondaryContainer = Color(4278918932),
                    tertiary = Color(4278217312),
                    onTertiary = Color(4294967295),
                    tertiaryContainer = Color(4288606948),
                    onTertiaryContainer = Color(4278198300),
                    background = Color(4294507512),
                    onBackground = Color(4279835674),
                    surface = Color(4294507512),
                    onSurface = Color(4279835674),
                    surfaceVariant = Color(4292732382),
                    onSurfaceVariant = Color(4282468675),
                    outline = Color(4285626739),
                    outlineVariant = Color(4290890178),
                    surfaceContainer = Color(4293717996),
                    surfaceContainerHigh = Color(4293323238)
                )
                // Preset 3 light table; its secondaryContainer and surfaceVariant share one
                // literal.
                3 -> lightColorScheme(
                    primary = Color(4291176488),
                    onPrimary = Color(4294967295),
                    primaryContainer = Color(4294957782),
                    onPrimaryContainer = Color(4282449922),
                    secondary = Color(4285617750),
                    onSecondary = Color(4294967295),
                    secondaryContainer = Color(4294303195),
                    onSecondaryContainer = Color(4281079061),
                    tertiary = Color(4286077184),
                    onTertiary = Color(4294967295),
                    tertiaryContainer = Color(4294958760),
                    onTertiaryContainer = Color(4280687104),
                    background = Color(4294965495),
                    onBackground = Color(4280293913),
                    surface = Color(4294965495),
                    onSurface = Color(4280293913),
                    surfaceVariant = Color(4294303195),
                    onSurfaceVariant = Color(4283646785),
                    outline = Color(4286935920),
                    outlineVariant = Color(4292395711),
                    surfaceContainer = Color(4294568937),
                    surfaceContainerHigh = Color(4294174179)
                )
                // Preset 2 light table. Roles not listed fall back to lightColorScheme's defaults.
                2 -> lightColorScheme(
                    primary = Color(4284960932),
                    onPrimary = Color(4294967295),
                    primaryContainer = Color(4293582335),
                    onPrimaryContainer = Color(4280352861),
                    secondary = Color(4284636017),
                    onSecondary = Color(4294967295),
                    secondaryContainer = Color(4293451512),
                    onSecondaryContainer = Color(4280097067),
                    tertiary = Color(4286403168),
                    onTertiary = Color(4294967295),
                    tertiaryContainer = Color(4294957284),
                    onTertiaryContainer = Color(4281405725),
                    background = Color(4294966271),
                    onBackground = Color(4280097568),
                    surface = Color(4294966271),
                    onSurface = Color(4280097568),
                    surfaceVariant = Color(4293386476),
                    onSurfaceVariant = Color(4282991950),
                    outline = Color(4286149758),
                    outlineVariant = Color(4291478736),
                    surfaceContainer = Color(4294176756),
                    surfaceContainerHigh = Color(4293781998)
                )
                // Preset 4 light table, with the same role list and order as the other light
                // tables.
                4 -> lightColorScheme(
                    primary = Color(4293284096),
                    onPrimary = Color(4294967295),
                    primaryContainer = Color(4294959304),
                    onPrimaryContainer = Color(4281602304),
                    secondary = Color(4285357134),
                    onSecondary = Color(4294967295),
                    secondaryContainer = Color(4294303698),
                    onSecondaryContainer = Color(4280752655),
                    tertiary = Color(4284244480),
                    onTertiary = Color(4294967295),
                    tertiaryContainer = Color(4292995146),
                    onTertiaryContainer = Color(4279966976),
                    background = Color(4294965493),
                    onBackground = Color(4280293911),
                    surface = Color(4294965493),
                    onSurface = Color(4280293911),
                    surfaceVariant = Color(4294303441),
                    onSurfaceVariant = Color(4283647035),
                    outline = Color(4286805099),
                    outlineVariant = Color(4292396474),
                    surfaceContainer = Color(4294634465),
                    surfaceContainerHigh = Color(4294239707)
                )
                // Preset 5 light table; its primary trio matches preset 1's tertiary trio, as in
                // the dark tables.
                5 -> lightColorScheme(
                    primary = Color(4278217312),
                    onPrimary = Color(4294967295),
                    primaryContainer = Color(4288606948),
                    onPrimaryContainer = Color(4278198300),
                    secondary = Color(4283065184),
                    onSecondary = Color(4294967295),
                    secondaryContainer = Color(4291619045),
                    onSecondaryContainer = Color(4278460189),
                    tertiary = Color(4282737017),
                    onTertiary = Color(4294967295),
                    tertiaryContainer = Color(4291618303),
                    onTertiaryContainer = Color(4278197809),
                    background = Color(4294376441),
                    onBackground = Color(4279835675),
                    surface = Color(4294376441),
                    onSurface = Color(4279835675),
                    surfaceVariant = Color(4292666850),
                    onSurfaceVariant = Color(4282337606),
                    outline = Color(4285561463),
                    outlineVariant = Color(4290824646),
                    surfaceContainer = Color(4293521389),
                    surfaceContainerHigh = Color(4293126631)
                )
                else -> lightColorScheme(
                    primary = Color(4280895231),
                    onPrimary = Color(4294967295),
                    primaryContainer = Color(4292271359),
                    onPrimaryContainer = Color(4278193244),
                    secondary = Color(4283982463),
                    onSecondary = Color(4294967295),
                    secondaryContainer = Color(4293585910),
                    onSecondaryContainer = Color(4280230983),
                    tertiary = Color(4282349698),
                    onTertiary = Color(4294967295),
                    tertiaryContainer = Color(4293324528),
                    onTertiaryContainer = Color(4280170814),
                    background = Color(4294637823),
                    onBackground = Color(4280097064),
                    surface = Color(4294637823),
                    onSurface = Color(4280097064),
                    surfaceVariant = Color(4293124585),
                    onSurfaceVariant = Color(4282991701),
                    outline = Color(4286149767),
                    outlineVariant = Color(4291413208),
                    surfaceContainer = Color(4293914101),
                    surfaceContainerHigh = Color(4293519343)
                )
            }
        }

        // The surface color is captured here, before the theme copy below replaces surface with
        // Transparent, so the backdrop draws with the opaque scheme color. The remember is keyed
        // on it, so a new BackdropLambda is built only when the surface actually changes, for
        // example after a preset or day/night switch. Color.value is a ULong and toLong keeps its
        // bits unchanged.
        val surfaceColor = colorScheme.surface
        // The draw block is kept across recompositions: the backdrop is remembered by it
        val backdrop = rememberLayerBackdrop(onDraw = remember(surfaceColor) { BackdropLambda(surfaceColor.value.toLong(), 2) })

        // The theme itself uses a transparent background and surface
        MaterialTheme(
            colorScheme = colorScheme.copy(background = Color.Transparent, surface = Color.Transparent)
        ) {
            // GlassTabBar gets the bar instance itself, so the same object holding tabState and
            // the listener reaches it, along with the backdrop built from the opaque surface.
            GlassTabBar(view, backdrop, secondaryView, this@ColorTabBar)
        }
    }

    /**
     * Holds the starting tab index used to seed tabState.
     */
    companion object {
        /**
         * Tab index 0, the initial value of tabState and therefore of selectedTab.
         */
        const val DEFAULT_TAB = 0
    }
}
