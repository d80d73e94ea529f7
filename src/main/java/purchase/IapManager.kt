package purchase

import android.content.Context

/** The in-app purchases: billing answers unpaid, so nothing is bought and ads may show. */
class IapManager private constructor() {
    fun canShowAds(): Boolean = true

    companion object {
        private val instance = IapManager()

        @JvmStatic
        fun getInstance(context: Context): IapManager = instance
    }
}
