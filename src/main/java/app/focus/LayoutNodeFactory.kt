/*
 * Node type whose create builds a new DismissClickListener each time, with a no-op update and
 * identity-based equality.
 */
package app.focus

import layout.NodeType

internal object LayoutNodeFactory : NodeType<DismissClickListener>() {

    override fun create(): DismissClickListener {
        return DismissClickListener()
    }

    override fun update(node: DismissClickListener) {}

    override fun hashCode(): Int {
        return -1929324230
    }

    override fun equals(other: Any?): Boolean {
        return this === other
    }

}
