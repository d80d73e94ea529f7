package app.download

import android.content.Context
import com.google.android.play.core.assetpacks.AssetPackManagerFactory
import java.io.File

/**
 * The downloaded feature (also named FeatureLoader): its pack's download state and progress, and the feature's file once
 * Play has put the pack on the device ([sessionKey], empty while there is none).
 */
object AppSession {
    @JvmField val instance: AppSession = this
    const val featureFileName = "feature"
    @JvmField var progress = 0
    @JvmField var loadState: LoadState? = null
    @JvmField var sessionKey = ""

    val downloadState: LoadState? get() = loadState

    fun packName(): String = "feature_pack"

    /** Finds the feature's file in its pack, if Play has put the pack on the device. */
    fun init(context: Context) {
        val location = AssetPackManagerFactory.getInstance(context).getPackLocation(packName())
        sessionKey = location?.let { File(it.path(), featureFileName) }?.takeIf { it.exists() }?.path ?: ""
    }

    fun onPackAvailable(context: Context) = init(context)

    fun reload(context: Context) {
        sessionKey = ""
        init(context)
    }
}
