package app.image

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.imagetarget.ImageTargetListener

/**
 * An [ImageTarget] that acts as a wrapper around an [ImageView].
 */
internal class ImageViewTarget(
    override val view: ImageView,
) : ImageTarget, ImageTargetListener, DefaultLifecycleObserver {

    /**
     * Stays false until q runs, so drawables set before then are not started.
     */
    private var started = false

    override fun onStart(placeholder: Drawable?) = setDrawable(placeholder)

    override fun onSuccess(result: Drawable) = setDrawable(result)

    override fun onError(error: Drawable?) = setDrawable(error)

    override fun q(owner: LifecycleOwner) {
        started = true
        // started is set first because updateAnimation reads it.
        updateAnimation()
    }

    override fun k(owner: LifecycleOwner) {
        started = false
        updateAnimation()
    }

    /** Start/stop the [Animatable] depending on whether or not the lifecycle is started. */
    private fun updateAnimation() {
        val drawable = view.drawable
        if (drawable !is Animatable) return
        if (started) drawable.start() else drawable.stop()
    }

    /**
     * Targets wrapping the same ImageView are equal, and hashCode uses only the view to match.
     */
    override fun equals(other: Any?) = this === other || other is ImageViewTarget && view == other.view

    override fun hashCode() = view.hashCode()

    /** Set the drawable and ensure animatable drawables are updated accordingly. */
    private fun setDrawable(drawable: Drawable?) {
        (view.drawable as? Animatable)?.stop()
        // The old Animatable was stopped first. updateAnimation then starts the new drawable only
        // while started is true.
        view.setImageDrawable(drawable)
        updateAnimation()
    }
}
