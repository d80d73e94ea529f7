package app.locale

import android.content.Context

/** The language of [ctx]'s configuration, where the system's default locale can't be read. */
fun defaultLanguage(ctx: Context): AppLanguage = currentLanguage(ctx)
