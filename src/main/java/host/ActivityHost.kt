package host

/** A screen that keeps track, as bits of a set of flags, of the windows (dialogs, prompts) shown over it. */
interface ActivityHost {
    fun setFlag(flag: Int, on: Boolean)

    fun setWindowFlag(flag: Int, on: Boolean)

    fun addWindowFlags(flag: Int)

    /** The inquiry prompt [kind] closed; [dismissed] when it closed with no answer. */
    fun onInquiryDismissed(kind: Int, dismissed: Boolean)

    /** The rate prompt [kind] is showing. */
    fun onRatePrompt(kind: Int)
}
