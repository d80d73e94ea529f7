package feature.base.page.feedback.model

/** A reason the user can tick on the feedback form. */
class FeedbackTag(@JvmField val name: String, @JvmField var selected: Boolean)
