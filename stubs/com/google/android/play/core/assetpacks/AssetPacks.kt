// Stand-in for Google Play's asset delivery (com.google.android.play:asset-delivery, not served here): Play is not
// reached, so no pack is ever on the device or available: a pack's location is null and asking for its state, fetching
// or requesting it fails as Play fails for a pack it does not serve (PACK_UNAVAILABLE, -2). Its tasks are the served
// play-services-tasks' own.
package com.google.android.play.core.assetpacks

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class AssetPackLocation private constructor(private val path: String) {
    fun path(): String = path
}

abstract class AssetPackState {
    abstract fun name(): String
    abstract fun status(): Int
    abstract fun errorCode(): Int
    abstract fun bytesDownloaded(): Long
    abstract fun totalBytesToDownload(): Long
}

abstract class AssetPackStates {
    abstract fun packStates(): Map<String, AssetPackState>
}

fun interface AssetPackStateUpdateListener {
    fun onStateUpdate(state: AssetPackState)
}

class AssetPackManager internal constructor() {
    private val listeners = ArrayList<AssetPackStateUpdateListener>()

    fun getPackLocation(packName: String): AssetPackLocation? = null
    fun removePack(packName: String): Task<Void?> = Tasks.forResult(null)
    fun registerListener(listener: AssetPackStateUpdateListener) { listeners.add(listener) }
    fun clearListeners() = listeners.clear()
    fun getPackStates(packNames: List<String>): Task<AssetPackStates> = Tasks.forException(IllegalStateException("Asset pack unavailable (-2)"))
    fun fetch(packNames: List<String>): Task<AssetPackStates> = getPackStates(packNames)
    fun requestPacks(packNames: List<String>): Task<AssetPackStates> = getPackStates(packNames)
}

object AssetPackManagerFactory {
    private val manager = AssetPackManager()

    @JvmStatic
    fun getInstance(context: Context): AssetPackManager = manager
}
