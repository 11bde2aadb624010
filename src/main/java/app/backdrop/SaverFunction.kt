/*
 * Packs many two-argument callbacks into one class whose kind picks the branch. Kind 0 runs a
 * block on a draw scope, and kind 1 does nothing. Kinds 2 to 8 forward both arguments to static
 * helpers, and kinds 9 and 10 run the same composer check. Kinds 11 and up turn a value into its
 * parts: either a single field, or a list whose nested entries go through a0_2.a with a saver and
 * the scope. Kind 26, kind 28 and the default return false for particular values.
 */
package app.backdrop

import j1.n0_2
import j1.v_2

import kotlin.coroutines.CombinedContext
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineContextKt
import kotlinx.coroutines.debug.internal.ConcurrentWeakMap
import kotlinx.coroutines.flow.internal.SafeCollector

import m0.g0_2

import m2.a0_2
import m2.i0_2
import m2.z_2

import w2.q
import w2.r_2

import x2.p_2

/** Two-argument callbacks, selected by [kind]. */
class SaverFunction(val kind: Int) : Function2<Any?, Any?, Any?> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(p0: Any?, p1: Any?): Any? {
    return when (kind) {
      0 -> {
        val drawScope = p0 as l1.d_2
        val block = p1 as Function1<l1.d_2, *>
        block.invoke(drawScope)
        Unit
      }
      // no-op callback
      1 -> Unit
      2 -> CombinedContext.c(p0 as String, p1 as CoroutineContext.Element)
      3 -> CoroutineContext.DefaultImpls.a(p0 as CoroutineContext, p1 as CoroutineContext.Element)
      4 -> CoroutineContextKt.c(p0 as Boolean, p1 as CoroutineContext.Element)
      5 -> CoroutineContextKt.b(p0 as CoroutineContext, p1 as CoroutineContext.Element)
      6 -> ConcurrentWeakMap.a(p0, p1)
      7 -> ConcurrentWeakMap.b(p0, p1)
      8 -> SafeCollector.a(p0 as Int, p1 as CoroutineContext.Element)
      9 -> {
        val composer = p0 as g0_2
        val changed = p1 as Int
        // Bit 0 of changed is passed on, and the second argument is false only when the low two
        // bits equal 2. For changed = 6 that gives 0 and false. Q runs only when N returns false.
        if (!composer.N(changed and 1, (changed and 3) != 2)) {
          composer.Q()
        }
        Unit
      }
      10 -> {
        val composer = p0 as g0_2
        val changed = p1 as Int
        // Same check as kind 9.
        if (!composer.N(changed and 1, (changed and 3) != 2)) {
          composer.Q()
        }
        Unit
      }
      11 -> {
        val scope = p0 as z0.a_2
        val value = p1 as m2.e_2
        arrayListOf<Any?>(value.e, a0_2.a(value.c, a0_2.a, scope))
      }
      12 -> (p1 as w2.l_2).a
      13 -> {
        val value = p1 as q
        arrayListOf(value.a, value.b)
      }
      14 -> {
        val scope = p0 as z0.a_2
        val value = p1 as r_2
        val saver: z_2 = a0_2.v
        arrayListOf<Any?>(
          a0_2.a(p_2(value.a), saver, scope),
          a0_2.a(p_2(value.b), saver, scope),
        )
      }
      15 -> (p1 as p2.l_2).c
      16 -> {
        val scope = p0 as z0.a_2
        val value = p1 as m2.j_2
        arrayListOf<Any?>(value.a, a0_2.a(value.b, a0_2.i, scope))
      }
      17 -> (p1 as w2.a_2).a
      18 -> {
        val scope = p0 as z0.a_2
        val list = p1 as List<*>
        // The result is sized to the list and keeps its order, with one saved entry per element;
        // an empty list gives an empty result.
        val result = ArrayList<Any?>(list.size)
        val size = list.size
        for (i in 0 until size) {
          result.add(a0_2.a(list[i] as m2.c_2, a0_2.b, scope))
        }
        result
      }
      19 -> {
        val range = p1 as i0_2
        // The packed long splits into its high and low 32-bit halves; for a = (3 shl 32) or 7 the
        // list is [3, 7].
        arrayListOf((range.a shr 32).toInt(), (range.a and 0xffffffffL).toInt())
      }
      20 -> {
        val scope = p0 as z0.a_2
        val shadow = p1 as n0_2
        arrayListOf<Any?>(
          a0_2.a(v_2(shadow.a), a0_2.p, scope),
          a0_2.a(i1.b_2(shadow.b), a0_2.x, scope),
          shadow.c,
        )
      }
      21 -> (p1 as w2.k).a
      22 -> (p1 as w2.m_2).a
      23 -> (p1 as w2.d_2).a
      24 -> (p1 as p2.j_2).a
      25 -> (p1 as p2.k).a
      26 -> {
        val scope = p0 as z0.a_2
        val value = p1 as p_2?
        if (value != null && p_2.a(value.a, p_2.c)) {
          false
        } else {
          val packed = value!!.a
          arrayListOf<Any?>(p_2.c(packed), a0_2.a(x2.q(p_2.b(packed)), a0_2.w, scope))
        }
      }
      27 -> {
        val scope = p0 as z0.a_2
        val value = p1 as m2.i_2
        arrayListOf<Any?>(value.a, a0_2.a(value.b, a0_2.i, scope))
      }
      28 -> {
        val type = (p1 as x2.q).a
        // Only these two values map to 0 and 1; every other value gives false.
        if (x2.q.a(type, 8589934592L)) {
          0
        } else if (x2.q.a(type, 4294967296L)) {
          1
        } else {
          false
        }
      }
      else -> {
        val offset = p1 as i1.b_2?
        if (offset != null && i1.b_2.a(offset.a, 9205357640488583168L)) {
          false
        } else {
          arrayListOf(
            Float.fromBits((offset!!.a shr 32).toInt()),
            Float.fromBits((offset.a and 0xffffffffL).toInt()),
          )
        }
      }
    }
  }
}
