/*
 * Factory whose create() builds a new ChildBox on every call, without caching.
 */
package app.tasks2;

import adloader.AdLoader;
import adloader.AdLoaderFactory;

public final class LoaderFactoryC implements AdLoaderFactory {
    @Override
    public final AdLoader create() {
        return new ChildBox();
    }
}
