/*
 * Acts as one function type shared by many callers, and kind picks which branch runs. Each branch
 * casts target and extra to the values it captured and uses receiver as the call's argument. Most
 * branches return Unit, while kinds 5, 6, 7 and 12 return what their helper returns.
 */
package app.backdrop

import a2.e0_2
import a2.f0_2

import app.layer.LayerRecordingNode
import app.ui.glassbar.ColorTabBar

import c2.n0_2

import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture

import kotlin.jvm.internal.Ref
import kotlin.sequences.`SequencesKt___SequencesKt$minus$1`

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.android.HandlerContext
import kotlinx.coroutines.android.`HandlerContext$scheduleResumeAfterDelay$$inlined$Runnable$1`
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.future.FutureKt

import m0.a1_2
import m0.a2_2
import m0.i1_2
import m0.p_2
import m0.v_2
import m0.w1_2
import m0.x0_2

import okhttp3.internal.cache.DiskLruCache

import u.m0_2
import u.w0_2

class DispatchLambda(
    val kind: Int,
    val target: Any?,
    val extra: Any?,
) : (Any?) -> Any? {

    /**
     * Builds the kind 2 placement for a c0.f0_2 node.
     */
    constructor(node: c0.f0_2, placeable: f0_2) : this(2, placeable, node)

    override fun invoke(receiver: Any?): Any? = when (kind) {
        0 -> {
            // Places the measured child with the node's backdrop layer block.
            val p = target as f0_2
            val node = extra as BackdropModifierNode
            val lambda = node.backdropLayerBlock
            val scope = receiver as e0_2
            e0_2.e(scope, p)

            // Places the child with node.backdropLayerBlock as its layer block.
            p.v0(x2.k.c(0L, p.o), 0f, lambda)
            Unit
        }

        1 -> {
            val density = target as x2.e_2
            @Suppress("UNCHECKED_CAST")
            val block = extra as (l1.d_2) -> Unit
            val scope = receiver as l1.d_2
            // The previous density is restored in finally, so a throwing block cannot leave the
            // scope with the temporary density.
            val old = scope.d0().w()
            scope.d0().P(density)
            try {
                block(scope)
            } finally {
                scope.d0().P(old)
            }
            Unit
        }

        2 -> {
            val node = extra as c0.f0_2
            val p = target as f0_2
            val scope = receiver as e0_2
            // node.F chooses between e0_2.D and e0_2.y, and both get the same offsets from
            // g0(node.B) and g0(node.C).
            if (node.F) {
                e0_2.D(
                    scope,
                    p,
                    scope.g0(node.B),
                    scope.g0(node.C),
                )
            } else {
                e0_2.y(
                    scope,
                    p,
                    scope.g0(node.B),
                    scope.g0(node.C),
                )
            }
            Unit
        }

        3 -> {
            val node = target as LayerRecordingNode
            val scope = extra as n0_2
            node.backdrop.onDraw.invoke(scope)
            Unit
        }

        4 -> {
            val node = target as ColorTabBar
            val selectedTab = extra as i1_2
            val index = receiver as Int
            // The selected tab is stored before the optional listener runs, so the listener
            // already sees the new index.
            selectedTab.h(index)
            val listener = node.onTabSelectedListener
            listener?.accept(index)
            Unit
        }

        5 -> {
            `SequencesKt___SequencesKt$minus$1`.a(
                target as Ref.BooleanRef,
                extra,
                receiver,
            )
        }

        6 -> {
            HandlerContext.l(
                target as HandlerContext,
                extra as `HandlerContext$scheduleResumeAfterDelay$$inlined$Runnable$1`,
                receiver as Throwable?,
            )
        }

        7 -> {
            val future = target as CompletableFuture<*>
            FutureKt.b(
                future,
                extra as Deferred<*>,
                receiver as Throwable?,
            )
        }

        8 -> {
            val listener = target as a1_2
            listener.i.add(
                x0_2(extra as SendChannel<*>, receiver),
            )
            Unit
        }

        9 -> {
            @Suppress("UNCHECKED_CAST")
            val keys = target as Set<Any?>
            val listener = extra as a1_2
            // Receivers that are not in keys are ignored. An entry holds either one channel or an
            // m0_2 of channels, and each channel goes to pool.d.
            if (keys.contains(receiver)) {
                val map = listener.e
                val pool = listener.j
                val entry = map.d(receiver)
                if (entry != null) {
                    if (entry is m0_2) {
                        // Walks the occupied slots of each 8-slot metadata group.
                        val buffer: w0_2 = entry
                        val elements = buffer.b
                        val metadata = buffer.a
                        var bitsIndex = 0
                        val bitsLast = metadata.size - 2
                        if (bitsLast >= 0) {
                            while (true) {
                                var bits = metadata[bitsIndex]
                                if ((
                                    (bits.inv() shl 7)
                                        and bits and -9187201950435737472L
                                    ) != -9187201950435737472L
                                ) {
                                    // The count is 8 for every group except the last, which scans
                                    // 7. For example, with bitsLast 1: at bitsIndex 0 the
                                    // difference is -1, whose inverse is 0, so the count is 8. At
                                    // bitsIndex 1 the difference is 0, whose inverse is -1, so the
                                    // count is 8 - 1 = 7, and the loop ends.
                                    val i = 8 - (bitsIndex - bitsLast).inv().ushr(31)
                                    var idx = 0
                                    while (idx < i) {
                                        // A low byte below 128 marks a slot whose element is
                                        // passed to pool.d.
                                        if ((bits and 255L) < 128L) {
                                            pool.d(
                                                elements[(bitsIndex shl 3) + idx] as SendChannel<*>,
                                            )
                                        }
                                        bits = bits shr 8
                                        idx++
                                    }
                                    if (i != 8) {
                                        break
                                    }
                                }
                                if (bitsIndex == bitsLast) {
                                    break
                                }
                                bitsIndex++
                            }
                        }
                    } else {
                        pool.d(entry as SendChannel<*>)
                    }
                }
            }
            Unit
        }

        10 -> {
            val stateNode = target as v_2
            (stateNode as p_2).v(receiver)
            (extra as m0_2?)?.d(receiver)
            Unit
        }

        11 -> {
            val state = target as a2_2
            val rootException = extra as Throwable?
            val secondaryException = receiver as Throwable?
            synchronized(state.c) {
                // The secondary exception is added as suppressed to the root, unless it is a
                // CancellationException. With no root the result is null even if a secondary
                // exists. For example, root IOException with secondary IllegalStateException gives
                // the IOException carrying one suppressed exception.
                val mergedException = if (rootException != null) {
                    if (secondaryException != null) {
                        val throwable = if (
                            secondaryException is CancellationException
                        ) {
                            null
                        } else {
                            secondaryException
                        }
                        throwable?.let { rootException.addSuppressed(it) }
                    }
                    rootException
                } else {
                    null
                }
                state.e = mergedException
                // The state is marked ShutDown under the same lock as the exception.
                state.u_3.value = w1_2.ShutDown
            }
            Unit
        }

        12 -> {
            val diskLruCache = target as DiskLruCache
            DiskLruCache.Editor.a(
                diskLruCache,
                extra as DiskLruCache.Editor,
                receiver as IOException?,
            )
        }

        13 -> {
            val owner = target as a0.c_2
            val request = extra as a0.a_2
            owner.b(request)
            Unit
        }

        else -> {
            // Every kind outside 0 to 13, such as 14 or -1, lands here and needs an a0.b_2
            // request.
            val owner = target as a0.c_2
            val request = extra as a0.b_2
            owner.b(request)
            Unit
        }
    }
}
