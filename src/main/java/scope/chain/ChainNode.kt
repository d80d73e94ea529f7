package scope.chain

import app.viewmodel3.Scope
import app.viewmodel3.ScopeAware
import app.viewmodel3.ScopeEntry
import app.viewmodel3.ScopeKey
import app.rotary.b_2

class ChainNode<T : ChainValue>(
    val predicate: ((b_2) -> Boolean)?,
    private val key: ScopeKey<ChainNode<T>>
) : ScopeEntry, ScopeAware {
    override fun getKey() = key
    override fun getValue() = this

    var parent: ChainNode<T>? = null

    override fun onScopeAttached(scope: Scope) {
        parent = scope.get(key)
    }

    // Asks this node first (a node without a predicate defers), then walks up the parent chain.
    fun accepts(event: b_2): Boolean {
        if (predicate?.invoke(event) == true) return true
        return parent?.accepts(event) ?: false
    }

    fun acceptsAncestor(event: b_2): Boolean {
        return parent?.accepts(event) ?: false
    }
}
