package signature

/** What a [SignatureRecord] tells of: a signature placed, moved (or scaled, turned), or deleted. */
enum class SignOperation {
    ADD, LOCATION, DELETE
}
