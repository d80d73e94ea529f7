/*
 * Factory whose create() builds a new BigoRewardedLoader on every call, without caching.
 */
package app.tasks2;

import adloader.AdLoader;
import adloader.AdLoaderFactory;

public final class LoaderFactoryE implements AdLoaderFactory {
    @Override
    public final AdLoader create() {
        return new BigoRewardedLoader();
    }
}
