// Stand-in for Google Mobile Ads' injection internals, written from app/flow/CallbackAdapter's calls: no ad loads here.
package app.wrapped

import app.inject.CachedProvider

class WrappedProvider(provider: CachedProvider)
