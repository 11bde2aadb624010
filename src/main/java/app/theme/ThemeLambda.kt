/*
 * Packs four unrelated two-argument callbacks into one function class, chosen by kind and fed by
 * four stored slots that each branch casts back to the types it expects. Kind 0 forwards a color
 * scheme, shapes, typography and content to ColorSchemeHolder.applyTheme. Kind 1 composes a
 * full-size box holding an embedded view under a backdrop, an optional overlay view and a tab row
 * bound to a remembered int state. Kind 2 and all other kinds parse zip extra fields given as
 * header id and data size, writing results into Ref.ObjectRef holders that the caller reads
 * afterwards.
 */
package app.theme

import android.view.View
import app.backdrop.Backdrop
import app.backdrop.BackdropModifiers
import app.callbacks.SelectionCallback
import app.compose.Composables
import app.compose.Composer
import app.compose.ComposerConstants
import app.compose.MutableIntState
import app.composition.ModifierMaterializer
import app.content.ScriptErrorCallback
import app.interop.ViewInterop
import app.io.BufferedByteSource
import app.io.ByteSource
import app.layout.BoxLayouts
import app.layout.BoxScopeInstance
import app.layout.LayoutModifiers
import app.node.NodeSetters
import app.ui.Alignments
import app.ui.glassbar.ColorTabBar
import app.ui.glassbar.ViewFactory
import app.widgets.Widgets
import java.io.IOException
import kotlin.jvm.internal.Ref

class ThemeLambda : (Any?, Any?) -> Any? {
    /**
     * first to fourth must hold the types the chosen branch casts them to, or invoke throws
     * ClassCastException.
     */
    val kind: Int
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?

    constructor(kind: Int, first: Any?, second: Any?, third: Any?, fourth: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * Builds the kind-0 form, storing the theme parts in the slot order that branch reads them.
     */
    constructor(colorScheme: ColorScheme, shapes: Shapes, typography: Typography, content: ScriptErrorCallback, flags: Int) {
        kind = 0
        first = colorScheme
        second = shapes
        third = typography
        fourth = content
    }

    override fun invoke(a: Any?, b: Any?): Any? = when (kind) {
        0 -> {
            val colorScheme = first as ColorScheme
            val shapes = second as Shapes
            val typography = third as Typography
            val scopeValues = fourth as ScriptErrorCallback
            val composerArg = a as Composer
            val intValue = b as Int
            ColorSchemeHolder.applyTheme(
                colorScheme,
                shapes,
                typography,
                scopeValues,
                composerArg,
                Composables.updateChangedFlags(3073)
            )
            Unit
        }
        1 -> {
            val view = first as View
            val backdrop = second as Backdrop
            val view1 = third as View?
            val tabBar = fourth as ColorTabBar
            val composerArg = a as Composer
            val intValue = b as Int
            // With b equal to 2, b and 3 is 2 and bit 0 is clear, so shouldExecute gets false and
            // the composer may skip the whole body.
            if (composerArg.shouldExecute(intValue and 1, (intValue and 3) != 2)) {
                val fill = LayoutModifiers.fill
                val measurePolicy = BoxLayouts.measurePolicy(Alignments.defaultAlignment)
                val keyHash = composerArg.compoundKey.hashCode()
                val localMap = composerArg.currentLocalMap()
                val modifier = ModifierMaterializer.materialize(composerArg, fill)
                val factory = NodeSetters.factory
                // The box node is emitted by hand: it is created while inserting and reused
                // otherwise, then given its measure policy, local map, key hash and modifier
                // before its children. end(true) at the bottom closes it.
                composerArg.startReusableNode()
                if (composerArg.inserting) {
                    composerArg.createNode(factory)
                } else {
                    composerArg.useNode()
                }
                Composables.applyUpdate(measurePolicy, NodeSetters.setMeasurePolicy, composerArg)
                Composables.applyUpdate(localMap, NodeSetters.setLocalMap, composerArg)
                Composables.applyUpdate(keyHash, NodeSetters.setKeyHash, composerArg)
                Composables.applyToNode(composerArg, NodeSetters.nodeAction)
                Composables.applyUpdate(modifier, NodeSetters.setModifier, composerArg)
                // The view factory is rebuilt only for a new view instance or an empty slot.
                // rememberedValue reads slots in call order, so the sequence of these calls must
                // stay the same on every recomposition.
                val viewChanged = composerArg.changedInstance(view)
                var viewFactory = composerArg.rememberedValue()
                val empty = ComposerConstants.empty
                if (viewChanged || viewFactory === empty) {
                    viewFactory = ViewFactory(0, view)
                    composerArg.updateRememberedValue(viewFactory)
                }
                ViewInterop.embedView(
                    viewFactory as Function1<*, *>,
                    BackdropModifiers.backdrop(fill, backdrop),
                    null,
                    composerArg,
                    0
                )
                val boxScope = BoxScopeInstance.instance
                // The two branches use different replace-group keys, so the remembered overlay
                // factory is discarded when view1 becomes null and created again when it returns.
                if (view1 != null) {
                    composerArg.startReplaceGroup(1625985835)
                    val view1Changed = composerArg.changedInstance(view1)
                    var overlayFactory = composerArg.rememberedValue()
                    if (view1Changed || overlayFactory === empty) {
                        overlayFactory = ViewFactory(1, view1)
                        composerArg.updateRememberedValue(overlayFactory)
                    }
                    ViewInterop.embedView(overlayFactory as Function1<*, *>, boxScope.fillParent(), null, composerArg, 0)
                    composerArg.end(false)
                } else {
                    composerArg.startReplaceGroup(1626171308)
                    composerArg.end(false)
                }
                // The tab state comes from tabBar only on first composition; later passes keep the
                // remembered state even if tabBar changes.
                var rememberedState = composerArg.rememberedValue()
                if (rememberedState === empty) {
                    rememberedState = tabBar.tabState
                    composerArg.updateRememberedValue(rememberedState)
                }
                val intState = rememberedState as MutableIntState
                val tabModifier = boxScope.fillParent()
                val selected = intState.currentValue()
                val tabBarChanged = composerArg.changedInstance(tabBar)
                var onSelect = composerArg.rememberedValue()
                if (tabBarChanged || onSelect === empty) {
                    onSelect = SelectionCallback(4, tabBar, intState)
                    composerArg.updateRememberedValue(onSelect)
                }
                Widgets.tabRow(selected, onSelect as Function1<*, *>, backdrop, tabModifier, composerArg, 0)
                composerArg.end(true)
            } else {
                composerArg.skipToGroupEnd()
            }
            Unit
        }
        2 -> {
            val reader = first as ByteSource
            val ref = second as Ref.ObjectRef<Any?>
            val ref1 = third as Ref.ObjectRef<Any?>
            val ref2 = fourth as Ref.ObjectRef<Any?>
            val intValue = a as Int
            val longValue = b as Long
            // 0x5455: extended timestamp extra field
            if (intValue == 21589) {
                // a is the header id and b the data size; a size below 1 cannot hold the flag
                // byte.
                if (longValue < 1L) throw IOException("bad zip: extended timestamp extra too short")
                val flags = reader.readByte().toInt()
                val hasModified = (flags and 1) == 1
                val hasAccess = (flags and 2) == 2
                val hasCreated = (flags and 4) == 4
                // Required length is one flag byte plus four bytes per present timestamp. For
                // example, flags 3 (modified and access) need 1 + 4 + 4 = 9, so a data size of 5
                // throws.
                var required = if (hasModified) 5L else 1L
                if (hasAccess) required += 4L
                if (hasCreated) required += 4L
                if (longValue < required) throw IOException("bad zip: extended timestamp extra too short")
                // Timestamps are little-endian ints read in flag-bit order into the first, second
                // and third refs.
                if (hasModified) ref.element = reader.readIntLe()
                if (hasAccess) ref1.element = reader.readIntLe()
                if (hasCreated) ref2.element = reader.readIntLe()
            }
            Unit
        }
        else -> {
            val ref = first as Ref.ObjectRef<Any?>
            val source = second as BufferedByteSource
            val ref1 = third as Ref.ObjectRef<Any?>
            val ref2 = fourth as Ref.ObjectRef<Any?>
            val intValue = a as Int
            val longValue = b as Long
            // Only attribute tag 1 is read. A repeat throws because the first ref is already set,
            // and the size must be 24: three 8-byte little-endian longs stored in order into the
            // three refs.
            if (intValue == 1) {
                if (ref.element != null) throw IOException("bad zip: NTFS extra attribute tag 0x0001 repeated")
                if (longValue != 24L) throw IOException("bad zip: NTFS extra attribute tag 0x0001 size != 24")
                ref.element = source.readLongLe()
                ref1.element = source.readLongLe()
                ref2.element = source.readLongLe()
            }
            Unit
        }
    }
}
