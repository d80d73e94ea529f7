/*
 * Builds a list of FileItem entries and stores the sorted result on a DirectoriesActivity. Mode 1
 * lists storage roots, shaped by whether broad storage access is held, sorts them by name and
 * assigns storageList. Any other mode loads the repository's files, sorts them by date and assigns
 * fileList. As a suspend (CoroutineScope) -> Unit it can be handed straight to a coroutine
 * builder.
 */
package app.flow2

import elvibex.office.viewer.filereader.pages.DirectoriesActivity
import android.os.Build
import android.os.Environment
import strings.StringLookup as StringCodec
import data.FileRepository
import kotlinx.coroutines.CoroutineScope
import app.common.base.util.ErrorReporter
import model.FileItem
import sort.SortContentType
import sort.SortOrderType
import sorting.FileSorter
import storage.SdCardPaths
import storage.StoragePermissions
import java.io.File

/**
 * 构建数据列表，排序后赋值给 activity 成员变量。
 */
class GetDataListCoroutine(private val mode: Int, private val activity: DirectoriesActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val list = ArrayList<FileItem>()
        // Mode 1 returns early after assigning storageList, so fileList is untouched. Every other
        // mode value falls through to the repository path.
        if (mode == 1) {
            // API 30 and up checks all-files access. Lower versions ask
            // StoragePermissions.isGranted instead.
            val externalStorageManager = if (Build.VERSION.SDK_INT >= 30) {
                Environment.isExternalStorageManager()
            } else {
                StoragePermissions.isGranted(activity)
            }
            // Without that access the list holds at most one child of root, or root itself when
            // root has no listable children.
            if (!externalStorageManager) {
                // 外部存储路径
                val externalStoragePath = Environment.getExternalStorageDirectory().path
                val root: File? = if (!externalStoragePath.isNullOrEmpty()) {
                    File(externalStoragePath)
                } else {
                    null
                }
                if (root != null && root.exists()) {
                    // True when the named file exists under the app's external files directory. A
                    // thrown error is reported and counts as false.
                    val sdCardWordFile = try {
                        val sdCardWordPath = File(
                            activity.getExternalFilesDir(null),
                            StringCodec.decode("", "")
                        )
                        sdCardWordPath.exists()
                    } catch (e: Throwable) {
                        ErrorReporter.report(StringCodec.decode("", ""), e)
                        false
                    }
                    // Climbs four parents from that child file. The resulting absolute path is the
                    // only child of root that can be kept, and a null parent anywhere gives null,
                    // so no child matches.
                    val sdCardPath = try {
                        val sdCardWordPath = File(
                            activity.getExternalFilesDir(null),
                            StringCodec.decode("", "")
                        )
                        val externalStorageRoot = sdCardWordPath.parentFile?.parentFile?.parentFile?.parentFile
                        externalStorageRoot?.absolutePath
                    } catch (e: Throwable) {
                        ErrorReporter.report(StringCodec.decode("", ""), e)
                        null
                    }
                    // Same start, but five parents up, one level above sdCardPath. It is compared
                    // with root only when root has no children.
                    val rootPath = try {
                        File(
                            activity.getExternalFilesDir(null),
                            StringCodec.decode("", "")
                        ).parentFile?.parentFile?.parentFile?.parentFile?.parentFile?.absolutePath
                    } catch (e: Throwable) {
                        ErrorReporter.report(StringCodec.decode("", ""), e)
                        null
                    }

                    // listFiles returns null when root can't be listed, and that is treated like
                    // an empty directory.
                    val f = root.listFiles()
                    if (f.isNullOrEmpty()) {
                        val fileModel = FileItem.fromFile(root)
                        // flags is set to 1 only when the marker file exists and root sits exactly
                        // at rootPath. Otherwise fromFile's value stays.
                        if (sdCardWordFile && fileModel.path == rootPath) {
                            fileModel.flags = 1L
                        }
                        list.add(fileModel)
                    } else {
                        for (st in f) {
                            // Only the child matching sdCardPath is added, flagged 1 or 0 by the
                            // marker check. With no match the list stays empty.
                            if (st.path == sdCardPath) {
                                val item = FileItem.fromFile(st)
                                item.flags = if (sdCardWordFile) 1L else 0L
                                list.add(item)
                            }
                        }
                    }
                }
            } else {
                val defaultSdcardPath = Environment.getExternalStorageDirectory().path
                val sdCardInfo = SdCardPaths.find(activity.applicationContext)
                val root: File? = if (!defaultSdcardPath.isNullOrEmpty()) {
                    File(defaultSdcardPath)
                } else {
                    null
                }
                val sdcards = if (!sdCardInfo.isNullOrEmpty()) {
                    File(sdCardInfo)
                } else {
                    null
                }
                // When both the default storage and the located SD card exist, each becomes one
                // top-level entry. When only one exists, its children are listed, or the directory
                // itself when it has none or can't be listed.
                if (root != null && root.exists() && sdcards != null && sdcards.exists()) {
                    list.add(FileItem.fromFile(root))
                    list.add(FileItem.fromFile(sdcards))
                } else if (root != null && root.exists()) {
                    val f = root.listFiles()
                    if (f.isNullOrEmpty()) {
                        list.add(FileItem.fromFile(root))
                    } else {
                        for (st in f) {
                            list.add(FileItem.fromFile(st))
                        }
                    }
                } else if (sdcards != null && sdcards.exists()) {
                    val f = sdcards.listFiles()
                    if (f.isNullOrEmpty()) {
                        list.add(FileItem.fromFile(sdcards))
                    } else {
                        for (st in f) {
                            list.add(FileItem.fromFile(st))
                        }
                    }
                }
            }
            // If the comparator throws, the error is reported and the copy is still assigned.
            val sortedList = ArrayList(list)
            try {
                sortedList.sortWith(
                    FileSorter.ItemComparator(SortContentType.NAME, SortOrderType.ASCENDING)
                )
            } catch (tx: Throwable) {
                ErrorReporter.report("fmusl", tx)
            }

            activity.storageList = sortedList
            return
        }
        list.addAll(
            FileRepository.getInstance(activity.applicationContext).getFiles()
        )
        val sortedList = ArrayList(list)
        try {
            sortedList.sortWith(
                FileSorter.ItemComparator(SortContentType.DATE, SortOrderType.ASCENDING)
            )
        } catch (tx: Throwable) {
            ErrorReporter.report("fmusl", tx)
        }

        activity.fileList = sortedList
    }
}
