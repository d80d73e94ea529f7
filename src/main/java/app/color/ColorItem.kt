package app.color

/** Another palette's colours, an enum as `app/sheet/ValueClickListener` takes it; which colours it holds can't be read. */
enum class ColorItem
