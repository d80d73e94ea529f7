package ratedialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.StarCheckView
import app.editlog.Analytics
import elvibex.office.viewer.filereader.R
import flow.ReviewFlow
import review.ReviewConfig
import ui.rating.StarRatingAnimator
import java.util.Locale

/** Where the rate dialog's five stars lead. */
class RateRequest {
    var config = ReviewConfig()

    companion object {
        const val STORE_PACKAGE = "com.android.vending"
    }
}

/** The rate dialog: a title, five stars and a button that hands the rating on. */
class DialogBuilder {
    var variant = 0
    lateinit var ratingState: StarRatingAnimator
    lateinit var dialog: Dialog
    lateinit var option1: StarCheckView
    lateinit var option2: StarCheckView
    lateinit var option3: StarCheckView
    lateinit var option4: StarCheckView
    lateinit var option5: StarCheckView
    lateinit var positiveButton: View

    /** Makes and shows the dialog; a star's tap lights it and those before it (in [ratingState]'s order). */
    fun buildDialog(activity: Activity, config: ReviewConfig, ratingState: StarRatingAnimator, flow: ReviewFlow): Dialog {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_rate, null)
        view.findViewById<TextView>(R.id.rate_title).text = config.title
        option1 = view.findViewById(R.id.rate_star1)
        option2 = view.findViewById(R.id.rate_star2)
        option3 = view.findViewById(R.id.rate_star3)
        option4 = view.findViewById(R.id.rate_star4)
        option5 = view.findViewById(R.id.rate_star5)
        positiveButton = view.findViewById(R.id.rate_button)
        positiveButton.isEnabled = false
        for (star in listOf(option1, option2, option3, option4, option5)) {
            star.setOnClickListener {
                ratingState.setRating(ratingState.stars.indexOf(star))
                positiveButton.isEnabled = true
            }
        }
        val dialog = Dialog(activity)
        dialog.setContentView(view)
        dialog.show()
        return dialog
    }
}

/** The button: the rating (the stars lit) goes to the flow and the dialog closes. */
class ButtonClickListener(
    val builder: DialogBuilder,
    val config: ReviewConfig,
    val activity: Activity,
    val flow: ReviewFlow
) : View.OnClickListener {
    override fun onClick(v: View) {
        val stars = builder.ratingState.rating + 1
        if (stars <= 0) return
        builder.dialog.dismiss()
        flow.onRated(activity, stars, config)
    }
}

class CancelListener : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) = Analytics.logEvent("rate", "dialog_cancel")
}

class DismissListener(val flow: ReviewFlow) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        val activity = (dialog as Dialog).ownerActivity ?: return
        flow.onClosed(activity)
    }
}

object LocaleUtil {
    /** No language is kept from the dialog here. */
    @JvmStatic
    fun isExcluded(locale: Locale?): Boolean = false
}
