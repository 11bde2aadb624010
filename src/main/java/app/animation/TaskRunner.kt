/*
 * Runs one of several unrelated actions chosen by kind. It takes three untyped inputs and casts
 * them to the types that action needs, so the caller must pass matching types or the casts throw.
 * Kind 0 maps a ratio through an eased cubic curve to an offset, and kind 1 runs composer.B with
 * swapped state. Kinds 2 and 3 forward to static OkHttp helpers, and kind 4 builds a list from
 * b1.c_2.a and trace.d. Any other kind updates a shared atomic counter. Kinds that only cause
 * effects return Unit.
 */
package app.animation

import kotlin.jvm.internal.Ref
import okhttp3.Address
import okhttp3.CertificatePinner
import okhttp3.Handshake
import okhttp3.internal.connection.ConnectPlan
import q0.h0_2

class TaskRunner(val target: Any?, val state: Any?, val extra: Any?, val kind: Int) : () -> Any? {

    /**
     * Builds a kind 1 runner from composer, changes and group; owner is accepted but not kept.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(composer: m0.g0_2, changes: q0.a_2, group: p0.g_2, owner: m0.w0_2) :
        this(composer, changes, group, 1)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val animatable = target as w.d_2<*, *>
                val densityScope = state as x2.e_2
                val offsetState = extra as m0.h1_2
                // A zero divisor returns 0 rather than dividing. Otherwise the ratio of c() to g()
                // is clamped to [-1, 1], and its sign sets the direction of maxOffset.
                if (offsetState.g() == 0f) return 0f
                val progress = ((animatable.c() as Number).toFloat() / offsetState.g()).coerceIn(-1f, 1f)
                val maxOffset = densityScope.b0(4)
                val signedOffset = Math.signum(progress) * maxOffset
                val easing = w.q.a
                // Example: c() 30 and g() 60 give amount 0.5, which is eased and then scaled by
                // maxOffset. The easing runs only strictly between 0 and 1, so ratios of 0 and 1
                // pass through unchanged.
                var amount = Math.abs(progress)
                if (amount > 0f && amount < 1f) {
                    // Keeps a root only when it lies in [0, 1], allowing for rounding error
                    fun rootInRange(root: Float): Float {
                        val clamped = root.coerceIn(0f, 1f)
                        return if (Math.abs(clamped - root) > 1.05e-06f) Float.NaN else clamped
                    }

                    // Solve the x polynomial of the easing curve for the curve parameter
                    val x = Math.max(amount, 1.1920929e-07f)
                    val p0 = 0f - x
                    val p1 = easing.a - x
                    val p2 = easing.c - x
                    // constant, linear, quadratic and cubic are that polynomial's power-basis
                    // coefficients, derived from the four shifted points.
                    val constant = p0.toDouble()
                    val quadratic = (constant - p1 * 2.0 + p2) * 3.0
                    val linear = (p1 - p0) * 3.0
                    val cubic = (p1 - p2) * 3.0 + -p0 + (1f - x)
                    var t = Float.NaN
                    // Near-zero leading coefficients lower the degree: the code uses the linear
                    // root when only the linear term is left, or the quadratic formula when only
                    // the cubic term vanishes. If every term vanishes, nothing is found and the
                    // exception below is reached.
                    if (Math.abs(cubic) < 1e-07) {
                        if (Math.abs(quadratic) < 1e-07) {
                            if (!(Math.abs(linear) < 1e-07)) {
                                t = rootInRange((-constant / linear).toFloat())
                            }
                        } else {
                            val sqrt = Math.sqrt(linear * linear - 4.0 * quadratic * constant)
                            val denominator = quadratic * 2.0
                            t = rootInRange(((sqrt - linear) / denominator).toFloat())
                            if (t.isNaN()) {
                                t = rootInRange(((-linear - sqrt) / denominator).toFloat())
                            }
                        }
                    } else {
                        // Dividing by the cubic coefficient normalises the equation. q and r build
                        // the discriminant, whose sign selects three real roots, a repeated root,
                        // or one real root.
                        val scaledQuadratic = quadratic / cubic
                        val scaledLinear = linear / cubic
                        val q = (scaledLinear * 3.0 - scaledQuadratic * scaledQuadratic) / 9.0
                        val r = (constant / cubic * 27.0 +
                            (2.0 * scaledQuadratic * scaledQuadratic * scaledQuadratic -
                                9.0 * scaledQuadratic * scaledLinear)) / 54.0
                        val qCubed = q * (q * q)
                        val discriminant = r * r + qCubed
                        val shift = scaledQuadratic / 3.0
                        // Three real roots: candidates with different angle offsets are tried in
                        // turn, and the first that lies in [0, 1] is kept.
                        if (discriminant < 0.0) {
                            val sqrt = Math.sqrt(-qCubed)
                            val angle = Math.acos((-r / sqrt).coerceIn(-1.0, 1.0))
                            val amplitude = (w7.d_2.d(sqrt.toFloat()) * 2.0f).toDouble()
                            t = rootInRange((Math.cos(angle / 3.0) * amplitude - shift).toFloat())
                            if (t.isNaN()) {
                                t = rootInRange(
                                    (Math.cos((6.283185307179586 + angle) / 3.0) * amplitude - shift).toFloat()
                                )
                            }
                            if (t.isNaN()) {
                                t = rootInRange(
                                    (Math.cos((angle + 12.566370614359172) / 3.0) * amplitude - shift).toFloat()
                                )
                            }
                        } else if (discriminant == 0.0) {
                            val root = -w7.d_2.d(r.toFloat())
                            val shiftValue = shift.toFloat()
                            t = rootInRange(root * 2.0f - shiftValue)
                            if (t.isNaN()) {
                                t = rootInRange(-root - shiftValue)
                            }
                        } else {
                            // One real root, formed from the terms on either side of the square
                            // root, minus shift.
                            val sqrt = Math.sqrt(discriminant)
                            t = rootInRange(
                                (w7.d_2.d((-r + sqrt).toFloat()) - w7.d_2.d((r + sqrt).toFloat()) - shift).toFloat()
                            )
                        }
                    }
                    // This is reached only when no candidate fell in [0, 1] within the tolerance.
                    // The message lists all four control values.
                    if (t.isNaN()) {
                        throw IllegalArgumentException(
                            "The cubic curve with parameters (${easing.a}, ${easing.b}, ${easing.c}, ${easing.d}) has no solution at $amount"
                        )
                    }
                    // Evaluates the curve's y at t, with y control values b and d and endpoints 0
                    // and 1, and then clamps the result to [e, f].
                    val curveY = (((easing.b - easing.d + 0.33333334f) * t + (easing.d - easing.b * 2.0f)) * t +
                        easing.b) * 3.0f * t
                    amount = curveY.coerceAtLeast(easing.e).coerceAtMost(easing.f)
                }
                // Example: an eased amount of 0.6 with maxOffset 8 and negative progress gives
                // -4.8.
                return amount * signedOffset
            }
            1 -> {
                val composer = target as m0.g0_2
                val changes = state as q0.a_2
                val group = extra as p0.g_2
                // Each swapped field is put back in a finally block, innermost first, so the saved
                // values return even when composer.B throws.
                val writer = composer.M
                val previous = writer.b
                try {
                    writer.b = changes
                    val previousHoisted = composer.G
                    val savedCounts = composer.o
                    val savedUpdates = composer.v_3
                    // o and v_3 are cleared for the call, and writer.e is held false while
                    // composer.B runs.
                    composer.o = null
                    composer.v_3 = null
                    try {
                        composer.G = group
                        val previousEnabled = writer.e
                        try {
                            writer.e = false
                            composer.B(null, null)
                        } finally {
                            writer.e = previousEnabled
                        }
                    } finally {
                        composer.G = previousHoisted
                        composer.o = savedCounts
                        composer.v_3 = savedUpdates
                    }
                } finally {
                    writer.b = previous
                }
                return Unit
            }
            // Kinds 2 and 3 only cast their inputs and return what the library helper returns.
            2 -> return CertificatePinner.a(target as CertificatePinner, state as List<*>, extra as String)
            3 -> return ConnectPlan.a(target as CertificatePinner, state as Handshake, extra as Address)
            4 -> {
                val anchor = target as p0.b_2?
                val writer = state as p0.l_2
                val trace = extra as h0_2
                // With an anchor, writer.a receives the anchor's c() position relative to writer.t
                // before frames are collected. Without an anchor, this step is skipped.
                if (anchor != null) writer.a(writer.c(anchor) - writer.t)
                val frames = b1.c_2.a(writer, null, writer.t, null)
                // groupOffset is the c field of the last frame, or null when frames is empty.
                val groupOffset = (frames.lastOrNull() as b1.d_2?)?.c
                var extraFrames: List<*> = trace.d(groupOffset)
                // When there is an offset and trace.d returned entries, the first entry is rebuilt
                // with groupOffset as its third value, keeping its a and b. The rest stay
                // unchanged.
                if (groupOffset != null && extraFrames.isNotEmpty()) {
                    val firstFrame = extraFrames.first() as b1.d_2
                    val rest = extraFrames.drop(1)
                    val sourceInfo = firstFrame.a
                    val location = firstFrame.b
                    extraFrames = listOf(b1.d_2(sourceInfo, location, groupOffset)) + rest
                }
                // The result lists the collected frames before the trace entries, paired with
                // trace.g().
                return b1.a_2(frames + extraFrames, trace.g())
            }
            else -> {
                val handle = target as w0.b_2
                val registry = state as w0.c_2
                val ref = extra as Ref.IntRef
                // handle.a() runs before the counter is touched.
                handle.a()
                val counter = registry.c
                val element = ref.element
                // Decrement only while bits 27..30 still hold the expected value
                while (true) {
                    val current = counter.get()
                    // Example: with element 3, a value of (3 shl 27) or 5 becomes (3 shl 27) or 4.
                    // With any other bits the same value is written back, so the loop ends with no
                    // change. A failed compareAndSet means the counter changed in between, so it
                    // is re-read.
                    val updated = if ((current ushr 27 and 0xf) == element) current - 1 else current
                    if (counter.compareAndSet(current, updated)) break
                }
                return Unit
            }
        }
    }
}
