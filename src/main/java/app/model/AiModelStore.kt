package app.model

import android.content.Context

/** The AI filter's model: it runs on the filter's server, so there is nothing to download and it is always there. */
class AiModelStore private constructor() {
    fun isDownloaded(): Boolean = true

    companion object {
        private val instance = AiModelStore()

        @JvmStatic
        fun get(context: Context): AiModelStore = instance
    }
}
