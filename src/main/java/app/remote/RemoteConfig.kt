/*
 * Holds remotely configured switches and numbers as strings and turns them into typed answers for
 * the ad, splash, promo, notification and rate-limit code. loadConfig copies each stored value
 * from RemotePrefs, plus two from RemoteStrings, into the instance fields. It then parses a JSON
 * blob of retry numbers and an A/B test JSON, and pushes the resulting flags into SplashAdManager,
 * InterstitialAds, AttributeReader, NativeAds and RateLimiter. The getters and checks reread those
 * fields on every call, mostly by comparing a text with expectedValue and falling back to fixed
 * defaults on empty or unparsable input. Code shares one instance through getInstance, and
 * loadConfig must run on it before its answers reflect stored values.
 */
package app.remote

import elvibex.office.viewer.filereader.utils.debug.SettingsStore
import android.content.Context
import android.content.ContextWrapper
import app.editlog.NetworkChecker
import app.prefs.BuildFlags
import ads.AttributeReader
import ads.InterstitialAds
import ads.NativeAds
import ads.splash.SplashAdManager
import app.throttle.RateLimiter
import logging.Logger as DebugLogger
import logging.Logger
import org.json.JSONObject
import remoteconfig.RemoteStrings
import settings.RemotePrefs
import strings.StringLookup

/**
 * Not thread-confined: fields are plain vars written by loadConfig and read by every check, so a
 * check that runs during a load may see a mix of old and new values.
 */
class RemoteConfig {

    var remoteVersion: Int = 0
    var commonConfig: String = StringLookup.decode("", "")
    var secondaryConfig: String = StringLookup.decode("", "")
    var tertiaryConfig: String = ""
    var abTestConfig: String = StringLookup.decode("", "")
    /**
     * These three defaults and remoteVersion's 0 are repeated as the optInt fallbacks and in the
     * catch branch of loadConfig, so a change here must be made there too to keep a failed parse
     * equal to a missing key.
     */
    var minRetryCount: Int = 28
    var maxRetryCount: Int = 2
    var retryIntervalMillis: Int = 100000000

    /**
     * Stays null until loadConfig parses an A/B test string; readers use a safe call, so null
     * yields null from optInt, and null != 0 counts as enabled.
     */
    var abTestJson: JSONObject? = null

    var reserveConfig: String = StringLookup.decode("", "")
    var backupConfig: String = StringLookup.decode("", "")
    var bannerFlag: String = StringLookup.decode("", "")
    var interstitialFlag: String = StringLookup.decode("", "")
    var nativeAdFlag: String = StringLookup.decode("", "")

    var timeoutMillisText: String = StringLookup.decode("", "")
    var baseTimeoutText: String = StringLookup.decode("", "")
    var maxRetryText: String = StringLookup.decode("", "")
    var rateLimitMsText: String = StringLookup.decode("", "")
    var notifyText: String = StringLookup.decode("", "")
    /**
     * This text and the other texts initialised to "" stay empty until loadConfig reads them; for
     * contextText, regionText, suffixText and splashText, empty means the matching check asks
     * NetworkChecker instead.
     */
    var contextText: String = ""
    var promoText: String = StringLookup.decode("", "")
    var countText: String = ""
    var suffixText: String = ""
    var reserveSwitch: String = ""
    var videoText: String = ""
    var reserveFlag: String = StringLookup.decode("", "")
    var backupFlag: String = StringLookup.decode("", "")
    var updateText: String = ""
    var backupSwitch: String = ""
    var regionText: String = ""
    var splashText: String = ""
    var spareSwitch: String = ""
    var splitText: String = ""
    var extraSwitch: String = ""

    /**
     * Parsed again on every read, so a new loadConfig takes effect at once: "3" gives 3, while ""
     * or "x" (NumberFormatException) gives 1.
     */
    val maxRetry: Int
        get() {
            return try {
                if (maxRetryText.isEmpty()) 1 else maxRetryText.toInt()
            } catch (e: Exception) {
                1
            }
        }

    /**
     * Same pattern as maxRetry, with a 60000 fallback: "" or "1.5" gives 60000L. loadConfig hands
     * this value to RateLimiter.intervalMs.
     */
    val timeoutMillis: Long
        get() {
            return try {
                if (timeoutMillisText.isEmpty()) 60000L else timeoutMillisText.toLong()
            } catch (e: Exception) {
                60000L
            }
        }

    /**
     * Depends on the banner flag first: with featuresDisabled set or the banner off it is false,
     * whatever notifyText says. Unlike isPromoEnabled, an empty notifyText means on.
     */
    fun isNotifyEnabled(): Boolean {
        return try {
            if (BuildFlags.featuresDisabled) false
            else if (!isBannerEnabled()) false
            else if (notifyText.isEmpty()) true
            else notifyText == expectedValue
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Gated on the interstitial flag, and an empty promoText means off, so the promo needs an
     * explicit matching value.
     */
    val isPromoEnabled: Boolean
        get() {
            return try {
                if (BuildFlags.featuresDisabled) false
                else if (!isInterstitialEnabled()) false
                else if (promoText.isEmpty()) false
                else promoText == expectedValue
            } catch (e: Exception) {
                false
            }
        }

    /**
     * Negative counts clamp to 0 and an empty text gives 1: "-5" gives 0, "" gives 1, "abc" gives
     * 1 through the Throwable catch.
     */
    val countLimit: Int
        get() {
            return try {
                if (countText.isEmpty()) 1 else {
                    val parsed = countText.toInt()
                    if (parsed < 0) 0 else parsed
                }
            } catch (e: Throwable) {
                1
            }
        }

    fun getSuffix(): String {
        return suffixText
    }

    /**
     * The isEmpty check matters because String.split on "" returns a one-element list holding "",
     * whereas callers get an empty list here.
     */
    val splitValues: List<String>
        get() {
            return try {
                if (splitText.isEmpty()) emptyList()
                else splitText.split(StringLookup.decode("", ""))
            } catch (e: Exception) {
                emptyList()
            }
        }

    /**
     * An empty text allows the update, while any other text that differs from expectedValue
     * refuses it; the catch also refuses.
     */
    val isUpdateAllowed: Boolean
        get() {
            return try {
                if (updateText.isEmpty()) true
                else updateText == expectedValue
            } catch (e: Throwable) {
                false
            }
        }

    // Without a remote value, the network check decides.
    fun isContextAllowed(context: ContextWrapper): Boolean {
        // Any exception, including one from NetworkChecker, turns into false; the connectivity
        // result is logged before it is returned.
        return try {
            if (contextText.isEmpty()) {
                val allowed = NetworkChecker.isConnected(context)
                DebugLogger.log(StringLookup.decode("", "") + allowed)
                allowed
            } else contextText == expectedValue
        } catch (e: Throwable) {
            false
        }
    }

    /** Whether the viewer hides the navigation bar: no remote value here, so off. */
    fun isImmersiveMode(): Boolean = false

    /** The home's periodic hint: ms between two showings (empty: a day). */
    var hintInterval: String = ""

    /** Whether the home shows its premium button and the recent tab its add-file button (the promo switch). */
    fun isPromoEntryEnabled(): Boolean = promoText == expectedValue

    /**
     * Alias that answers exactly as isPromoEntryEnabled, so both follow promoText only, without
     * the featuresDisabled and interstitial gates of isPromoEnabled.
     */
    fun isEntryEnabled(): Boolean = isPromoEntryEnabled()

    /** The A/B test's variant this user is in (none here). */
    fun currentVariant(): String = abTestJson?.optString(featureFlagKey) ?: ""

    /** The config again from the remote config's values (here their defaults). */
    fun refresh(context: ContextWrapper) = loadConfig(context)

    /**
     * Same three-way rule as isContextAllowed, but driven by regionText and taking a plain
     * Context.
     */
    fun isRegionAllowed(context: Context): Boolean {
        return try {
            val regionValue = regionText
            if (regionValue == "") {
                val allowed = NetworkChecker.isConnected(context)
                DebugLogger.log(StringLookup.decode("", "") + allowed)
                allowed
            } else regionValue == expectedValue
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Exact string equality with no trimming, so any difference from expectedValue, including case
     * or spaces, switches it off; loadConfig feeds this flag to InterstitialAds.allowed.
     */
    fun isBannerEnabled(): Boolean = bannerFlag == expectedValue

    /**
     * Feeds AttributeReader.allowed in loadConfig and gates isPromoEnabled.
     */
    fun isInterstitialEnabled(): Boolean = interstitialFlag == expectedValue

    /**
     * The only check whose catch returns true, so a failure leaves video on.
     */
    val isVideoEnabled: Boolean
        get() {
            return try {
                if (videoText.isEmpty()) true else videoText == expectedValue
            } catch (e: Throwable) {
                true
            }
        }

    /**
     * Reads suffixText through getSuffix; empty defers to NetworkChecker, and any other text must
     * equal expectedValue.
     */
    fun isAdAllowed(context: Context): Boolean {
        return try {
            val suffixValue = getSuffix()
            if (suffixValue == "") {
                val allowed = NetworkChecker.isConnected(context)
                DebugLogger.log(StringLookup.decode("", "") + allowed)
                allowed
            } else suffixValue == expectedValue
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Same rule again, for splashText.
     */
    fun isSplashAllowed(context: Context): Boolean {
        return try {
            val splashValue = splashText
            if (splashValue == "") {
                val allowed = NetworkChecker.isConnected(context)
                DebugLogger.log(StringLookup.decode("", "") + allowed)
                allowed
            } else splashValue == expectedValue
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Logs nothing while SettingsStore.instance is set. Each line pairs a configured switch with
     * the live readiness or status of the manager it drives.
     */
    fun logDebugInfo() {
        if (SettingsStore.instance != null) return

        val header = StringLookup.decode("", "")
        val sb = StringBuilder("\n")

        val abTestLine = StringBuilder()
        abTestLine.append(StringLookup.decode("", ""))
        // Same null rule as in loadConfig: without a parsed A/B JSON the switch is reported on.
        val abTestEnabled = abTestJson?.optInt(featureFlagKey) != 0
        abTestLine.append(if (abTestEnabled) StringLookup.decode("", "") else StringLookup.decode("", ""))
        sb.append(abTestLine.append(SplashAdManager.getInstance().status()).toString())
            .append('\n')

        val bannerLine = StringBuilder()
        bannerLine.append(StringLookup.decode("", ""))
        bannerLine.append(if (isBannerEnabled()) StringLookup.decode("", "") else StringLookup.decode("", ""))
        // The banner switch is paired with InterstitialAds readiness because loadConfig routes
        // isBannerEnabled into InterstitialAds.allowed; a missing ad reads as false.
        sb.append(bannerLine.append(InterstitialAds.ad?.isReady() ?: false).toString())
            .append('\n')

        val interstitialLine = StringBuilder()
        interstitialLine.append(StringLookup.decode("", ""))
        interstitialLine.append(if (isInterstitialEnabled()) StringLookup.decode("", "") else StringLookup.decode("", ""))
        // Likewise, the interstitial switch pairs with AttributeReader, matching loadConfig.
        sb.append(interstitialLine.append(AttributeReader.ad?.isReady() ?: false).toString())
            .append('\n')

        val nativeAdLine = StringBuilder()
        nativeAdLine.append(StringLookup.decode("", ""))
        nativeAdLine.append(if (nativeAdFlag == expectedValue) StringLookup.decode("", "") else StringLookup.decode("", ""))
        sb.append(nativeAdLine.append(NativeAds.getInstance().status()).toString())
            .append('\n')

        DebugLogger.log(header + sb.toString())
    }

    /**
     * Order matters: every text field is filled before the JSON parse and the manager updates
     * below, because those read the fields (timeoutMillis reads timeoutMillisText). Calling it
     * again overwrites all fields with the current stored values.
     */
    fun loadConfig(context: ContextWrapper) {
        // The only field read through RemoteStrings rather than RemotePrefs; its default here is
        // expectedValue.
        commonConfig = RemoteStrings.getCommonRemoteConfigString(context, null, commonConfigKey, expectedValue)
        secondaryConfig = RemotePrefs.getString(context, secondaryConfigKey, StringLookup.decode("", ""))
        tertiaryConfig = RemotePrefs.getString(context, tertiaryConfigKey, "")
        // Banner, native ad and promo default to defaultFlag, while interstitial, max retry,
        // notify and the two flags below default to expectedValue; the defaults decide the answers
        // on a fresh install.
        bannerFlag = RemotePrefs.getString(context, bannerKey, defaultFlag)
        interstitialFlag = RemotePrefs.getString(context, interstitialKey, expectedValue)
        nativeAdFlag = RemotePrefs.getString(context, nativeAdKey, defaultFlag)
        reserveConfig = RemotePrefs.getString(context, reserveConfigKey, StringLookup.decode("", ""))
        backupConfig = RemotePrefs.getString(context, backupConfigKey, StringLookup.decode("", ""))
        timeoutMillisText = RemotePrefs.getString(context, timeoutMillisKey, StringLookup.decode("", ""))
        rateLimitMsText = RemotePrefs.getString(context, rateLimitKey, StringLookup.decode("", ""))
        baseTimeoutText = RemotePrefs.getString(context, baseTimeoutKey, StringLookup.decode("", ""))
        maxRetryText = RemotePrefs.getString(context, maxRetryKey, expectedValue)
        notifyText = RemotePrefs.getString(context, notifyKey, expectedValue)
        promoText = RemotePrefs.getString(context, promoKey, defaultFlag)
        reserveFlag = RemotePrefs.getString(context, reserveFlagKey, expectedValue)
        backupFlag = RemotePrefs.getString(context, backupFlagKey, expectedValue)
        // Read but not kept.
        RemotePrefs.getString(context, ignoredSwitchKey, "")
        // The texts from here down default to "", which the checks treat as "not configured".
        reserveSwitch = RemotePrefs.getString(context, reserveSwitchKey, "")
        videoText = RemotePrefs.getString(context, videoKey, "")
        suffixText = RemotePrefs.getString(context, suffixKey, "")
        updateText = RemotePrefs.getString(context, updateKey, "")
        backupSwitch = RemotePrefs.getString(context, backupSwitchKey, "")
        regionText = RemotePrefs.getString(context, regionKey, "")
        splashText = RemotePrefs.getString(context, splashKey, "")
        spareSwitch = RemotePrefs.getString(context, spareSwitchKey, "")
        splitText = RemotePrefs.getString(context, splitKey, "")
        contextText = RemotePrefs.getString(context, contextKey, "")
        extraSwitch = RemotePrefs.getString(context, extraSwitchKey, "")
        countText = RemotePrefs.getString(context, countKey, "")

        // A missing or malformed JSON leaves all four numbers at the defaults matching the field
        // initialisers, and the error is logged rather than thrown.
        val jsonStr = RemotePrefs.getString(context, jsonKey, defaultJson)
        try {
            val json = JSONObject(jsonStr)
            remoteVersion = json.optInt(remoteVersionKey, 0)
            minRetryCount = json.optInt(minRetryKey, 28)
            maxRetryCount = json.optInt(maxRetryJsonKey, 2)
            retryIntervalMillis = json.optInt(retryIntervalKey, 100000000)
        } catch (e: Throwable) {
            remoteVersion = 0
            minRetryCount = 28
            maxRetryCount = 2
            retryIntervalMillis = 100000000
            Logger.log(StringLookup.decode("", ""), e)
        }

        // The stored test string replaces abTestConfig only when it is non-empty and differs, so
        // an empty remote value keeps the last parsed test.
        val abTest = RemoteStrings.getRemoteConfigABTest(abTestKey, "")
        try {
            SettingsStore.getInstance(context)
            if (abTest.isNotEmpty() && abTest != abTestConfig) {
                abTestConfig = abTest
                abTestJson = JSONObject(abTestConfig)
            }
            // Covers the first load when no new test arrived: abTestConfig is parsed instead. If
            // that parse throws, the catch logs and abTestJson stays null.
            if (abTestJson == null) {
                abTestJson = JSONObject(abTestConfig)
            }
        } catch (e: Throwable) {
            Logger.log(StringLookup.decode("", ""), e)
        }

        // A missing JSON or key gives a null or 0 result, but only an explicit 0 disables the
        // splash manager; null also counts as enabled.
        val abEnabled = abTestJson?.optInt(featureFlagKey) != 0
        SplashAdManager.getInstance().enabled = abEnabled
        InterstitialAds.getInstance(context).allowed = isBannerEnabled()
        AttributeReader.getInstance(context).allowed = isInterstitialEnabled()
        NativeAds.getInstance().enabled = nativeAdFlag == expectedValue

        // Each RateLimiter value falls back to 60000 on empty or unparsable text, for example ""
        // or "abc" both give 60000L.
        RateLimiter.getInstance().intervalMs = timeoutMillis

        RateLimiter.getInstance().timeoutMs = try {
            if (rateLimitMsText.isEmpty()) 60000L else rateLimitMsText.toLong()
        } catch (e: Exception) {
            60000L
        }

        RateLimiter.getInstance().baseTimeoutMs = try {
            if (baseTimeoutText.isEmpty()) 60000L else baseTimeoutText.toLong()
        } catch (e: Exception) {
            60000L
        }

        SettingsStore.getInstance(context)
    }

    companion object {
        /**
         * Volatile so that the unlocked first read in getInstance sees an instance fully published
         * by another thread.
         */
        @Volatile
        @JvmField
        var instance: RemoteConfig? = null

        /**
         * Companion properties and init blocks run in source order on first access to the
         * companion, so each decode call happens exactly once, interleaved as written.
         */
        val commonConfigKey: String = StringLookup.decode("", "")
        val secondaryConfigKey: String = StringLookup.decode("", "")
        val tertiaryConfigKey: String = StringLookup.decode("", "")
        val abTestKey: String = StringLookup.decode("", "")
        val bannerKey: String = StringLookup.decode("", "")
        val interstitialKey: String = StringLookup.decode("", "")
        val nativeAdKey: String = StringLookup.decode("", "")
        val timeoutMillisKey: String = StringLookup.decode("", "")
        val reserveConfigKey: String = StringLookup.decode("", "")
        val backupConfigKey: String = StringLookup.decode("", "")
        val rateLimitKey: String = StringLookup.decode("", "")
        val baseTimeoutKey: String = StringLookup.decode("", "")

        // Decoded values that are not kept.
        init {
            StringLookup.decode("", "")
            StringLookup.decode("", "")
            StringLookup.decode("", "")
            StringLookup.decode("", "")
        }

        val maxRetryKey: String = StringLookup.decode("", "")
        val notifyKey: String = StringLookup.decode("", "")
        val promoKey: String = StringLookup.decode("", "")
        val reserveFlagKey: String = StringLookup.decode("", "")
        val backupFlagKey: String = StringLookup.decode("", "")

        init {
            StringLookup.decode("", "")
        }

        val ignoredSwitchKey: String = StringLookup.decode("", "")
        val reserveSwitchKey: String = StringLookup.decode("", "")
        val videoKey: String = StringLookup.decode("", "")
        val suffixKey: String = StringLookup.decode("", "")
        val updateKey: String = StringLookup.decode("", "")
        val backupSwitchKey: String = StringLookup.decode("", "")
        val regionKey: String = StringLookup.decode("", "")
        val splashKey: String = StringLookup.decode("", "")
        val spareSwitchKey: String = StringLookup.decode("", "")
        val splitKey: String = StringLookup.decode("", "")
        val contextKey: String = StringLookup.decode("", "")
        val extraSwitchKey: String = StringLookup.decode("", "")
        val countKey: String = StringLookup.decode("", "")
        val jsonKey: String = StringLookup.decode("", "")
        val featureFlagKey: String = StringLookup.decode("", "")

        init {
            StringLookup.decode("", "")
            StringLookup.decode("", "")
            StringLookup.decode("", "")
        }

        val remoteVersionKey: String = StringLookup.decode("", "")
        val minRetryKey: String = StringLookup.decode("", "")
        val maxRetryJsonKey: String = StringLookup.decode("", "")
        val retryIntervalKey: String = StringLookup.decode("", "")

        init {
            StringLookup.decode("", "")
        }

        val defaultJson: String = StringLookup.decode("", "")
        /**
         * The value every switch text is compared against; it is also the default for several keys
         * in loadConfig.
         */
        val expectedValue: String = StringLookup.decode("", "")

        init {
            StringLookup.decode("", "")
        }

        /**
         * Default for the banner, native ad and promo switches in loadConfig.
         */
        val defaultFlag: String = StringLookup.decode("", "")

        init {
            StringLookup.decode("", "")
            StringLookup.decode("", "")
            StringLookup.decode("", "")
            StringLookup.decode("", "")
            StringLookup.decode("", "")
            StringLookup.decode("", "")
        }

        /** The [commonConfig] value under which the rate prompt stays off. */
        const val LEGACY = "legacy"

        /**
         * get and instance() are aliases; both return the shared object from getInstance.
         */
        @JvmStatic
        fun get(): RemoteConfig = getInstance()

        @JvmStatic
        fun instance(): RemoteConfig = getInstance()

        /**
         * Double-checked locking: the fast path skips the lock once instance is set, and the
         * second check inside synchronized stops two threads from each creating one. The new
         * object has not been loaded yet.
         */
        @JvmStatic
        fun getInstance(): RemoteConfig {
            return instance ?: synchronized(this) {
                instance ?: RemoteConfig().also { instance = it }
            }
        }
    }
}
