/*
 * Factory whose create() builds a new BigoNativeLoader on every call, without caching.
 */
package app.tasks2;

import adloader.AdLoader;
import adloader.AdLoaderFactory;

public final class LoaderFactoryF implements AdLoaderFactory {
    @Override
    public final AdLoader create() {
        return new BigoNativeLoader();
    }
}
