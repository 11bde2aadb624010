/*
 * Serves as a SavedStateProvider in one of two modes chosen by the constructor. Mode 0 wraps an
 * AppCompatActivity, and mode 1 keeps an ordered set of class names and registers itself with the
 * given registry at once. saveState branches on the mode, and the type of holder depends on it.
 */
package androidx.appcompat.app

import android.os.Bundle

import androidx.core.os.bundleOf

import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistry.SavedStateProvider

import kotlin.Pair

class RestarterSavedStateProvider : SavedStateProvider {
    val mode: Int
    val holder: Any

    constructor(owner: AppCompatActivity) {
        mode = 0
        holder = owner
    }

    constructor(registry: SavedStateRegistry) {
        mode = 1
        holder = LinkedHashSet<String>()
        // Registration happens inside the constructor, so the registry can call saveState as soon
        // as it saves state.
        registry.registerSavedStateProvider("androidx.savedstate.Restarter", this)
    }

    public override fun saveState(): Bundle {
        when (mode) {
            0 -> {
                val bundle = Bundle()
                (holder as AppCompatActivity).getDelegate()
                return bundle
            }
            else -> {
                // The map is always empty, so pairs is empty and the bundle starts with no
                // entries.
                val pairs: Array<Pair<String, Any?>>
                val emptyMap = emptyMap<String, Any?>()
                if (emptyMap.isEmpty()) {
                    pairs = arrayOf()
                } else {
                    val array = ArrayList<Pair<String, Any?>>(emptyMap.size)

                    for ((key, value) in emptyMap) {
                        array.add(key to value)
                    }
                    pairs = array.toTypedArray()
                }
                val bundle = bundleOf(*pairs.copyOf())
                val classes: List<String> = (holder as LinkedHashSet<String>).toList()
                // The names keep the set's insertion order, and since toList may not yield an
                // ArrayList, one is built when needed.
                bundle.putStringArrayList("classes_to_restore",
                    if (classes is ArrayList<String>) classes else ArrayList(classes))
                return bundle
            }
        }
    }
}
