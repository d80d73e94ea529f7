package app.model

/** The FAQ list's header line. */
class TextItem(val text: String)

/** A heading over a group of questions. */
class SectionItem(val text: String)

/**
 * A question: its icon and [title], the answer ([subtitle]) shown while [expanded], and the "did this
 * help?" buttons until they are answered ([hideDetail], then a thank-you shows).
 */
class ActionItem(
    val iconRes: Int,
    val title: String,
    var subtitle: CharSequence?,
    var expanded: Boolean = false,
    var hideDetail: Boolean = false
)
