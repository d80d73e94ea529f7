/*
 * Adapts an untyped getValue to a typed get through an unchecked cast; a null value passes through
 * unchanged.
 */
package provider;

import org.jetbrains.annotations.Nullable;

public interface ValueProvider<T> {
    @Nullable
    Object getValue();

    @SuppressWarnings("unchecked")
    default T get() {
        return (T) getValue();
    }
}
