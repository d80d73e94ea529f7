package w0

/** Set when the opener put a new file in the index: the file lists load again when they show. */
object RefreshFlags {
    @Volatile
    var needsRefresh = false
}
