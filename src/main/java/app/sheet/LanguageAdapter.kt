/*
 * Builds the list of app languages for a picker and lets a tap switch the app locale. The first
 * entry is null and stands for following the system language. The init block picks the order: if
 * the device locale is one of three recommended languages and several stored conditions hold, that
 * language moves to position 1 and gets a badge; otherwise the fixed list follows unchanged.
 * Binding highlights the entry equal to selectedLanguage, and a tap saves the choice, sets
 * LANGUAGE_CHANGED and recreates the activity.
 */
package app.sheet

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.utils.debug.SettingsStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.locale.AppLanguage
import app.locale.defaultLanguage
import app.locale.languageOf
import core.lib.app.common.utils.LanguageState
import logging.Logger
import elvibex.office.viewer.filereader.data.AppPrefs
import prefs.PreferenceStore as ManyPrefs
import app.settings.LanguagePrefs
import prefs.PreferenceStore
import strings.StringLookup
import java.util.Locale

class LanguageAdapter(val activity: FragmentActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater =
        LayoutInflater.from(activity)
    /**
     * Entries in display order; index 0 is always null, which binds to the follow_os_language
     * label.
     */
    @JvmField val items: ArrayList<AppLanguage?> = ArrayList()
    /**
     * Null both when no language was saved and for the system-language row, so with nothing saved
     * the null row at index 0 shows as checked.
     */
    @JvmField var selectedLanguage: AppLanguage ?=
        if (LanguagePrefs.hasSavedLanguage(activity)) {
            LanguagePrefs.getSavedLanguage(activity)
        } else null
    /**
     * Index of the row that shows the recommended badge; -1 matches no row, so no badge appears
     * unless init sets it to 1.
     */
    var highlightPosition: Int = -1

    init {
        val allLanguage = ArrayList<AppLanguage?>()
        allLanguage.add(AppLanguage.EN)
        allLanguage.add(AppLanguage.AR)
        allLanguage.add(AppLanguage.DE)
        allLanguage.add(AppLanguage.ES)
        allLanguage.add(AppLanguage.FA)
        allLanguage.add(AppLanguage.FR)
        allLanguage.add(AppLanguage.IN)
        allLanguage.add(AppLanguage.VI)
        allLanguage.add(AppLanguage.IT)
        allLanguage.add(AppLanguage.JA)
        allLanguage.add(AppLanguage.KO)
        allLanguage.add(AppLanguage.MS)
        allLanguage.add(AppLanguage.TH)
        allLanguage.add(AppLanguage.PT_BR)
        allLanguage.add(AppLanguage.RU)
        allLanguage.add(AppLanguage.TR)
        allLanguage.add(AppLanguage.UK)
        allLanguage.add(AppLanguage.PL)
        allLanguage.add(AppLanguage.ZH_TW)
        allLanguage.add(AppLanguage.ZH_CN)

        val lastSyncTime = AppPrefs.getInstance(activity).lastSyncTime

        // If reading the default Locale or mapping it throws, defaultLanguage supplies a fallback
        // so the list can still be built.
        val currentLanguage: AppLanguage = try {
            val locale = Locale.getDefault()
            languageOf(locale)
        } catch (er: Throwable) {
            Logger.error(StringLookup.decode("", ""), er)
            defaultLanguage(activity)
        }

        val recommendLanguage = listOf(AppLanguage.VI, AppLanguage.PL, AppLanguage.TH)
        // All conditions must hold: the locale maps to VI, PL or TH, a language was saved, and
        // lastSyncTime is nonzero and below 25. Evaluation short-circuits, so the preference read
        // inside run happens only when the earlier checks pass.
        val needShowRecommend = recommendLanguage.contains(currentLanguage)
                && selectedLanguage != null && lastSyncTime != 0L && lastSyncTime < 25L
                && run {
                    // Cached flag; read from preferences on first use
                    val settings = AppPrefs.getInstance(activity)
                    // recommendHandled is a nullable cache; when null, the stored boolean (default
                    // false) is read and written back, so later reads skip the store.
                    val handled = settings.recommendHandled
                        ?: PreferenceStore.getInstance(settings.context)
                            .getBoolean(AppPrefs.KEY_RECOMMEND_HANDLED, false)
                            .also { settings.recommendHandled = it }
                    !handled
                }
        if (needShowRecommend) {
            items.add(null)
            // Example: with locale TH, items become null, TH, then the other nineteen languages in
            // list order without TH, which is 21 entries, the same count as the other branch.
            items.add(1, currentLanguage)
            for (lang in allLanguage) {
                if (lang != currentLanguage) {
                    items.add(lang)
                }
            }
            highlightPosition = 1
        } else {
            SettingsStore.featureUsage.record(activity)
            items.add(null)
            items.addAll(allLanguage)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = this.inflater.inflate(R.layout.item_language, parent, false)
        return LanguageViewHolder(inflate)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        (holder as? LanguageViewHolder)?.let {
            val appLanguage = items[position]
            // A null entry shows the follow_os_language string instead of a display name.
            it.label.text = appLanguage?.displayName ?: this.activity.getText(R.string.follow_os_language)
            it.recommendedBadge.visibility = if (position == highlightPosition) View.VISIBLE else View.GONE
            // INVISIBLE rather than GONE keeps the check mark's space reserved on every row.
            it.checkMark.visibility = if(appLanguage != selectedLanguage) View.INVISIBLE else View.VISIBLE
            if (appLanguage == selectedLanguage) {
                it.label.setTextColor(this.activity.resources.getColor(R.color.color_main))
            } else {
                it.label.setTextColor(this.activity.resources.getColor(R.color.color_sheet_text_primary))
            }
            // Choosing the null row saves no language, clears the cached code and sets an empty
            // locale list, which AppCompat treats as following the system locales; recreate
            // reloads the screen in the new locale.
            it.itemView.setOnClickListener {
                if (position in items.indices) {
                    appLanguage?.saveAndChangedLanguage(this.activity) ?: run {
                        LanguagePrefs.saveLanguage(this.activity, null)
                        LanguageState.cachedLanCode = null
                        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
                    }
                    ManyPrefs.setBoolean(this.activity, AppPrefs.LANGUAGE_CHANGED, true)
                    this.activity.recreate()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Looks up the label, badge and check mark views once per inflated row so binding can reuse
     * them.
     */
    class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: AppCompatTextView = itemView.findViewById(R.id.lbl_language)
        val recommendedBadge: View = itemView.findViewById(R.id.recommended_badge)
        val checkMark: AppCompatImageView = itemView.findViewById(R.id.iv_check_mark)
    }

}
