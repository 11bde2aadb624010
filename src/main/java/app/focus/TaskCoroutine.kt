/*
 * Packs many unrelated suspend actions into one callable. The constructor tag picks a branch, and
 * first and second are cast to the types that branch expects. The receiver argument supplies the
 * coroutine scope, list scope or flow scope for tags 4, 6 and 8. A value of the wrong type for the
 * chosen tag fails with ClassCastException only when invoke runs.
 */
package app.focus

import android.net.Uri
import android.view.View
import animation.AnimatedValue
import com.dornevan.R
import app.animation.ActionThunk
import app.animation.AnimateSequenceJob
import app.animation.DragController
import controls.FlowStep
import app.animation.GlowEffect
import dispatch.Dispatcher
import dispatch.Request
import entries.Entry
import flows.Coroutines
import geometry.Bounds
import geometry.PackedOffset
import importing.ImportSource
import input.PointerEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import platform.StateCollector
import platform.StateReceiver
import platform.ViewCompositions
import reader.ReadHolder
import runtime.SnapshotBlock
import runtime.ViewOwner
import store.ChannelConsumer
import store.FlowPredicate
import store.FlowScope
import store.Group
import store.ListItems
import store.ListScope
import store.Payload
import java.util.concurrent.atomic.AtomicInteger

/** Suspend task whose work is chosen by [tag]; [first] and [second] are its inputs. */
class TaskCoroutine(
    private val first: Any?,
    private val second: Any?,
    private val tag: Int
) : suspend (Any?) -> Any? {

    /**
     * Leaves first null, so it suits only tags whose branch never reads first: 4, 6, 7 and 8.
     */
    constructor(second: Any?, tag: Int) : this(null, second, tag)

    /**
     * Fixes tag 5, which calls function with the payload's value and returns whatever it returns.
     */
    constructor(function: suspend (Any?) -> Any?, payload: Payload) : this(function, payload, 5)

    override suspend fun invoke(receiver: Any?): Any? {
        return when (tag) {
            0 -> {
                Coroutines.collectInto(first as BoundsFlow, BoundsCollector(second as Bounds, 0))
                Unit
            }
            1 -> (first as ReadHolder).factory.build(second as Entry)
            // Collecting a StateFlow never completes normally, so this branch suspends until its
            // coroutine is cancelled.
            2 -> (first as StateFlow<*>).collect(StateCollector(second as StateReceiver, 0))
            3 -> {
                val owner = first as ViewOwner
                val view = second as View
                try {
                    // Suspends until the owner's state flow emits a value that the predicate
                    // accepts.
                    owner.stateFlow.first(FlowPredicate(2, null, 1))
                } finally {
                    // Drop the composition context tag only if it still points at this owner
                    if (ViewCompositions.contextOf(view) === owner) {
                        // Inside finally, so the tag is cleared even when the wait is cancelled.
                        // The identity check keeps a tag set by some other owner.
                        view.setTag(R.id.androidx_compose_ui_view_composition_context, null)
                    }
                }
                Unit
            }
            4 -> {
                ListItems.runAll(second as List<*>, receiver as ListScope)
                Unit
            }
            5 -> (first as suspend (Any?) -> Any?).invoke((second as Payload).value)
            6 -> {
                Group.process(second as Group, receiver as FlowScope)
                Unit
            }
            7 -> {
                val consumer = second as ChannelConsumer
                // Throws IllegalStateException unless count is positive. Starting from 0,
                // decrementAndGet would go negative and never reach 0, so the loop would not stop.
                check((consumer.counter.count as AtomicInteger).get() > 0)
                // Handle queued messages until the pending count drops to zero
                do {
                    // Throws CancellationException before each receive once the scope is
                    // cancelled. With count 3, three messages are handled, then the loop ends.
                    consumer.scope.ensureActive()
                    val handler = consumer.handler
                    val message = consumer.channel.receive()
                    handler(message)
                } while ((consumer.counter.count as AtomicInteger).decrementAndGet() != 0)
                Unit
            }
            8 -> {
                val scope = receiver as CoroutineScope
                val controller = second as DragController
                val range = controller.range
                // Waits for the next frame before comparing the current value to the target.
                awaitFrame()
                // The settle wait below is skipped when the value already equals the target.
                if (controller.currentValue() != (controller.target.state.value as Number).toFloat()) {
                    // The threshold is 2.5% of the range span, so a range of 0..200 gives 5.
                    val threshold = ((range.endInclusive as Number).toFloat()
                            - (range.start as Number).toFloat()) * 0.025f
                    val values = flow(SnapshotBlock(ActionThunk(controller, 1), null))
                    // Suspends until FlowStep emits its first value from the snapshot-driven flow.
                    FlowStep(values, controller, threshold).first()
                }
                // The three jobs run concurrently in the caller's scope. invoke returns without
                // waiting for them.
                scope.launch(block = AnimateSequenceJob(controller, null, 4))
                scope.launch(block = AnimateSequenceJob(controller, null, 5))
                scope.launch(block = AnimateSequenceJob(controller, null, 6))
                Unit
            }
            9 -> {
                (first as GlowEffect).animation.moveTo(PackedOffset((second as PointerEvent).position))
                Unit
            }
            10 -> {
                val animated = first as AnimatedValue
                val current = (animated.current() as Number).toFloat()
                // The upper 32 bits of the packed offset hold the x coordinate
                animated.moveTo(Float.fromBits(((second as PackedOffset).packed shr 32).toInt()) + current)
                Unit
            }
            11 -> {
                (first as Dispatcher).dispatch(second as Request)
                Unit
            }
            12 -> {
                (first as Dispatcher).dispatch(second as Request)
                Unit
            }
            else -> {
                (first as ImportSource).repository.importFrom(second as Uri)
                Unit
            }
        }
    }
}
