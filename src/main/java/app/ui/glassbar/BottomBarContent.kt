/*
 * Builds a bottom navigation bar as a function object that takes a scope, a composer and change
 * flags, and whose work depends on kind. With kind 0 it goes through every BottomBarItem, stores a
 * click lambda for each one, and passes each to BottomBarComposables.bottomBarItem along with a
 * nested BottomBarContent of kind 1 that carries the item. Any other kind draws one item's icon
 * and label, and picks the selected or unselected icon and colours by comparing index with the
 * item's index. An icon comes either from a vector XML resource, parsed into an image tree and
 * cached weakly per theme and resource id, or from a BitmapDrawable. Every call goes through the
 * composer passed in, and each vector/bitmap choice and each colour choice is bracketed by
 * composer.U and composer.p(false).
 */
package app.ui.glassbar

import android.content.Context
import android.content.res.Resources
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.TypedValue
import android.util.Xml
import app.animation.BottomBarComposables
import c0.n0_2
import d2.l0_2
import d2.l1_2
import j1.c0_2
import j1.g_2
import j1.o_2
import j1.q0_2
import j1.s_2
import j1.v_2
import m0.g0_2
import m0.k
import p1.h0_2
import p1.j0_2
import p1.k0_2
import v5.i_2
import w0.y_2
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function3
import kotlin.text.StringsKt
import org.xmlpull.v1.XmlPullParserException
import java.lang.ref.WeakReference

/**
 * index is compared with each item's index to mark the selected item. payload must be the
 * selection callback for kind 0 and the BottomBarItem for any other kind, because the unchecked
 * casts in invoke fail with ClassCastException if kind and payload do not match.
 */
class BottomBarContent(
    val index: Int,
    val kind: Int,
    val payload: Any?
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Always returns Unit. For kinds other than 0, scopeArg is never read.
     */
    override fun invoke(scopeArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        when (kind) {
            0 -> {
                val currentIndex = index
                val onSelect = payload as Function1<BottomBarItem, Unit>
                val scope = scopeArg as n0_2
                val composer = composerArg as g0_2
                var changed = changedArg as Int
                // When neither bit 2 nor bit 4 is set (mask 6), one of them is filled in from
                // composer.e(scope): 4 when it returns true and 2 otherwise. For example, changed
                // 0 with a true result becomes 4.
                if ((changed and 6) == 0) {
                    changed = changed or (if (composer.e(scope)) 4 else 2)
                }
                // skip the content when nothing it reads has changed
                if (composer.N(changed and 1, (changed and 0x13) != 18)) {
                    // One bar slot is emitted per BottomBarItem entry, in declaration order, so
                    // adding an entry adds a slot without any change here.
                    for (defaultItem in BottomBarItem.entries) {
                        // The three checks are joined with the non-short-circuit Boolean or, so
                        // composer.c and composer.e are called for the selected index, the item's
                        // ordinal and the callback on every pass, even when an earlier one already
                        // returned true.
                        val invalid = composer.c(currentIndex) or composer.c(defaultItem.ordinal) or composer.e(onSelect)
                        var onClick = composer.K()
                        // A new BottomBarClickLambda that captures currentIndex, this item and
                        // onSelect is built and passed to composer.d0 only when invalid is true or
                        // the value from composer.K equals k.a. Otherwise that returned object is
                        // used as the click handler.
                        if (invalid || onClick == k.a) {
                            onClick = BottomBarClickLambda(currentIndex, defaultItem, onSelect)
                            composer.d0(onClick)
                        }
                        // The item content is a kind-1 BottomBarContent wrapped by y_2.d under a
                        // fixed key. The flags passed on keep only the bits under mask 0xe and add
                        // 0xc00, so changed 0x16 becomes 0x6 or 0xc00 = 0xc06.
                        BottomBarComposables.bottomBarItem(
                            scope,
                            onClick as Function0<Unit>,
                            null,
                            y_2.d(-2125143482, BottomBarContent(currentIndex, 1, defaultItem), composer),
                            composer,
                            (changed and 0xe) or 0xc00
                        )
                    }
                } else {
                    // Reached when composer.N returns false. No item is emitted on this pass.
                    composer.Q()
                }
            }
            else -> {
                val currentIndex = index
                val item = payload as BottomBarItem
                val composer = composerArg as g0_2
                val changed = changedArg as Int
                // The skip test uses mask 0x11 compared with 16, not the 0x13/18 pair of kind 0,
                // and this branch computes no scope bits first.
                if (composer.N(changed and 1, (changed and 0x11) != 16)) {
                    // An item is treated as selected only when its index equals the bar's index.
                    // The same comparison later picks the icon tint and the text colour.
                    val iconRes = if (currentIndex == item.index) item.selectedIcon else item.unselectedIcon
                    // Context, Resources and the TypedValue cache are read through composer.i with
                    // the keys l0_2.b, l0_2.c and l0_2.e. The Resources instance is then used for
                    // every resource lookup below.
                    val context = composer.i(l0_2.b) as Context
                    val resources = composer.i(l0_2.c) as Resources
                    val resourceCache = composer.i(l0_2.e) as h2.d_2
                    // The lookup and the insert both run while holding resourceCache's monitor. On
                    // a miss, resources.getValue resolves references (resolveRefs is true), and
                    // the result and iconRes are written into arrays c and b at the slot returned
                    // by d, so a later call with the same iconRes finds it at the first lookup.
                    val typedValue = synchronized(resourceCache) {
                        var typedValue2 = resourceCache.a.b(iconRes) as TypedValue?
                        if (typedValue2 == null) {
                            val candidate = TypedValue()
                            resources.getValue(iconRes, candidate, true)
                            val arraySparseKt = resourceCache.a
                            val index2 = arraySparseKt.d(iconRes)
                            arraySparseKt.c[index2] = candidate
                            arraySparseKt.b[index2] = iconRes
                            typedValue2 = candidate
                        }
                        typedValue2
                    }
                    // For a file-based resource, typedValue.string holds the file path. A null
                    // path, or one for which StringsKt.q returns false, takes the bitmap branch
                    // instead of the vector parser.
                    val iconPath = typedValue.string
                    val iconSource: o1.b_2
                    if (iconPath != null && StringsKt.q(iconPath)) {
                        composer.U(-1771798434)
                        val theme = context.theme
                        val configChange = typedValue.changingConfigurations
                        val vectorCache = composer.i(l0_2.d) as h2.c_2
                        // Entries are keyed by theme plus resource id and held through a
                        // WeakReference. entry is therefore null both when nothing was stored and
                        // when the referent has been collected, and either case parses the XML
                        // again.
                        val key = h2.b_2(theme, iconRes)
                        val entryRef = vectorCache.a.get(key) as WeakReference<*>?
                        var entry: h2.a_2? = if (entryRef != null) entryRef.get() as h2.a_2? else null
                        if (entry == null) {
                            val xmlParser = resources.getXml(iconRes)
                            // Skips events until the first START_TAG (2) or END_DOCUMENT (1). If
                            // the document ends first, there was no root element and
                            // XmlPullParserException is thrown.
                            var eventType = xmlParser.next()
                            while (eventType != 2 && eventType != 1) {
                                eventType = xmlParser.next()
                            }
                            if (eventType != 2) {
                                throw XmlPullParserException("No start tag found")
                            }
                            // Only a root tag named exactly "vector" is accepted. Any other root,
                            // such as "selector", throws IllegalArgumentException.
                            if (xmlParser.name != "vector") {
                                throw IllegalArgumentException("Only VectorDrawables and rasterized asset types are supported ex. PNG, JPG, WEBP")
                            }
                            val attrs = Xml.asAttributeSet(xmlParser)
                            // xmlReader is built around the same parser. Its b method is called
                            // after each typed-array read with that array's
                            // changingConfigurations.
                            val xmlReader = q1.a_2(xmlParser)
                            val typedArray = l3.a_2.h(
                                resources,
                                theme,
                                attrs,
                                q1.b_2.a
                            )
                            xmlReader.b(typedArray.changingConfigurations)
                            // autoMirrored is read from index 5 only when l3.a_2.e returns true
                            // for the parser and the attribute name. Otherwise it stays false.
                            val autoMirrored = if (l3.a_2.e(xmlParser, "autoMirrored")) {
                                typedArray.getBoolean(5, false)
                            } else {
                                false
                            }
                            xmlReader.b(typedArray.changingConfigurations)
                            val viewportWidthFile = xmlReader.a(
                                typedArray, "viewportWidth", 7, 0.0f
                            )
                            val viewportHeightFile = xmlReader.a(
                                typedArray, "viewportHeight", 8, 0.0f
                            )
                            // A viewport value of 0 or below, including the 0.0f default passed to
                            // xmlReader.a, throws XmlPullParserException with the typed array's
                            // position at the start of the message.
                            if (viewportWidthFile <= 0.0f) {
                                throw XmlPullParserException(
                                    typedArray.positionDescription + "<VectorGraphic> tag requires viewportWidth > 0"
                                )
                            }
                            if (viewportHeightFile <= 0.0f) {
                                throw XmlPullParserException(
                                    typedArray.positionDescription + "<VectorGraphic> tag requires viewportHeight > 0"
                                )
                            }
                            // getDimension returns pixels. These are divided by the display
                            // density further down, so 48px at density 2.0 becomes 24.
                            val defaultWidth = typedArray.getDimension(3, 0.0f)
                            xmlReader.b(typedArray.changingConfigurations)
                            val defaultHeight = typedArray.getDimension(2, 0.0f)
                            xmlReader.b(typedArray.changingConfigurations)
                            // If there is no tint value, or it is still an unresolved theme
                            // attribute (TypedValue.TYPE_ATTRIBUTE, type 2), tint falls back to
                            // v_2.g. Otherwise the defaultColor of the value returned by l3.a_2.a
                            // is passed through c0_2.b, again falling back to v_2.g when that
                            // value is null.
                            val tint = if (typedArray.hasValue(1)) {
                                val value = TypedValue()
                                typedArray.getValue(1, value)
                                if (value.type == 2) {
                                    v_2.g
                                } else {
                                    val colorTint = l3.a_2.a(typedArray, xmlParser, theme)
                                    xmlReader.b(typedArray.changingConfigurations)
                                    colorTint?.let { c0_2.b(it.defaultColor) }
                                        ?: v_2.g
                                }
                            } else {
                                v_2.g
                            }
                            // getInt returns -1 when index 6 holds no value. The mapping below
                            // turns -1 and every unlisted mode into 5, keeps 3, 5 and 9 as they
                            // are, and shifts 14, 15 and 16 to 13, 14 and 12.
                            val tintMode = typedArray.getInt(6, -1)
                            xmlReader.b(typedArray.changingConfigurations)
                            // map the Android tint mode to a blend mode
                            val blendMode = when (tintMode) {
                                3 -> 3
                                5 -> 5
                                9 -> 9
                                14 -> 13
                                15 -> 14
                                16 -> 12
                                else -> 5
                            }
                            val widthDpFile = defaultWidth / resources.displayMetrics.density
                            val heightDpFile = defaultHeight / resources.displayMetrics.density
                            // The recycle call must stay after the last read of typedArray, since
                            // a recycled TypedArray can no longer be read.
                            typedArray.recycle()
                            // stack of open groups; the first one is the root
                            val nodes = ArrayList<p1.d_2>()
                            val rootGroup = p1.d_2()
                            nodes.add(rootGroup)
                            // Counts the clip-paths opened since the last group end tag. Each
                            // clip-path pushes its own stack entry, so closing a group pops that
                            // many extra entries.
                            var clipPathCount = 0
                            // Runs until END_DOCUMENT, or until an END_TAG is seen at depth below
                            // 1. The first pass sees the root vector start tag, which matches no
                            // case in the when below.
                            while (xmlParser.eventType != 1 && (xmlParser.depth >= 1 || xmlParser.eventType != 3)) {
                                val parser = xmlReader.a
                                val pathParser: i_2 = xmlReader.c
                                val eventType2 = parser.eventType
                                if (eventType2 != 2) {
                                    if (eventType2 == 3 && "group" == parser.name) {
                                        // close the group together with the clip-paths opened inside it
                                        var indexLoop = 0
                                        // Pops clipPathCount + 1 entries, wraps each one as a
                                        // p1.g0_2 and appends it to the child list j of the new
                                        // top. For example, the stack [root, group, clipA, clipB]
                                        // with a count of 2 pops three times: clipB goes into
                                        // clipA, clipA into group, and group into root.
                                        val size = clipPathCount + 1
                                        while (indexLoop < size) {
                                            val old = nodes.removeAt(nodes.size - 1)
                                            val groupElement = nodes[nodes.size - 1]
                                            groupElement.j.add(
                                                p1.g0_2(
                                                    old.a,
                                                    old.b,
                                                    old.c,
                                                    old.d,
                                                    old.e,
                                                    old.f,
                                                    old.g,
                                                    old.h,
                                                    old.i,
                                                    old.j
                                                )
                                            )
                                            indexLoop++
                                        }
                                        clipPathCount = 0
                                    }
                                } else {
                                    // Start tags other than group, path and clip-path, including
                                    // the root vector tag, match no case and add nothing to the
                                    // tree.
                                    when (parser.name) {
                                        "group" -> {
                                            // Rotation, the pivots and the translations default to
                                            // 0, the scales to 1 and the name to "". The group is
                                            // pushed with h0_2.a in the slot that a clip-path
                                            // fills with its parsed nodes, so later paths and
                                            // clip-paths attach to it until its end tag pops it.
                                            val groupAttrs = l3.a_2.h(
                                                resources,
                                                theme,
                                                attrs,
                                                q1.b_2.b
                                            )
                                            xmlReader.b(groupAttrs.changingConfigurations)
                                            val rotation = xmlReader.a(groupAttrs, "rotation", 5, 0.0f)
                                            val pivotX0 = groupAttrs.getFloat(1, 0.0f)
                                            xmlReader.b(groupAttrs.changingConfigurations)
                                            val pivotY0 = groupAttrs.getFloat(2, 0.0f)
                                            xmlReader.b(groupAttrs.changingConfigurations)
                                            val scaleX0 = xmlReader.a(groupAttrs, "scaleX", 3, 1.0f)
                                            val scaleY0 = xmlReader.a(groupAttrs, "scaleY", 4, 1.0f)
                                            val translateX0 = xmlReader.a(groupAttrs, "translateX", 6, 0.0f)
                                            val translateY0 = xmlReader.a(groupAttrs, "translateY", 7, 0.0f)
                                            val groupName = groupAttrs.getString(0) ?: ""
                                            xmlReader.b(groupAttrs.changingConfigurations)
                                            groupAttrs.recycle()
                                            nodes.add(
                                                p1.d_2(
                                                    groupName,
                                                    rotation,
                                                    pivotX0,
                                                    pivotY0,
                                                    scaleX0,
                                                    scaleY0,
                                                    translateX0,
                                                    translateY0,
                                                    h0_2.a
                                                )
                                            )
                                        }
                                        "path" -> {
                                            val pathAttrs = l3.a_2.h(
                                                resources,
                                                theme,
                                                attrs,
                                                q1.b_2.c
                                            )
                                            xmlReader.b(pathAttrs.changingConfigurations)
                                            // pathData must exist as a raw attribute in the
                                            // Android namespace, or parsing throws. The node list
                                            // itself is parsed by i_2.f from the typed array's
                                            // index 2, and becomes h0_2.a when that string is
                                            // null.
                                            val pathData = parser.getAttributeValue(
                                                "http://schemas.android.com/apk/res/android",
                                                "pathData"
                                            )
                                            if (pathData == null) {
                                                throw IllegalArgumentException("No path data available")
                                            }
                                            val name = pathAttrs.getString(0)
                                            val pathName = name ?: ""
                                            xmlReader.b(pathAttrs.changingConfigurations)
                                            val data = pathAttrs.getString(2)
                                            xmlReader.b(pathAttrs.changingConfigurations)
                                            val pathNodes = if (data == null) h0_2.a else i_2.f(pathParser, data)
                                            val fillColor = l3.a_2.b(
                                                pathAttrs,
                                                xmlReader.a,
                                                theme,
                                                "fillColor",
                                                1
                                            )
                                            xmlReader.b(pathAttrs.changingConfigurations)
                                            val fillAlpha = xmlReader.a(
                                                pathAttrs, "fillAlpha", 12, 1.0f
                                            )
                                            val strokeLineCap = l3.a_2.c(
                                                pathAttrs,
                                                xmlReader.a,
                                                "strokeLineCap",
                                                8,
                                                -1
                                            )
                                            xmlReader.b(pathAttrs.changingConfigurations)
                                            // Line cap keeps 1 and 2 and maps every other value,
                                            // including the -1 default, to 0. Line join below
                                            // follows the same rule.
                                            val cap = when (strokeLineCap) {
                                                1 -> 1
                                                2 -> 2
                                                else -> 0
                                            }
                                            val strokeLineJoin = l3.a_2.c(
                                                pathAttrs,
                                                xmlReader.a,
                                                "strokeLineJoin",
                                                9,
                                                -1
                                            )
                                            xmlReader.b(pathAttrs.changingConfigurations)
                                            val joinLocal = when (strokeLineJoin) {
                                                1 -> 1
                                                2 -> 2
                                                else -> 0
                                            }
                                            val miterLimit = xmlReader.a(
                                                pathAttrs, "strokeMiterLimit", 10, 4.0f
                                            )
                                            val strokeColor = l3.a_2.b(
                                                pathAttrs,
                                                xmlReader.a,
                                                theme,
                                                "strokeColor",
                                                3
                                            )
                                            xmlReader.b(pathAttrs.changingConfigurations)
                                            val strokeAlphaLocal = xmlReader.a(
                                                pathAttrs, "strokeAlpha", 11, 1.0f
                                            )
                                            val strokeWidth = xmlReader.a(
                                                pathAttrs, "strokeWidth", 4, 1.0f
                                            )
                                            val trimPathEnd = xmlReader.a(
                                                pathAttrs, "trimPathEnd", 6, 1.0f
                                            )
                                            val trimPathOffset = xmlReader.a(
                                                pathAttrs, "trimPathOffset", 7, 0.0f
                                            )
                                            val trimPathStart = xmlReader.a(
                                                pathAttrs, "trimPathStart", 5, 0.0f
                                            )
                                            // fillType defaults to 0. The constructor gets 0 for 0
                                            // and 1 for any other value, so 2 also becomes 1.
                                            val fillTypeLocal = l3.a_2.c(
                                                pathAttrs,
                                                xmlReader.a,
                                                "fillType",
                                                13,
                                                0
                                            )
                                            xmlReader.b(pathAttrs.changingConfigurations)
                                            // Recycled only after the last read of pathAttrs.
                                            pathAttrs.recycle()
                                            val fillShader = fillColor.b as Shader?
                                            val fillBrush: c0_2? = if (fillShader != null || fillColor.a != 0) {
                                                if (fillShader != null) {
                                                    s_2(fillShader)
                                                } else {
                                                    q0_2(c0_2.b(fillColor.a))
                                                }
                                            } else {
                                                null
                                            }
                                            val strokeShader = strokeColor.b as Shader?
                                            val strokeBrush: c0_2? = if (strokeShader != null || strokeColor.a != 0) {
                                                if (strokeShader != null) {
                                                    s_2(strokeShader)
                                                } else {
                                                    q0_2(c0_2.b(strokeColor.a))
                                                }
                                            } else {
                                                null
                                            }
                                            // The path is added to the children of the top stack
                                            // entry, which is the innermost open group or
                                            // clip-path.
                                            val currentGroupLocal = nodes[nodes.size - 1]
                                            currentGroupLocal.j.add(
                                                k0_2(
                                                    pathName,
                                                    pathNodes,
                                                    if (fillTypeLocal == 0) 0 else 1,
                                                    fillBrush,
                                                    fillAlpha,
                                                    strokeBrush,
                                                    strokeAlphaLocal,
                                                    strokeWidth,
                                                    cap,
                                                    joinLocal,
                                                    miterLimit,
                                                    trimPathStart,
                                                    trimPathEnd,
                                                    trimPathOffset
                                                )
                                            )
                                        }
                                        "clip-path" -> {
                                            val clipAttrs = l3.a_2.h(
                                                resources,
                                                theme,
                                                attrs,
                                                q1.b_2.d
                                            )
                                            xmlReader.b(clipAttrs.changingConfigurations)
                                            val clipName = clipAttrs.getString(0) ?: ""
                                            xmlReader.b(clipAttrs.changingConfigurations)
                                            val clipData = clipAttrs.getString(1)
                                            xmlReader.b(clipAttrs.changingConfigurations)
                                            val clipNodes = if (clipData == null) h0_2.a else i_2.f(pathParser, clipData)
                                            clipAttrs.recycle()
                                            // A clip-path pushes an entry with no rotation, scale
                                            // 1 and no translation that carries the parsed clip
                                            // nodes. Later siblings in the same group therefore
                                            // nest inside it until the group's end tag pops it.
                                            nodes.add(
                                                p1.d_2(
                                                    clipName,
                                                    0.0f, 0.0f, 0.0f,
                                                    1.0f, 1.0f,
                                                    0.0f, 0.0f,
                                                    clipNodes
                                                )
                                            )
                                            clipPathCount++
                                        }
                                    }
                                }
                                // The parser advances exactly once per pass, after the current
                                // event has been handled, so a start tag and its end tag are
                                // handled on separate passes.
                                xmlParser.next()
                            }
                            // ORs the resolved value's changingConfigurations with xmlReader.b.
                            // The result is stored next to the image in the cache entry.
                            val finalConfig = configChange or xmlReader.b
                            // Entries still open after the loop, such as clip-paths directly under
                            // the root that no group end tag popped, are folded into their parents
                            // until only the root is left.
                            while (nodes.size > 1) {
                                val removed = nodes.removeAt(nodes.size - 1)
                                val groupElement = nodes[nodes.size - 1]
                                groupElement.j.add(
                                    p1.g0_2(
                                        removed.a,
                                        removed.b,
                                        removed.c,
                                        removed.d,
                                        removed.e,
                                        removed.f,
                                        removed.g,
                                        removed.h,
                                        removed.i,
                                        removed.j
                                    )
                                )
                            }
                            // The root is wrapped last, so it already holds every child that was
                            // folded in.
                            val rootPathData = p1.g0_2(
                                rootGroup.a,
                                rootGroup.b,
                                rootGroup.c,
                                rootGroup.d,
                                rootGroup.e,
                                rootGroup.f,
                                rootGroup.g,
                                rootGroup.h,
                                rootGroup.i,
                                rootGroup.j
                            )
                            // The image gets an empty name. Its sizes are the converted values
                            // from above, so a 48px by 48px vector at density 2.0 gives 24 by 24.
                            val vec = p1.e_2(
                                "",
                                widthDpFile,
                                heightDpFile,
                                viewportWidthFile,
                                viewportHeightFile,
                                rootPathData,
                                tint,
                                blendMode,
                                autoMirrored
                            )
                            entry = h2.a_2(vec, finalConfig)
                            // Stored only through a WeakReference, so this map alone does not keep
                            // the parsed image reachable.
                            vectorCache.a.put(key, WeakReference(entry))
                        }
                        // From here on the entry's image drives the painter, whether it was just
                        // parsed or came from the cache.
                        val image = entry.a
                        val density = composer.i(l1_2.h) as x2.e_2
                        val width = image.j
                        val density2 = density.x()
                        // key2 puts the bits of density.x() in the low 32 bits and image.j in the
                        // high 32 bits. For example, 2.0f (0x40000000) with 24.0f (0x41C00000)
                        // gives 0x41C0000040000000. A painter is built when composer.d(key2)
                        // returns true or the stored value equals k.a.
                        val key2 = (density2.toRawBits().toLong() and 0xffffffffL) or (width.toRawBits().toLong() shl 32)
                        val composition = composer.d(key2)
                        var cachedPainter = composer.K()
                        if (composition || cachedPainter == k.a) {
                            val builder = p1.c_2()
                            p1.b_2.a(builder, image.f)
                            val dpWidth = density.b0(image.b)
                            val dpHeight = density.b0(image.c)
                            // Puts the converted width in the high 32 bits and the height in the
                            // low 32 bits, the same layout used for viewportSize. For example, 24
                            // by 24 gives 0x41C0000041C00000.
                            val defaultSize = (dpWidth.toRawBits().toLong() shl 32) or
                                (dpHeight.toRawBits().toLong() and 0xffffffffL)
                            val width2 = image.d
                            val height2 = image.e
                            // a missing viewport falls back to the default size
                            val viewportWidth = if (width2.isNaN()) Float.fromBits((defaultSize shr 32).toInt()) else width2
                            val viewportHeight = if (height2.isNaN()) Float.fromBits((defaultSize and 0xffffffffL).toInt()) else height2
                            val viewportSize = (viewportWidth.toRawBits().toLong() shl 32) or
                                (viewportHeight.toRawBits().toLong() and 0xffffffffL)
                            val painter = j0_2(builder)
                            val vectorName = image.a
                            val tintColor = image.g
                            val tintBlend = image.h
                            // With image.g equal to 16L, no color filter is built and the painter
                            // gets null.
                            val colorFilter = if (tintColor != 16L) o_2(tintColor, tintBlend) else null
                            val autoMirror = image.i
                            // The painter's size, mirroring, filter, viewport and name are all set
                            // before the painter goes to composer.d0 and is used as the icon.
                            painter.e.setValue(i1.e_2(defaultSize))
                            painter.f.setValue(autoMirror)
                            val vectorState = painter.g
                            vectorState.g.setValue(colorFilter)
                            vectorState.i.setValue(i1.e_2(viewportSize))
                            vectorState.c = vectorName
                            composer.d0(painter)
                            cachedPainter = painter
                        }
                        iconSource = cachedPainter as j0_2
                        composer.p(false)
                    } else {
                        composer.U(-1771643000)
                        val theme = context.theme
                        // In the bitmap branch, the path, the resource id and the theme are all
                        // checked on every pass because the Boolean or does not short-circuit. The
                        // image is rebuilt when any check returns true or the stored value equals
                        // k.a.
                        val stringChanged = composer.e(iconPath) or composer.c(iconRes)
                        val invalid = composer.e(theme) or stringChanged
                        var cachedImage = composer.K()
                        if (invalid || cachedImage == k.a) {
                            try {
                                // The drawable must be a BitmapDrawable, or the cast fails. Any
                                // exception here is rethrown as androidx.fragment.app.g0_2, with
                                // the path in the message and the original exception as the cause.
                                val vectorElement = resources.getDrawable(iconRes, null)
                                val bmp = (vectorElement as BitmapDrawable).getBitmap()
                                cachedImage = g_2(bmp)
                            } catch (e: Exception) {
                                throw androidx.fragment.app.g0_2("Error attempting to load resource: $iconPath", e)
                            }
                            composer.d0(cachedImage)
                        }
                        iconSource = o1.a_2(cachedImage as g_2)
                        composer.p(false)
                    }
                    val labelRes = item.labelRes
                    val resourcesLocal = l0_2.c
                    // The label is read from Resources under key l0_2.c, and read a second time
                    // the same way for the text below.
                    val label = (composer.i(resourcesLocal) as Resources).getString(labelRes)
                    val iconTint: Long
                    // A selected item uses field a of the theme value's colour group, and an
                    // unselected item uses field q. The text colour below repeats the same choice.
                    if (currentIndex == item.index) {
                        composer.U(2141560557)
                        iconTint = (composer.i(i0.k.a) as i0.g_2).a.a
                        composer.p(false)
                    } else {
                        composer.U(2141563471)
                        iconTint = (composer.i(i0.k.a) as i0.g_2).a.q
                        composer.p(false)
                    }
                    // The icon is passed to i0.f_2.a with the label as the second argument and
                    // iconTint as the fourth.
                    i0.f_2.a(iconSource, label, null, iconTint, composer, 8)
                    val labelRes2 = item.labelRes
                    val label2 = (composer.i(resourcesLocal) as Resources).getString(labelRes2)
                    val themeLocal = i0.k.a
                    val textStyle = (composer.i(themeLocal) as i0.g_2).b.o
                    val textColor: Long
                    if (currentIndex == item.index) {
                        composer.U(2141573293)
                        textColor = (composer.i(themeLocal) as i0.g_2).a.a
                        composer.p(false)
                    } else {
                        composer.U(2141576207)
                        textColor = (composer.i(themeLocal) as i0.g_2).a.q
                        composer.p(false)
                    }
                    // The label text is drawn with the style from field b.o of the theme value and
                    // the colour chosen above. All the other arguments are fixed constants.
                    i0.t_2.b(
                        label2,
                        null,
                        textColor,
                        0L,
                        0L,
                        0L,
                        2,
                        false,
                        1,
                        0,
                        textStyle,
                        composer,
                        0
                    )
                } else {
                    // When composer.N returns false, nothing for this item is drawn on this pass.
                    composer.Q()
                }
            }
        }
        // Every kind ends here, and Unit is the only result invoke returns.
        return Unit
    }
}
