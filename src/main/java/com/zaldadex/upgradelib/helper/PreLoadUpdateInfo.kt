/*
 * Caches update info keyed by the version's decimal string, showing nothing.
 */
package com.zaldadex.upgradelib.helper

import android.content.Context
import com.zaldadex.upgradelib.data.UpdateInfoFetcher

suspend fun preLoadUpdateInfo(context: Context, version: Int) {
    UpdateInfoFetcher.cacheUpdateInfo(context, version.toString())
}
