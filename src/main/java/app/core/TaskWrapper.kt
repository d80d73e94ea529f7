package app.core

/** Carries the one who hears a job's end to the job (a font download's [app.pdf.signedit.SignEditTarget]). */
class TaskWrapper(@JvmField val target: Any?)
