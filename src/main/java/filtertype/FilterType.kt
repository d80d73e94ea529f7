package filtertype

/** What an adjustable filter of a pipeline adjusts. */
enum class FilterType { CONTRAST, BRIGHTNESS, SHARPEN }
