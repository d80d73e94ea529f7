package app.click

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings as SystemSettings

/**
 * The app that opens a kind of file by default, and the ways to change it. A kind is the guide's page index:
 * 1 PDF, 2 and 3 Word, 4 and 5 Excel, 6 and 7 PowerPoint, 8 text.
 */
object DefaultAppHelper {
    private val MIME_TYPES = mapOf(
        1 to "application/pdf",
        2 to "application/msword", 3 to "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        4 to "application/vnd.ms-excel", 5 to "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        6 to "application/vnd.ms-powerpoint", 7 to "application/vnd.openxmlformats-officedocument.presentationml.presentation",
        8 to "text/plain"
    )

    // The guides for particular makers' settings screens: the makers are hidden strings, so none matches here.
    val isBrandMatch = false
    val isBrandMatchAlt = false
    fun matchesDirectGuide() = false
    fun matchesTwoStepGuide() = false
    fun matchesAltTwoStepGuide() = false
    fun matchesFirstAppInfoGuide() = false
    fun matchesSecondAppInfoGuide() = false

    /** The kind's name in the guide's events, "" for none. */
    fun getRoleName(kind: Int): String = when (kind) {
        1 -> "pdf"
        2, 3 -> "word"
        4, 5 -> "excel"
        6, 7 -> "ppt"
        8 -> "txt"
        else -> ""
    }

    /** The system's chooser, which is no app's default. */
    val excludedPackages = setOf("android")

    /** The activity that opens the kind without asking (in [pkg] only, when given); the chooser's when the system asks. */
    fun findDefaultComponent(context: Context, kind: Int, pkg: String?): ComponentName? {
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://x/file"), MIME_TYPES[kind] ?: return null)
        if (pkg != null) intent.setPackage(pkg)
        val info = context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo ?: return null
        return ComponentName(info.packageName, info.name)
    }

    /** The package that opens the kind without asking, null when the system asks which app to use. */
    fun getDefaultPackage(context: Context, kind: Int): String? =
        findDefaultComponent(context, kind, null)?.packageName?.takeUnless { it in excludedPackages }

    /** A system app's package (its defaults are cleared from its app info screen as any other's). */
    fun isTrustedPackage(pkg: String?): Boolean =
        pkg != null && (pkg.startsWith("com.android.") || pkg.startsWith("com.google.android."))

    /** The app info screen of [pkg], where its defaults are cleared. */
    fun buildDefaultIntent(context: Context, pkg: String?): Intent =
        Intent(SystemSettings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", pkg ?: context.packageName, null))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    /** The system's default apps screen. */
    fun createSetDefaultIntent(kind: Int): Intent =
        Intent(SystemSettings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    /** The value kept for the entry [id] (the page preview's sort reads it), 0 when none is kept. */
    @JvmStatic
    fun getStoredValue(context: Context, id: Int): Long = context.getSharedPreferences("default_app", Context.MODE_PRIVATE).getLong("stored_$id", 0)
}
