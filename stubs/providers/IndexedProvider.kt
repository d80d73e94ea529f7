// Stand-in for a renamed Moloco service locator provider chosen by number (app/listeners/InitLambda 1 makes it lazy);
// what it provides can't be read from its callers: nothing.
package providers

class IndexedProvider(val index: Int) : () -> Any? {
    override fun invoke(): Any? = null
}
