package app.signature

/** Hears the signature pad: its first stroke drawn, its strokes cleared. */
interface SignatureCallback {
    fun onSigned()

    fun onCleared()
}
