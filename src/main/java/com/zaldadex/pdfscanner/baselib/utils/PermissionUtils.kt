package com.zaldadex.pdfscanner.baselib.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

object PermissionUtils {
    /** Whether the app may read shared storage (before Android 11's all-files access). */
    @JvmStatic
    fun hasStoragePermission(context: Context): Boolean =
        context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
}
