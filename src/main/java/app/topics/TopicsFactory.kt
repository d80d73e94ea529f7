/*
 * Wraps a TopicsService in a TopicsImpl that exposes its suspending getTopics as a
 * ListenableFuture. createP2 picks the service implementation from the ad services extension
 * version, or returns null when no implementation matches.
 */
package app.topics

import adsinfo.AdsInfo
import android.adservices.topics.TopicsManager
import android.content.Context
import android.os.Build
import com.google.common.util.concurrent.ListenableFuture
import futures.asListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import topicsapi.Api33Ext4JavaImpl
import topicsapi.Api33Ext5JavaImpl
import topicsapi.TopicsRequest
import topicsapi.TopicsResponse
import topicsapi.TopicsService

internal abstract class TopicsFactory {
    class TopicsImpl(
        val delegate: TopicsService,
    ) : TopicsFactory() {
        /**
         * Each call starts getTopics in a fresh CoroutineScope on the main dispatcher and adapts
         * the resulting Deferred into a ListenableFuture.
         */
        fun getTopicsAsync(
            request: TopicsRequest,
        ): ListenableFuture<TopicsResponse> =
            CoroutineScope(Dispatchers.Main).async {
                delegate.getTopics(
                    request = request,
                )
            }.asListenableFuture()
    }

    companion object {
        @JvmStatic
        fun createP2(
            context: Context,
        ): TopicsImpl? {
            // Below SDK 30 the version counts as 0, so the result is null. Otherwise version 5 or
            // higher selects Api33Ext5JavaImpl, exactly 4 selects Api33Ext4JavaImpl, and anything
            // lower gives null. servicesVersion may be called twice.
            val client = when {
                (if (Build.VERSION.SDK_INT >= 30) {
                    AdsInfo.servicesVersion()
                } else {
                    0
                }) >= 5
                -> {
                    Api33Ext5JavaImpl(
                        topicsManager = context.getSystemService(TopicsManager::class.java),
                    )
                }

                (if (Build.VERSION.SDK_INT >= 30) {
                    AdsInfo.servicesVersion()
                } else {
                    0
                }) == 4
                -> {
                    Api33Ext4JavaImpl(
                        topicsManager = context.getSystemService(TopicsManager::class.java),
                    )
                }

                else -> null
            }

            return client?.let {
                TopicsImpl(
                    delegate = it,
                )
            }
        }
    }
}
