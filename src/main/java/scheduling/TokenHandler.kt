package scheduling

/** Stops the job started under a [Token]; [reason] says why (app.pdf.ActionRunnable 0: 3, its time ran out). */
fun interface TokenHandler {
    fun stop(token: Token, reason: Int)
}
