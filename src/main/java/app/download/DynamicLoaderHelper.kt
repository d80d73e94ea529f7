/*
 * Starts loading an on-demand asset pack in a background coroutine and broadcasts its progress,
 * failure or completion to collectors of a shared event flow. loadDynamicFeature records the start
 * time and marks FeatureLoader as Loading. It then suspends until the pack is found on disk or the
 * pack state query reports back through DownloadCompleteListener; PackStateListener is given the
 * same continuation. The outcome is written to FeatureLoader.loadState and sent as a LoadEvent,
 * either through LoadCallback or by a direct emit.
 */
package app.download

import elvibex.office.viewer.filereader.utils.debug.SettingsStore
import app.editlog.Analytics
import android.content.Context
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger
import com.google.android.play.core.assetpacks.AssetPackManagerFactory
import session.SessionHolder
import app.download.AppSession as FeatureLoader
import strings.StringLookup
import java.io.File
import kotlin.jvm.internal.Ref

object DynamicLoaderHelper {

    /**
     * Replays the latest event to new collectors and buffers up to 64 more. When the buffer is
     * full the oldest events are dropped, so tryEmit never suspends or fails.
     */
    @JvmField
    val eventChannel = MutableSharedFlow<LoadEvent>(
        replay = 1,
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    @JvmField
    val eventFlow = eventChannel.asSharedFlow()

    @JvmField
    val callBack = LoadCallback()

    /**
     * This is reset on every call, including one that then returns early because a load is
     * running, so the logged cost starts from the latest call.
     */
    @JvmField
    var startTimeMillis: Long = 0

    fun loadDynamicFeature(
        context: Context, itemId: String, fromForeground: Boolean
    ) {
        startTimeMillis = System.currentTimeMillis()
        // This runs in GlobalScope, so it is not tied to the caller's lifecycle. The function
        // returns at once, and the analytics calls after the launch run before the outcome is
        // known.
        GlobalScope.launch {
            if (FeatureLoader.loadState == LoadState.Loading) {
                return@launch
            }
            FeatureLoader.loadState = LoadState.Loading
            callBack.onProgress(5)
            FeatureLoader.progress = 5
            SessionHolder.session?.let { SettingsStore.attach(it.value) }

            val state = suspendCancellableCoroutine<InstallResult> { continuation ->
                val packName = FeatureLoader.packName()
                Logger.log(StringLookup.decode("", "") + packName)
                val manager = AssetPackManagerFactory.getInstance(context)
                var location = manager.getPackLocation(packName)
                // A pack whose feature file is gone is removed and fetched again
                if (fromForeground && location != null) {
                    if (!File(location.path(), FeatureLoader.featureFileName).exists()) {
                        manager.removePack(packName)
                        location = null
                    }
                }
                val startRef = Ref.LongRef()
                // A null location means the pack must be downloaded. All listeners are cleared
                // first so that only this request's PackStateListener receives updates. The pack
                // is then queried, fetched and requested.
                if (location == null) {
                    val listener = PackStateListener(packName, callBack, context, continuation)
                    manager.clearListeners()
                    manager.registerListener(listener)
                    manager.getPackStates(listOf(packName))
                        .addOnCompleteListener(DownloadCompleteListener(startRef, packName, continuation))
                        .addOnCanceledListener(CancelListener.INSTANCE)
                    manager.fetch(listOf(packName))
                    manager.requestPacks(listOf(packName))
                    // This is set only after the requests are issued, so DownloadCompleteListener
                    // measures its elapsed time from this point.
                    startRef.element = System.currentTimeMillis()
                } else {
                    // The pack is already present, so the feature is made available and the
                    // coroutine resumes with Success without any download.
                    FeatureLoader.onPackAvailable(context)
                    continuation.resumeSafely(InstallResult.Success.INSTANCE)
                }
            }

            // Any result other than Success is treated as a Failure; the cast throws for any other
            // InstallResult subtype.
            if (state != InstallResult.Success.INSTANCE) {
                Logger.log(StringLookup.decode("", "") + state)
                val code = (state as InstallResult.Failure).code
                val error = InstallOutcome.Error(code)
                FeatureLoader.loadState = LoadState.Failed(error)
                callBack.onLoadResult(error, fromForeground, itemId)
                return@launch
            }

            FeatureLoader.loadState = LoadState.Loaded
            val cost = System.currentTimeMillis() - startTimeMillis
            Logger.log(StringLookup.decode("", "") + cost)
            eventChannel.tryEmit(LoadEvent.Completed)
            Analytics.log("", StringLookup.decode("", "") + itemId)
            Analytics.log("core_funnel", StringLookup.decode("", ""))
        }
        Analytics.log("", StringLookup.decode("", "") + itemId)
        Analytics.log("core_funnel", StringLookup.decode("", ""))
    }

    class LoadCallback {
        fun onProgress(progress: Int) {
            Logger.log(StringLookup.decode("", "") + progress)
            eventChannel.tryEmit(LoadEvent.Progress(progress))
        }

        fun onLoadResult(
            result: InstallOutcome.Error, fromForeground: Boolean, itemId: String
        ) {
            val code = result.code
            Logger.log(StringLookup.decode("", "") + code)
            eventChannel.tryEmit(
                LoadEvent.LoadFailed(result, fromForeground)
            )
            // Codes -10 and -6 each log their own analytics event, and every other code logs a
            // shared one.
            when (code) {
                -10 -> Analytics.log(
                    "", StringLookup.decode("", "") + itemId + StringLookup.decode("", "")
                )
                -6 -> Analytics.log(
                    "", StringLookup.decode("", "") + itemId + StringLookup.decode("", "")
                )
                else -> Analytics.log(
                    "", StringLookup.decode("", "") + itemId + StringLookup.decode("", "")
                )
            }
        }
    }
}
