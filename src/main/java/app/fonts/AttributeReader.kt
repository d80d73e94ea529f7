package app.fonts

/** Why a font download failed. */
enum class AttributeReader {
    UNKNOWN, IO_ERROR, CREATE_FAILED, UNAVAILABLE
}
