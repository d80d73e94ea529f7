/*
 * Wraps a supplier of default values in a LazyDefault.
 */
package app.viewmodel3

/** 用默认值工厂创建 [LazyDefault]。 */
fun <T> lazyDefaultOf(defaultFactory: () -> T): LazyDefault<T> {
    return LazyDefault(defaultFactory)
}
