package editdata

/** The style a text box's undo step keeps with it (`styles.AnnotationData` is this class). */
class AnnotationData
