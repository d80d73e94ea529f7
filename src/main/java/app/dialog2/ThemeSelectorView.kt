/*
 * Dialog with five selectable rows in two groups: the auto, on and off rows reflect the stored
 * ThemeMode, and the condensed and expanded rows reflect the stored LayoutMode. onInit loads both
 * modes from AppPrefs. bindViews collects the row views, gives each row and the two buttons a
 * click dispatcher holding this dialog, then calls updateColors. updateColors highlights one row
 * per group with colorOn and a visible check and dims the others. The theme group also decides
 * which icon and label text the two layout rows show.
 */
package app.dialog2

import app.rate.MultiClickListener
import app.click.ClickDispatcher
import app.click.ClickDispatcher2
import elvibex.office.viewer.filereader.R

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.editlog.Analytics
import app.click.DialogClickDispatcher
import app.rate.ActionClickListener
import elvibex.office.viewer.filereader.data.AppPrefs
import app.rate.RateClickListener
import app.theme.ThemeMode
import app.theme.LayoutMode
import strings.StringLookup
import app.ui.handlers.SelectionClickListener
import app.util.BaseDialog

class ThemeSelectorView(activity: Activity, val callback: OnSelectListener) :
    BaseDialog(activity) {
    interface OnSelectListener {
        fun onSelect()
    }

    var firstIcon: AppCompatImageView? = null
    var firstLabel: AppCompatTextView? = null
    var firstCheck: AppCompatImageView? = null
    var secondIcon: AppCompatImageView? = null
    var secondLabel: AppCompatTextView? = null
    var secondCheck: AppCompatImageView? = null
    var thirdIcon: AppCompatImageView? = null
    var thirdLabel: AppCompatTextView? = null
    var thirdCheck: AppCompatImageView? = null
    /**
     * Row views come in icon, label and check triples, but the numbering drifts here: fourthIcon
     * and fourthLabel pair with fifthCheck (condensed row), and fifthIcon and fifthLabel pair with
     * sixthCheck (expanded row).
     */
    var fourthIcon: AppCompatImageView? = null
    var fourthLabel: AppCompatTextView? = null
    var fifthCheck: AppCompatImageView? = null
    var fifthIcon: AppCompatImageView? = null
    var fifthLabel: AppCompatTextView? = null
    var sixthCheck: AppCompatImageView? = null
    /**
     * Icon tint and text colour of the selected row in each group.
     */
    val colorOn: Int

    /**
     * Text colour of unselected rows.
     */
    val colorOff: Int

    /**
     * Icon tint of unselected rows.
     */
    val colorAccent: Int

    /**
     * These defaults hold only until onInit reads AppPrefs; updateColors highlights whatever
     * values are here when it runs.
     */
    var themeMode: ThemeMode = ThemeMode.LIGHT
    var contrastMode: LayoutMode = LayoutMode.DAY

    override fun getLayoutId(): Int {
        return R.layout.dialog_theme_selector
    }

    /**
     * Only fills the two fields; it does not repaint, so after a later change updateColors has to
     * be called again.
     */
    override fun onInit() {
        themeMode = AppPrefs.getInstance(context).viewerMode
        contrastMode = AppPrefs.getInstance(context).layoutMode
    }

    override fun bindViews() {
        // 初始化所有视图控件的引用
        firstIcon = findViewById<AppCompatImageView?>(R.id.auto_select_icon)
        firstLabel = findViewById<AppCompatTextView?>(R.id.auto_select_text)
        firstCheck = findViewById<AppCompatImageView?>(R.id.auto_select_check)

        secondIcon = findViewById<AppCompatImageView?>(R.id.on_select_icon)
        secondLabel = findViewById<AppCompatTextView?>(R.id.on_select_text)
        secondCheck = findViewById<AppCompatImageView?>(R.id.on_select_check)

        thirdIcon = findViewById<AppCompatImageView?>(R.id.off_select_icon)
        thirdLabel = findViewById<AppCompatTextView?>(R.id.off_select_text)
        thirdCheck = findViewById<AppCompatImageView?>(R.id.off_select_check)

        fourthIcon = findViewById<AppCompatImageView?>(R.id.condensed_icon)
        fourthLabel = findViewById<AppCompatTextView?>(R.id.condensed_text)
        fifthCheck = findViewById<AppCompatImageView?>(R.id.condensed_check)

        fifthIcon = findViewById<AppCompatImageView?>(R.id.expanded_icon)
        fifthLabel = findViewById<AppCompatTextView?>(R.id.expanded_text)
        sixthCheck = findViewById<AppCompatImageView?>(R.id.expanded_check)

        // 初始化点击事件监听器
        var view = findViewById<View?>(R.id.auto_select)
        if (view != null) {
            view.setOnClickListener(ClickDispatcher(17, this))
        }
        view = findViewById<View?>(R.id.on_select)
        if (view != null) {
            view.setOnClickListener(MultiClickListener(12, this))
        }
        view = findViewById<View?>(R.id.off_select)
        if (view != null) {
            view.setOnClickListener(ActionClickListener(12, this))
        }
        view = findViewById<View?>(R.id.condensed)
        if (view != null) {
            view.setOnClickListener(SelectionClickListener(8, this))
        }
        view = findViewById<View?>(R.id.expanded)
        if (view != null) {
            view.setOnClickListener(RateClickListener(9, this))
        }
        view = findViewById<View?>(R.id.rename_create_button)
        if (view != null) {
            view.setOnClickListener(DialogClickDispatcher(13, this))
        }
        view = findViewById<View?>(R.id.cancel_button)
        if (view != null) {
            view.setOnClickListener(ClickDispatcher2(11, this))
        }


        // Called after every view lookup so the first paint matches the loaded modes; rows whose
        // views were not found are skipped by the safe calls.
        updateColors()
    }

    override fun show() {
        // super.show() runs first, so the analytics event is logged only after the dialog has been
        // shown.
        super.show()
        Analytics.dialog(Analytics.instance, StringLookup.lookup("", ""), StringLookup.lookup("", ""))
    }

    // 动态更新所有控件的颜色、可见性和文本以反映当前设置
    fun updateColors() {
        when (themeMode) {
            ThemeMode.LIGHT -> {
                firstIcon?.setImageTintList(ColorStateList.valueOf(colorOn))
                firstLabel?.setTextColor(colorOn)
                firstCheck?.setVisibility(View.VISIBLE)

                secondIcon?.setImageTintList(ColorStateList.valueOf(colorAccent))
                secondLabel?.setTextColor(colorOff)
                secondCheck?.setVisibility(View.INVISIBLE)

                thirdIcon?.setImageTintList(ColorStateList.valueOf(colorAccent))
                thirdLabel?.setTextColor(colorOff)
                thirdCheck?.setVisibility(View.INVISIBLE)

                fourthIcon?.setImageResource(R.drawable.ic_light_theme)
                fourthLabel?.setText(context.getString(R.string.light_theme))

                fifthIcon?.setImageResource(R.drawable.ic_auto_theme)
                fifthLabel?.setText(context.getString(R.string.auto_theme))
            }

            ThemeMode.DARK -> {
                firstIcon?.setImageTintList(ColorStateList.valueOf(colorAccent))
                firstLabel?.setTextColor(colorOff)
                firstCheck?.setVisibility(View.INVISIBLE)

                secondIcon?.setImageTintList(ColorStateList.valueOf(colorOn))
                secondLabel?.setTextColor(colorOn)
                secondCheck?.setVisibility(View.VISIBLE)

                thirdIcon?.setImageTintList(ColorStateList.valueOf(colorAccent))
                thirdLabel?.setTextColor(colorOff)
                thirdCheck?.setVisibility(View.INVISIBLE)

                fourthIcon?.setImageResource(R.drawable.ic_none_theme)
                fourthLabel?.setText(context.getString(R.string.none_theme))

                fifthIcon?.setImageResource(R.drawable.ic_dark_theme)
                fifthLabel?.setText(context.getString(R.string.dark_theme))
            }

            ThemeMode.NONE -> {
                firstIcon?.setImageTintList(ColorStateList.valueOf(colorAccent))
                firstLabel?.setTextColor(colorOff)
                firstCheck?.setVisibility(View.INVISIBLE)

                secondIcon?.setImageTintList(ColorStateList.valueOf(colorAccent))
                secondLabel?.setTextColor(colorOff)
                secondCheck?.setVisibility(View.INVISIBLE)

                thirdIcon?.setImageTintList(ColorStateList.valueOf(colorOn))
                thirdLabel?.setTextColor(colorOn)
                thirdCheck?.setVisibility(View.VISIBLE)

                // NONE reuses the LIGHT icons but switches both labels to the none_ variants.
                fourthIcon?.setImageResource(R.drawable.ic_light_theme)
                fourthLabel?.setText(context.getString(R.string.none_light_theme))

                fifthIcon?.setImageResource(R.drawable.ic_auto_theme)
                fifthLabel?.setText(context.getString(R.string.none_auto_theme))
            }
        }

        // This pass changes only tints, text colours and checks, and keeps the icon and text
        // chosen by the theme pass.
        when (contrastMode) {
            LayoutMode.NIGHT -> {
                fourthIcon?.setImageTintList(ColorStateList.valueOf(colorAccent))
                fourthLabel?.setTextColor(colorOff)
                fifthCheck?.setVisibility(View.INVISIBLE)

                fifthIcon?.setImageTintList(ColorStateList.valueOf(colorOn))
                fifthLabel?.setTextColor(colorOn)
                sixthCheck?.setVisibility(View.VISIBLE)
            }

            LayoutMode.DAY -> {
                fourthIcon?.setImageTintList(ColorStateList.valueOf(colorOn))
                fourthLabel?.setTextColor(colorOn)
                fifthCheck?.setVisibility(View.VISIBLE)

                fifthIcon?.setImageTintList(ColorStateList.valueOf(colorAccent))
                fifthLabel?.setTextColor(colorOff)
                sixthCheck?.setVisibility(View.INVISIBLE)
            }
        }
    }

    init {
        // colorOn comes from Context.getColor, while colorOff and colorAccent are both read from
        // theme_off_color through Resources.getColor, so unselected icons and labels share one
        // colour.
        val colorStr = StringLookup.lookup("", "")
        colorOn = context.getColor(R.color.colorAccent)

        val rv = context.getResources()
        colorOff = rv.getColor(R.color.theme_off_color)

        val v = StringLookup.lookup("", "")
        colorAccent = rv.getColor(R.color.theme_off_color)
    }
}
