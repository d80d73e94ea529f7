package signedit

/** A date format the fill-and-sign date can take: its [pattern] (SimpleDateFormat's) and the [title] shown for it. */
data class DatePattern(val pattern: String, val title: String)
