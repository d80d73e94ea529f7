package app.pdf.signedit

/** Another version's page preview posted on the reader's handler; the last branch of app/flow/ActionClickListener removes it. Nothing here posts one. */
interface PreviewTask : Runnable
