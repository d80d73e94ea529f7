/*
 * Factory whose create() builds a new PdfPagePreviewAdapter on every call, without caching.
 */
package app.tasks2;

import adloader.AdLoader;
import adloader.AdLoaderFactory;

public final class LoaderFactoryH implements AdLoaderFactory {
    @Override
    public final AdLoader create() {
        return new PdfPagePreviewAdapter();
    }
}
