package app.pdf.signedit

import app.fonts.AttributeReader
import app.fonts.FontDownloader

/** Hears how a font download ended, on the main thread. */
interface SignEditTarget {
    fun onSuccess(downloader: FontDownloader)

    fun onFailure(downloader: FontDownloader, reason: AttributeReader)
}
