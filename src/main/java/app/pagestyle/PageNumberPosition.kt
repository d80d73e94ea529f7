package app.pagestyle

import android.graphics.PointF

/** Where the page numbers go (`app/ui/handlers/ActivityActionHandler` 5); the other version's choices can't be read: none chosen, the task's default place. */
enum class PageNumberPosition(val point: PointF?) {
    NONE(null)
}
