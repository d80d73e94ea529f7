/*
 * Factory whose create() builds a new BigoInterstitialLoader on every call, without caching.
 */
package app.tasks2;

import adloader.AdLoader;
import adloader.AdLoaderFactory;

public final class LoaderFactoryD implements AdLoaderFactory {
    @Override
    public final AdLoader create() {
        return new BigoInterstitialLoader();
    }
}
