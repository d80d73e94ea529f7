/*
 * Factory whose create() builds a new AnimationEndListener on every call, without caching.
 */
package app.tasks2;

import adloader.AdLoader;
import adloader.AdLoaderFactory;

public final class LoaderFactoryG implements AdLoaderFactory {
    @Override
    public final AdLoader create() {
        return new AnimationEndListener();
    }
}
