/*
 * Builds the ad configuration list that the IntroAdManager base class asks for, and decides
 * whether a splash ad is shown by this manager or by the FallbackSplashAdManager singleton.
 * getAdConfigs picks a placement family from the enabled flag, then narrows by the country code
 * from Checks and by whether RateLimiter reports a first-time user, and passes the chosen AdSlot
 * and label to AdConfigFactory.createList. shouldShowSplash, showSplash and removeListener all try
 * this manager first and the fallback singleton second, so a listener can end up registered on
 * either one. The state they share is the singleton instance, the enabled flag read on every
 * getAdConfigs call, and the listener collections of both managers. showSplash does not repeat the
 * RateLimiter ignore check, which only shouldShowSplash makes.
 */
package ads.splash

import adunit.AdUnitPath
import ads.IntroAdManager
import analytics.Analytics
import android.app.Activity
import android.content.Context
import anim.AnimationEndListener
import callbacks.SplashListener
import common.AdConfigFactory
import common.Checks
import app.throttle.RateLimiter
import mediation.AppId
import mediation.UnitId
import params.ExtraParams
import slots.AdOption
import slots.AdSlot
import strings.StringLookup

/**
 * Extends IntroAdManager, supplying the type string and the config list through its two overrides,
 * and relies on the inherited isReady, show, addListener and listeners members to display ads and
 * deliver callbacks.
 */
class SplashAdManager : IntroAdManager() {

    /**
     * Holds the shared manager that callers reach through getInstance instead of constructing
     * their own.
     */
    companion object {
        @Volatile
        private var instance: SplashAdManager? = null

        /**
         * Creates the manager lazily on the first call and returns that same object on every later
         * call; the class constructor is still public, so building one directly gives a separate
         * object with its own enabled flag.
         */
        fun getInstance(): SplashAdManager {
            // The first check runs without taking the lock, so once instance is set, later calls
            // return at once and never wait on the monitor.
            return instance ?: synchronized(this) {
                // The second check inside the lock stops two threads that both saw null from each
                // building a manager; only the first thread to enter creates and stores one, and
                // the second finds it already set.
                instance ?: SplashAdManager()
                    .also { instance = it }
            }
        }
    }

    // When set, the share splash placements are used instead of the icon splash ones.
    var enabled: Boolean = false

    /**
     * Supplies the type string the base class asks for, taken from StringLookup.resolve with the
     * two arguments shown rather than from a literal in this class.
     */
    override fun getAdType(): String {
        return StringLookup.resolve("", "")
    }

    /**
     * Returns the ArrayList from AdConfigFactory.createList for one of forty leaf branches: two
     * families chosen by enabled, ten country groups in each, and a new-user or returning-user
     * split in every group. Only the AdSlot name and the ExtraParams label differ between
     * branches. Every branch passes the same three AdOption values, AdUnitPath, AppId, UnitId and
     * AnimationEndListener(4). Example: enabled false, country "MX" and isFirst true give
     * AdSlot("I_IconSplashNewUser_mxg") with label "I_ICON_SPLASH_NEW_USER-3626599".
     */
    override fun getAdConfigs(activity: Activity): ArrayList<*> {
        // Read once at the top, so whichever family is chosen uses the same snapshot of
        // RateLimiter's isFirst for the whole call.
        val isNewUser = RateLimiter.getInstance().isFirst
        // enabled starts false, so the icon family is returned until someone sets it on this
        // instance; it is read fresh on every call, so changing it affects the next getAdConfigs
        // call without any reset.
        if (enabled) {
            // Analytics.log and then Analytics.reset run before the country lookup, and the icon
            // family makes the same two calls in the same order, so every call reaches both of
            // them whichever list comes back.
            Analytics.log(activity)
            Analytics.reset()
            // Matching uses exact String equality on the value Checks.countryCode returns. Only
            // the uppercase two-letter codes listed pick a regional placement; any other value,
            // such as a lowercase "br" or an unlisted country, falls to the else arm.
            return when (Checks.countryCode(activity)) {
                "BR" -> {
                    // A when over a Boolean with both a true and a false arm is exhaustive, so it
                    // needs no else arm to yield a list as the value of the outer when.
                    when (isNewUser) {
                        // New users in "BR" get the NewUser slot with the _bx suffix and the share
                        // new-user label, which is the same in every share-family new-user branch.
                        true -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_ShareSplashNewUser_bx"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_SHARE_SPLASH_NEW_USER-3505824" },
                                AnimationEndListener(4)
                            )
                        }
                        // Returning users in "BR" get the same arguments, except that the slot
                        // name has no NewUser part and the label becomes the share returning-user
                        // label "I_SHARE_SPLASH-0194898".
                        false -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_ShareSplash_bx"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_SHARE_SPLASH-0194898" },
                                AnimationEndListener(4)
                            )
                        }
                    }
                }

                "CO", "PE" -> {
                    // "CO" and "PE" are listed on one arm, so a device that reports either code
                    // gets the same pair of _mlgl slots, split by new or returning user exactly as
                    // for "BR".
                    when (isNewUser) {
                        // Example: enabled true, country "PE" and isFirst true return the list for
                        // AdSlot("I_ShareSplashNewUser_mlgl").
                        true -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_ShareSplashNewUser_mlgl"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_SHARE_SPLASH_NEW_USER-3505824" },
                                AnimationEndListener(4)
                            )
                        }
                        // Example: enabled true, country "CO" and isFirst false give
                        // AdSlot("I_ShareSplash_mlgl") with label "I_SHARE_SPLASH-0194898".
                        false -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_ShareSplash_mlgl"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_SHARE_SPLASH-0194898" },
                                AnimationEndListener(4)
                            )
                        }
                    }
                }

                "DE" -> {
                    // "DE" has its own pair of _dg slots; its labels are the same two share labels
                    // that every other country group uses.
                    when (isNewUser) {
                        // Example: enabled true, country "DE" and isFirst true return the list
                        // built around AdSlot("I_ShareSplashNewUser_dg").
                        true -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_ShareSplashNewUser_dg"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_SHARE_SPLASH_NEW_USER-3505824" },
                                AnimationEndListener(4)
                            )
                        }
                        // Returning users in "DE" get AdSlot("I_ShareSplash_dg"), and every other
                        // argument matches the new-user branch except the label.
                        false -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_ShareSplash_dg"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_SHARE_SPLASH-0194898" },
                                AnimationEndListener(4)
                            )
                        }
                    }
                }

                "ID" -> {
                    // "ID" uses the _yn slot pair, chosen by the same isFirst snapshot taken at
                    // the start of the method.
                    when (isNewUser) {
                        true -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_ShareSplashNewUser_yn"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_SHARE_SPLASH_NEW_USER-3505824" },
                                AnimationEndListener(4)
                            )
                        }
                        // Returning users in "ID" get AdSlot("I_ShareSplash_yn") with the share
                        // returning-user label.
                        false -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_ShareSplash_yn"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_SHARE_SPLASH-0194898" },
                                AnimationEndListener(4)
                            )
                        }
                    }
                }

                "IN" -> {
                    // "IN" uses the _yd slot pair; note that it is a different arm from "ID" just
                    // above, so these two codes never share a slot.
                    when (isNewUser) {
                        true -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_ShareSplashNewUser_yd"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_SHARE_SPLASH_NEW_USER-3505824" },
                                AnimationEndListener(4)
                            )
                        }
                        // Returning users in "IN" get AdSlot("I_ShareSplash_yd") with the share
                        // returning-user label.
                        false -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_ShareSplash_yd"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_SHARE_SPLASH-0194898" },
                                AnimationEndListener(4)
                            )
                        }
                    }
                }

                "MX" -> {
                    // "MX" uses the _mxg slot pair in the share family, and the icon family below
                    // has a matching _mxg pair.
                    when (isNewUser) {
                        true -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_ShareSplashNewUser_mxg"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_SHARE_SPLASH_NEW_USER-3505824" },
                                AnimationEndListener(4)
                            )
                        }
                        // Returning users in "MX" get AdSlot("I_ShareSplash_mxg") with the share
                        // returning-user label.
                        false -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_ShareSplash_mxg"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_SHARE_SPLASH-0194898" },
                                AnimationEndListener(4)
                            )
                        }
                    }
                }

                "PK", "VE", "VN" -> {
                    // Three codes share this arm, so a device that reports "PK", "VE" or "VN" gets
                    // the same list as the other two codes in the group.
                    when (isNewUser) {
                        // Example: enabled true, country "VN" and isFirst true return the list for
                        // AdSlot("I_ShareSplashNewUser_wnrlynbj").
                        true -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_ShareSplashNewUser_wnrlynbj"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_SHARE_SPLASH_NEW_USER-3505824" },
                                AnimationEndListener(4)
                            )
                        }
                        // Returning users in this three-code group get the share returning-user
                        // label "I_SHARE_SPLASH-0194898", the same as every other share-family
                        // returning branch.
                        false -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot(""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_SHARE_SPLASH-0194898" },
                                AnimationEndListener(4)
                            )
                        }
                    }
                }

                "US" -> {
                    // "US" uses the _mg slot pair in the share family.
                    when (isNewUser) {
                        true -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_ShareSplashNewUser_mg"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_SHARE_SPLASH_NEW_USER-3505824" },
                                AnimationEndListener(4)
                            )
                        }
                        // Returning users in "US" get AdSlot("I_ShareSplash_mg") with the share
                        // returning-user label.
                        false -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_ShareSplash_mg"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_SHARE_SPLASH-0194898" },
                                AnimationEndListener(4)
                            )
                        }
                    }
                }

                "ZA" -> {
                    // "ZA" is the last listed country in the share family and uses the _nf slot
                    // pair.
                    when (isNewUser) {
                        true -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_ShareSplashNewUser_nf"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_SHARE_SPLASH_NEW_USER-3505824" },
                                AnimationEndListener(4)
                            )
                        }
                        // Returning users in "ZA" get AdSlot("I_ShareSplash_nf") with the share
                        // returning-user label.
                        false -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_ShareSplash_nf"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_SHARE_SPLASH-0194898" },
                                AnimationEndListener(4)
                            )
                        }
                    }
                }

                else -> {
                    // Catches every code not matched above, and its slot names have no suffix. For
                    // example, country "FR" with isFirst false gives AdSlot("I_ShareSplash"), and
                    // with isFirst true gives AdSlot("I_ShareSplashNewUser").
                    when (isNewUser) {
                        true -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_ShareSplashNewUser"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_SHARE_SPLASH_NEW_USER-3505824" },
                                AnimationEndListener(4)
                            )
                        }
                        // The share returning-user label here is the same one the regional
                        // branches use, so only the slot name marks a device as outside the listed
                        // countries.
                        false -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_ShareSplash"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_SHARE_SPLASH-0194898" },
                                AnimationEndListener(4)
                            )
                        }
                    }
                }
            }

        }
        else {
            // The icon family mirrors the share family arm for arm: the same ten country groups in
            // the same order and the same new or returning split. It uses IconSplash slot names
            // and the two icon labels instead.
            Analytics.log(activity)
            Analytics.reset()
            // Checks.countryCode is called in only one of the two families, so each getAdConfigs
            // call looks up the country exactly once.
            return when (Checks.countryCode(activity)) {
                "BR" -> {
                    // The same exhaustive Boolean split as in the share family, driven by the
                    // isFirst value read at the top of the method.
                    when (isNewUser) {
                        true -> {
                            // Example: enabled false, country "BR" and isFirst true return the
                            // list for AdSlot("I_IconSplashNewUser_bx") with label
                            // "I_ICON_SPLASH_NEW_USER-3626599".
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_IconSplashNewUser_bx"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_ICON_SPLASH_NEW_USER-3626599" },
                                AnimationEndListener(4)
                            )
                        }

                        // Returning users in "BR" get AdSlot("I_IconSplash_bx") with the icon
                        // returning-user label "I_ICON_SPLASH-0609247".
                        false -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_IconSplash_bx"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_ICON_SPLASH-0609247" },
                                AnimationEndListener(4)
                            )
                        }
                    }
                }
                "CO", "PE" -> {
                    // As in the share family, "CO" and "PE" share one arm and so share the _mlgl
                    // icon slots.
                    when (isNewUser) {
                        true -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_IconSplashNewUser_mlgl"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_ICON_SPLASH_NEW_USER-3626599" },
                                AnimationEndListener(4)
                            )
                        }

                        // Returning users in "CO" or "PE" get AdSlot("I_IconSplash_mlgl") with the
                        // icon returning-user label.
                        false -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_IconSplash_mlgl"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_ICON_SPLASH-0609247" },
                                AnimationEndListener(4)
                            )
                        }
                    }
                }

                "DE" -> {
                    // "DE" uses the _dg icon slot pair.
                    when (isNewUser) {
                        true -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_IconSplashNewUser_dg"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_ICON_SPLASH_NEW_USER-3626599" },
                                AnimationEndListener(4)
                            )
                        }

                        // Returning users in "DE" get AdSlot("I_IconSplash_dg") with the icon
                        // returning-user label.
                        false -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_IconSplash_dg"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_ICON_SPLASH-0609247" },
                                AnimationEndListener(4)
                            )
                        }
                    }
                }

                "ID" -> {
                    // "ID" uses the _yn icon slot pair.
                    when (isNewUser) {
                        true -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_IconSplashNewUser_yn"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_ICON_SPLASH_NEW_USER-3626599" },
                                AnimationEndListener(4)
                            )
                        }

                        // Returning users in "ID" get AdSlot("I_IconSplash_yn") with the icon
                        // returning-user label.
                        false -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_IconSplash_yn"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_ICON_SPLASH-0609247" },
                                AnimationEndListener(4)
                            )
                        }
                    }
                }

                "IN" -> {
                    // "IN" uses the _yd icon slot pair, separate from the "ID" arm above.
                    when (isNewUser) {
                        true -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_IconSplashNewUser_yd"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_ICON_SPLASH_NEW_USER-3626599" },
                                AnimationEndListener(4)
                            )
                        }

                        // Returning users in "IN" get AdSlot("I_IconSplash_yd") with the icon
                        // returning-user label.
                        false -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_IconSplash_yd"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_ICON_SPLASH-0609247" },
                                AnimationEndListener(4)
                            )
                        }
                    }
                }

                "MX" -> {
                    // "MX" uses the _mxg icon slot pair.
                    when (isNewUser) {
                        true -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_IconSplashNewUser_mxg"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_ICON_SPLASH_NEW_USER-3626599" },
                                AnimationEndListener(4)
                            )
                        }

                        // Returning users in "MX" get AdSlot("I_IconSplash_mxg") with the icon
                        // returning-user label.
                        false -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_IconSplash_mxg"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_ICON_SPLASH-0609247" },
                                AnimationEndListener(4)
                            )
                        }
                    }
                }

                "PK", "VE", "VN" -> {
                    // "PK", "VE" and "VN" again share one arm, so all three get the same icon list
                    // for a given isFirst value.
                    when (isNewUser) {
                        true -> {
                            // Example: enabled false, country "PK" and isFirst true give
                            // AdSlot("I_IconSplashNewUser_wnrlynbj").
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_IconSplashNewUser_wnrlynbj"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_ICON_SPLASH_NEW_USER-3626599" },
                                AnimationEndListener(4)
                            )
                        }

                        // Returning users in this three-code group get the icon returning-user
                        // label "I_ICON_SPLASH-0609247", the same as every other icon-family
                        // returning branch.
                        false -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot(""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_ICON_SPLASH-0609247" },
                                AnimationEndListener(4)
                            )
                        }
                    }
                }

                "US" -> {
                    // "US" uses the _mg icon slot pair.
                    when (isNewUser) {
                        true -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_IconSplashNewUser_mg"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_ICON_SPLASH_NEW_USER-3626599" },
                                AnimationEndListener(4)
                            )
                        }

                        // Returning users in "US" get AdSlot("I_IconSplash_mg") with the icon
                        // returning-user label.
                        false -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_IconSplash_mg"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_ICON_SPLASH-0609247" },
                                AnimationEndListener(4)
                            )
                        }
                    }
                }

                "ZA" -> {
                    // "ZA" uses the _nf icon slot pair.
                    when (isNewUser) {
                        true -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_IconSplashNewUser_nf"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_ICON_SPLASH_NEW_USER-3626599" },
                                AnimationEndListener(4)
                            )
                        }

                        // Returning users in "ZA" get AdSlot("I_IconSplash_nf") with the icon
                        // returning-user label.
                        false -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_IconSplash_nf"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_ICON_SPLASH-0609247" },
                                AnimationEndListener(4)
                            )
                        }
                    }
                }

                else -> {
                    // Catches every code not listed in the icon family. For example, "JP" with
                    // isFirst true gives AdSlot("I_IconSplashNewUser") and with isFirst false
                    // gives AdSlot("I_IconSplash").
                    when (isNewUser) {
                        true -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_IconSplashNewUser"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_ICON_SPLASH_NEW_USER-3626599" },
                                AnimationEndListener(4)
                            )
                        }

                        // This is the branch taken in the default state: enabled is false, an
                        // unlisted country and a returning user.
                        false -> {
                            AdConfigFactory.createList(
                                activity,
                                AdSlot("I_IconSplash"),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdOption(3, ""),
                                AdUnitPath(3, "YOUR_AD_UNIT_PATH"),
                                AppId("YOUR_APP_ID"),
                                UnitId(3, "YOUR_UNIT_ID"),
                                ExtraParams().apply { label = "I_ICON_SPLASH-0609247" },
                                AnimationEndListener(4)
                            )
                        }
                    }
                }
            }
        }
    }

    // Ready if this manager or the fallback manager has an ad loaded.
    fun shouldShowSplash(context: Context): Boolean {
        // Checked first, so a true result suppresses the splash even when either manager already
        // has an ad ready. This is the only place a RateLimiter veto applies, because showSplash
        // does not repeat the check.
        val shouldIgnoreSplash = RateLimiter.getInstance().ignoreSplash(context)
        if (shouldIgnoreSplash) {
            return false
        } else if (isReady()) {
            // This manager's own ad wins whenever it is ready, matching the order showSplash uses
            // to pick which manager displays.
            return true
        } else if (FallbackSplashAdManager.getInstance().isReady()) {
            // Reached only when this manager is not ready, so the fallback singleton decides the
            // result.
            return true
        }
        // Reached when the splash is not ignored but neither manager is ready, for example at a
        // cold start before either has loaded an ad.
        return false
    }

    /**
     * Shows this manager's ad if it is ready, otherwise the fallback's. If neither is ready the
     * call does nothing and the listener is not registered with either manager, so no callback is
     * arranged for it.
     */
    fun showSplash(
        activity: Activity,
        listener: SplashListener?
    ) {
        if (isReady()) {
            // The listener is added before show so that it is already registered when the
            // inherited show runs; a null listener only skips registration, and the ad is still
            // shown.
            listener?.let { addListener(it) }
            show(activity)
        } else if (FallbackSplashAdManager.getInstance().isReady()) {
            // Here the listener goes to the fallback instance rather than this one, which is why
            // removeListener clears both collections.
            listener?.let { FallbackSplashAdManager.getInstance().addListener(it) }
            FallbackSplashAdManager.getInstance().show(activity)
        }
    }

    /**
     * Removes the listener from both managers because showSplash may have registered it with
     * either one, and the caller is not told which.
     */
    fun removeListener(listener: SplashListener) {
        listeners.remove(listener)
        FallbackSplashAdManager.getInstance().listeners.remove(listener)
    }

}
