package feature.base.page.feedback.model

/** What the feedback form offers for pictures: at most [photoLimit], from the camera and/or the gallery. */
class FeedbackConfig {
    @JvmField var photoLimit = 4
    @JvmField var showCamera = false
    @JvmField var showGallery = true
}
