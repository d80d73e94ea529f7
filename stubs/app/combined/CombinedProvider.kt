// Stand-in for Google Mobile Ads' injection internals, written from app/flow/CallbackAdapter's calls: no ad loads here.
package app.combined

import app.inject.CachedProvider
import app.source.SourceProvider

class CombinedProvider(first: CachedProvider, second: CachedProvider, source: SourceProvider)
