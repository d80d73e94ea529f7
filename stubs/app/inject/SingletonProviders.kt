// Stand-in for Google Mobile Ads' injection internals (a provider kept once made), written from app/flow/CallbackAdapter's
// calls: no ad loads here.
package app.inject

class CachedProvider(provider: Any)

object SingletonProviders {
    @JvmStatic
    fun of(provider: Any) = CachedProvider(provider)
}
