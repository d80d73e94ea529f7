// Stand-ins written from app/flow/CallbackAdapter's calls: Google Mobile Ads' injection internals (AdsSource, no ad loads
// here) and the billing library's item listener and subscription status (the store is not reached: unpaid).
package app.ads

import app.inject.CachedProvider
import app.source.SourceProvider

class AdsSource(source: SourceProvider, indexed: CachedProvider)

open class SubscribeStatus {
    @JvmField var subscribeSupported = false
    @JvmField var subscribeAvailable = false
}

class ItemListener(@JvmField val status: Any?)
