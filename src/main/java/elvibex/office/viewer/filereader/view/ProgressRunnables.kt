package elvibex.office.viewer.filereader.view

/** The first step of [FakeLoadingProgressBar], 200 ms after it is made. */
class InitialProgressRunnable(private val bar: FakeLoadingProgressBar) : Runnable {
    override fun run() = bar.advanceProgress()
}

/** Each next step of [FakeLoadingProgressBar]. */
class NextProgressRunnable(private val bar: FakeLoadingProgressBar) : Runnable {
    override fun run() = bar.advanceProgress()
}
