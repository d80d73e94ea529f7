package app.util

/** Shows the toast [ToastUtils] has made ready. */
class ToastShowRunnable : Runnable {
    override fun run() {
        ToastUtils.toast?.show()
    }
}
