/*
 * Checks two failure paths of loading a dynamic feature pack. Asking for a pack that Play does not
 * serve leaves the session in a failed state and replays a failed event. A pack state update
 * reporting a cancel resumes the waiting coroutine with a failure carrying the state's error code.
 */
package app.download

import android.os.Looper
import com.google.android.play.core.assetpacks.AssetPackState
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DynamicLoaderHelperTest {
    @Test
    fun aPackPlayDoesNotServeEndsTheLoadAsFailed() {
        // Starts loading the pdf2word pack; the true flag comes back in the failed event checked
        // below.
        DynamicLoaderHelper.loadDynamicFeature(RuntimeEnvironment.getApplication(), "pdf2word", true)
        val end = System.currentTimeMillis() + 15_000
        // The load finishes asynchronously, so the session state is polled for up to 15 s while
        // idling the main looper.
        while (AppSession.loadState !is LoadState.Failed && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // A failed load with error -100 is expected.
        assertEquals(LoadState.Failed(InstallOutcome.Error(-100)), AppSession.loadState)
        // The last replayed event must carry the same outcome together with the flag passed to the
        // load.
        assertEquals(LoadEvent.LoadFailed(InstallOutcome.Error(-100), true), DynamicLoaderHelper.eventFlow.replayCache.last())
    }

    @Test
    fun aCancelledDownloadEndsTheWaitWithAFailure() = runBlocking {
        // A hand-made pack state with status 6, which the test treats as cancelled, and error code
        // -7.
        val cancelled = object : AssetPackState() {
            override fun name() = "pdf2word"
            override fun status() = 6
            override fun errorCode() = -7
            override fun bytesDownloaded() = 0L
            override fun totalBytesToDownload() = 0L
        }
        // The timeout fails the test after 5 s instead of hanging if the listener never resumes
        // the continuation.
        val result = withTimeout(5_000) {
            suspendCancellableCoroutine<InstallResult> { continuation ->
                PackStateListener("pdf2word", null, RuntimeEnvironment.getApplication(), continuation).onStateUpdate(cancelled)
            }
        }
        // The failure carries the state's error code, -7.
        assertEquals(InstallResult.Failure(-7), result)
    }
}
