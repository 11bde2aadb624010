/*
 * Holds a text-style composition local and two composables that read it. ProvideTextStyle merges a
 * given style into the style currently provided through localValue and provides the result to its
 * content. DisplayText resolves a text color and hands a derived style to Widgets.basicText. Both
 * open a restart group, use change flags to run or skip their body, then attach a restart action
 * carrying their arguments so the composer can re-run them on their own.
 */
package app.theme

import app.animation.ProvideTextStyleRestart
import app.compose.Composables
import app.compose.Composer
import app.compose.ResourcesLocal
import app.content.ScriptErrorCallback
import app.defaults.DefaultFactory
import app.graphics.ColorValues
import app.text.TextStyle
import app.ui.EmptyModifier
import app.ui.UiModifier
import app.unit.TextUnits
import app.widgets.Widgets

object MaterialThemeDefaults {
    val localValue: ResourcesLocal

    init {
        Composables.initialize()
        val k1 = DefaultFactory(20)
        // The local is built once, on first access to the object, after Composables.initialize()
        // has run.
        localValue = ResourcesLocal(k1)
    }

    fun ProvideTextStyle(mergedStyle: TextStyle?, content: ScriptErrorCallback, composer: Composer, changed: Int) {
        composer.startRestartGroup(15327438)
        val flags = (if (composer.changed(mergedStyle)) 4 else 2) or changed or
            (if (composer.changedInstance(content)) 32 else 16)
        // Bits 2 or 4 report mergedStyle as unchanged or changed, and bits 16 or 32 do the same
        // for content. With both unchanged and changed at 0, flags and 0x13 is 18, so the second
        // argument is false and the body may be skipped.
        if (composer.shouldExecute(flags and 1, (flags and 0x13) != 18)) {
            val local = localValue
            val textStyle = composer.consume(local) as TextStyle
            // A null style or TextStyle.defaultStyle leaves the consumed style as it is; otherwise
            // the span and paragraph parts are merged separately.
            val merged = if (mergedStyle != null && mergedStyle != TextStyle.defaultStyle) {
                TextStyle(textStyle.spanStyle.merge(mergedStyle.spanStyle), textStyle.paragraphStyle.merge(mergedStyle.paragraphStyle))
            } else {
                textStyle
            }
            Composables.provide(local.provides(merged), content, composer, flags and 0x70 or 8)
        } else {
            composer.skipToGroupEnd()
        }
        val scope = composer.endRestartGroup()
        if (scope != null) {
            scope.restartAction = ProvideTextStyleRestart(mergedStyle, content, changed)
        }
    }

    fun DisplayText(
        text: String,
        modifier: UiModifier,
        background: Long,
        fontSize: Long,
        letterSpacing: Long,
        lineHeight: Long,
        overflow: Int,
        softWrap: Boolean,
        maxLines: Int,
        minLines: Int,
        style: TextStyle,
        composer: Composer,
        changed: Int
    ) {
        composer.startRestartGroup(1809465675)
        var size = fontSize
        var spacing = letterSpacing
        var height = lineHeight
        var wrap = softWrap
        var lines = minLines
        val flags = changed or (if (composer.changed(text)) 4 else 2) or 0x30 or
            (if (composer.changedLong(background)) 256 else 128) or 0x36db6c00
        val styleFlags = (if (composer.changed(style)) 8388608 else 4194304) or 0x1b6db6
        val resolvedModifier: UiModifier
        if (composer.shouldExecute(flags and 1, (0x12492493 and flags) != 306783378 || (styleFlags and 0x492493) != 4793490)) {
            composer.startGroup(-127, null, 0, null)
            if ((changed and 1) != 0 && !composer.defaultsInvalid()) {
                composer.skipToGroupEnd()
                resolvedModifier = modifier
            } else {
                resolvedModifier = modifier
            }
            composer.endDefaults()
            composer.startReplaceGroup(-565217490)
            var color: Long
            // Only the value 16L triggers the fallback. The nested group with its own key keeps
            // the fallback path's slots apart from the direct path's slots across recompositions.
            if (background != 16L) {
                color = background
            } else {
                // fall back to the style's color, then to the current content color
                composer.startReplaceGroup(-565216717)
                color = style.color()
                if (color == 16L) {
                    color = (composer.consume(ContentColors.local) as ColorValues).value
                }
                composer.end(false)
            }
            composer.end(false)
            Widgets.basicText(
                text,
                resolvedModifier,
                TextStyle.copyWith(style, color, size, spacing, 0, height, 16609104),
                overflow,
                wrap,
                maxLines,
                lines,
                composer,
                flags and 0x7e or 0x30db6c00
            )
        } else {
            composer.skipToGroupEnd()
            resolvedModifier = modifier
        }
        val scope = composer.endRestartGroup()
        if (scope != null) {
            // The restart action stores the original changed value and the resolved locals, so a
            // restart re-enters with the same inputs.
            scope.restartAction = DisplayTextRestart(
                text, resolvedModifier, background, size, spacing, height, overflow, wrap, maxLines, lines, style, changed
            )
        }
    }
}
