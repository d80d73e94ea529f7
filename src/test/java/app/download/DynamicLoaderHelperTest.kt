package app.download

import android.os.Looper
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
        DynamicLoaderHelper.loadDynamicFeature(RuntimeEnvironment.getApplication(), "pdf2word", true)
        val end = System.currentTimeMillis() + 15_000
        while (AppSession.loadState !is LoadState.Failed && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(LoadState.Failed(InstallOutcome.Error(-100)), AppSession.loadState)
        assertEquals(LoadEvent.LoadFailed(InstallOutcome.Error(-100), true), DynamicLoaderHelper.eventFlow.replayCache.last())
    }
}
