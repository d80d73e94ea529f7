/*
 * Copies files into a folder under the shared Documents directory and reports the outcome through
 * listener callbacks. saveFile and saveWithUniqueName work out a subfolder below rootFolderName
 * and a target name, then both call copyToPublicStorage. That method writes through MediaStore on
 * newer Android versions or through plain file streams otherwise, copies the bytes and by default
 * deletes the source. saveAndScan and saveWithUniqueName then pass the resulting path to the media
 * scanner, while getExternalDir caches app directories per type in externalDirCache.
 */
package app.media

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import strings.StringLookup
import saving.SaveCallback
import textutils.IndexMessages
import app.util.JoinUtils
import storage.SaveListener
import logging.Logger
import app.media.FileNameUtils
import app.files.FileExtensions
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object MediaSaver {
    @JvmStatic
    fun existZForQ(fileName: String, folderName: String?): Boolean {
        if (TextUtils.isEmpty(folderName)) {
            return File(getRootFolderPath() + fileName).exists()
        } else {
            return File(JoinUtils.concat(StringBuilder().append(getRootFolderPath()).append(folderName), File.separator, fileName)).exists()
        }
    }

    /** Where a saved file is shown to be (app/flow2/ConvertFinishAction): where it was written, as the app keeps its results. */
    @JvmStatic
    fun resolvePath(context: Context, path: String): String = path

    @JvmStatic
    fun getRootFolderPath(): String {
        return JoinUtils.concat(StringBuilder().append(Environment.getExternalStoragePublicDirectory(documentsDirName).toString()).append(File.separator), rootFolderName, File.separator)
    }

    @JvmStatic
    fun getExternalDir(context: Context?, type: String?): File? {
        val typeKey = type ?: StringLookup.lookup("", "")
        if (externalDirCache[typeKey] == null && context != null) {
            val dir = context.getExternalFilesDir(type)
            if (dir != null) {
                externalDirCache[typeKey] = dir
            }
        }
        return externalDirCache[typeKey]
    }

    @JvmStatic
    fun getPublicDirPath(folderName: String?): String {
        return Environment.getExternalStoragePublicDirectory(folderName).toString() + File.separator
    }

    @JvmStatic
    fun getHashedFilePath(context: Context, url: String): String {
        val appContext = context.applicationContext
        val builder = StringBuilder()
        var dir = getExternalDir(appContext, Environment.DIRECTORY_PICTURES)
        if (dir == null) {
            dir = appContext.filesDir
        }

        if (dir != null && !dir.exists()) {
            dir.mkdir()
        }

        val prefix = builder.append(dir!!.absolutePath).append(File.separator)

        var hash: String
        try {
            val digest = MessageDigest.getInstance(StringLookup.lookup("", ""))
            digest.update(url.toByteArray())
            val messageDigest = digest.digest()
            val hexString = StringBuilder()

            for (i in messageDigest.indices) {
                // Masking with 0xff maps the signed byte to 0..255, and single-digit results get a
                // leading zero so every byte gives two characters, e.g. byte -6 becomes 250, "fa";
                // byte 10 becomes "a", padded to "0a".
                val hex = Integer.toHexString(messageDigest[i].toInt() and 0xff)
                if (hex.length == 1) {
                    hexString.append('0')
                }

                hexString.append(hex)
            }

            hash = hexString.toString()
        } catch (e: NoSuchAlgorithmException) {
            // If the looked-up algorithm is unavailable, the decimal String.hashCode of the url is
            // used as the name instead.
            hash = url.hashCode().toString()
        }

        return prefix.append(hash).append(StringLookup.lookup("", "")).toString()
    }

    @JvmStatic
    fun getOrCreateFilesDir(context: Context, filesType: String): String {
        var file: File? = null
        val dir = getExternalDir(context, null)
        if (dir != null) {
            file = File(dir, filesType)
        }
        if (file == null) {
            file = File(context.filesDir, filesType)
        }

        if (!file.exists()) {
            file.mkdirs()
            if (!file.isDirectory) {
                file.mkdirs()
            }
        }

        return file.absolutePath
    }

    @JvmStatic
    fun scanFiles(context: Context?, files: ArrayList<String>) {
        // An empty list skips the scanner; paths are passed with no MIME types and no completion
        // callback.
        if (!files.isEmpty()) {
            MediaScannerConnection.scanFile(context, files.toTypedArray(), null, null)
        }
    }

    @JvmStatic
    fun saveFile(context: Context, file: File, folderName: String, listener: SaveListener): String? {
        val appContext = context.applicationContext
        val subDir: String
        if (!TextUtils.isEmpty(folderName)) {
            subDir = JoinUtils.concat(IndexMessages.builderOf(rootFolderName), File.separator, folderName)
        } else {
            subDir = rootFolderName
        }

        val newFileName = file.name
        val mimeType = fileMimeTypeFirst
        val publicDirectory = documentsDirName
        val copiedPath = copyToPublicStorage(appContext, file, mimeType, publicDirectory, subDir, newFileName, listener, false)
        return copiedPath
    }

    @JvmStatic
    fun saveAndScan(context: Context, file: File, folderName: String, listener: SaveListener) {
        val appContext = context.applicationContext
        val copiedFileList = ArrayList<String>()
        val copiedFilePath = saveFile(context, file, folderName, listener)
        if (!TextUtils.isEmpty(copiedFilePath)) {
            copiedFileList.add(copiedFilePath!!)
        }

        scanFiles(appContext, copiedFileList)
    }

    // SDK 大于 29 时通过 MediaStore 写入，否则直接写入公共目录下的文件
    @JvmStatic
    fun copyToPublicStorage(context: Context, file: File, fileMimeType: String, publicDirectoryName: String, subFolder: String, newFileName: String, listener: SaveListener, shouldNotBeSaveToGallery: Boolean): String? {
        var filePath: String? = null
        if (!file.exists()) {
            // Code 2 is reported for every failure except a plain IOException during the copy.
            listener.onFailed(2, Exception())
            return null
        }
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null

        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                val resolver = context.contentResolver
                val values = ContentValues()
                values.put(StringLookup.lookup("", ""), newFileName)
                values.put(StringLookup.lookup("", ""), fileMimeType)
                values.put(StringLookup.lookup("", ""), "$publicDirectoryName${File.separator}$subFolder")
                // Either of the two app MIME types goes to the generic Files collection for a
                // looked-up volume; any other type is inserted as an image.
                val externalUri = if (TextUtils.equals(fileMimeType, fileMimeTypeFirst) || TextUtils.equals(fileMimeType, fileMimeTypeSecond)) {
                    resolver.insert(MediaStore.Files.getContentUri(StringLookup.lookup("", "")), values)
                } else {
                    resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                }
                if (externalUri == null) {
                    listener.onFailed(2, Exception())
                    return null
                } else {
                    outputStream = resolver.openOutputStream(externalUri) ?: throw Exception()
                    // The reported path is assembled from the public directory, subfolder and
                    // name, not read back from the inserted row; an empty newFileName falls back
                    // to the source's name, as in the other branch.
                    filePath = ((getPublicDirPath(publicDirectoryName)) + subFolder) + File.separator + if (newFileName.isEmpty()) file.name else newFileName
                }
            } else {
                val dirPath = getPublicDirPath(publicDirectoryName) + subFolder
                val dir = File(dirPath)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                val localFile = if (newFileName.isEmpty()) { File(dirPath, file.name) } else { File(dirPath, newFileName) }
                outputStream = FileOutputStream(localFile)
                filePath = localFile.absolutePath
            }

            outputStream?.let {
                inputStream = FileInputStream(file)
                inputStream?.let { ins ->
                    val buffer = ByteArray(8 * 1024)
                    var bytesRead: Int
                    while (ins.read(buffer).also { bytesRead = it } > 0) {
                        it.write(buffer, 0, bytesRead)
                    }
                    // The source is removed only when shouldNotBeSaveToGallery is false, which
                    // both callers in this object pass.
                    if (file.exists() && !shouldNotBeSaveToGallery) {
                        file.delete()
                    }
                    listener.onSaved(filePath)
                }
                return filePath
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The class is compared exactly, so only a plain IOException gets code 1 and a removal
            // of the partial output; subclasses such as FileNotFoundException are reported with
            // code 2.
            if (e.javaClass == IOException::class.java) {
                try {
                    val outputFile = File(filePath!!)
                    if (outputFile.exists()) {
                        outputFile.delete()
                    }
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
                listener.onFailed(1, e)
            } else {
                listener.onFailed(2, e)
            }
        } catch (e: OutOfMemoryError) {
            listener.onFailed(2, e)
        } catch (e: Throwable) {
            e.printStackTrace()
            listener.onFailed(2, Exception(e.message))
        } finally {
            try {
                inputStream?.close()
                outputStream?.close()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        return null
    }

    @JvmStatic
    fun saveWithUniqueName(context: Context, file: File, folderName: String, listener: SaveCallback) {
        val scanContext = context.applicationContext
        val copiedFileList = ArrayList<String>()
        val appContext = context.applicationContext
        val subDir: String
        if (!TextUtils.isEmpty(folderName)) {
            subDir = JoinUtils.concat(IndexMessages.builderOf(rootFolderName), File.separator, folderName)
        } else {
            subDir = rootFolderName
        }

        val publicDirectory = documentsDirName
        var newFileName: String

        try {
            val pathToQuery = getPublicDirPath(publicDirectory) + subDir
            val dir = File(pathToQuery)
            if (!dir.exists()) {
                dir.mkdirs()
            }

            // When the looked-up regex matches, group 1 must hold the name and group 2 a number; a
            // non-numeric group 2 makes parseInt throw, and the catch then falls back to a
            // timestamped name.
            val baseFileName = FileNameUtils.baseName(file)
            val extName = FileExtensions.extension(file)
            val regex = Regex(StringLookup.lookup("", ""))
            val matchResult = regex.find(baseFileName)
            var nameWithoutSuffix = baseFileName
            var startNumber = 0
            if (matchResult != null) {
                val groupValues = matchResult.groupValues
                nameWithoutSuffix = groupValues[1]
                startNumber = Integer.parseInt(groupValues[2])
            }

            // A positive start number rebuilds the name as name, looked-up separator, number, ')'
            // and extension; otherwise the original file name is tried first.
            var fullNamePattern = if (startNumber > 0) nameWithoutSuffix + StringLookup.lookup("", "") + startNumber + ")" + extName else file.name
            var targetFile = File(pathToQuery, fullNamePattern)
            var nextNumber = startNumber + 1
            // Bounds the search to numbers startNumber+1 through startNumber+101, e.g. 1 through
            // 101 when there is no suffix match.
            val max = nextNumber + 100

            // 目标文件已存在时，在文件名后追加递增序号
            while (targetFile.exists() && nextNumber <= max) {
                fullNamePattern = nameWithoutSuffix + StringLookup.lookup("", "") + nextNumber + ")" + extName
                targetFile = File(pathToQuery, fullNamePattern)
                ++nextNumber
            }

            Logger.log(StringLookup.lookup("", "") + pathToQuery + StringLookup.lookup("", "") + baseFileName + StringLookup.lookup("", "") + extName + StringLookup.lookup("", "") + fullNamePattern + StringLookup.lookup("", "") + targetFile.absolutePath + StringLookup.lookup("", "") + targetFile.exists() + StringLookup.lookup("", "") + nextNumber)
            // If every tried name exists, the base name, '_', the current milliseconds and the
            // extension are used instead.
            if (targetFile.exists()) {
                newFileName = FileNameUtils.baseName(file) + "_" + System.currentTimeMillis() + FileExtensions.extension(file)
            } else {
                newFileName = fullNamePattern
            }
        } catch (e: Exception) {
            e.printStackTrace()
            newFileName = FileNameUtils.baseName(file) + "_" + System.currentTimeMillis() + FileExtensions.extension(file)
        }

        val mimeType = fileMimeTypeSecond
        val uri = copyToPublicStorage(appContext, file, mimeType, publicDirectory, subDir, newFileName, listener, false)
        if (!TextUtils.isEmpty(uri)) {
            copiedFileList.add(uri!!)
        }

        scanFiles(scanContext, copiedFileList)
    }


    /**
     * Top-level folder under Documents that every save path in this object starts with.
     */
    @JvmField val rootFolderName: String = StringLookup.lookup("", "")
    @JvmField val presetFirst: String = StringLookup.lookup("", "")
    @JvmField val presetSecond: String = StringLookup.lookup("", "")
    @JvmField val presetThird: String = StringLookup.lookup("", "")
    @JvmField val presetFourth: String = StringLookup.lookup("", "")
    @JvmField val presetFifth: String = StringLookup.lookup("", "")
    @JvmField val presetSixth: String = StringLookup.lookup("", "")
    @JvmField val presetSeventh: String = StringLookup.lookup("", "")
    @JvmField val fileMimeTypeFirst: String = StringLookup.lookup("", "")
    @JvmField val fileMimeTypeSecond: String = StringLookup.lookup("", "")
    @JvmField val documentsDirName: String = Environment.DIRECTORY_DOCUMENTS
    /**
     * Filled by getExternalDir; nothing in this object removes entries, so they persist for the
     * process lifetime.
     */
    @JvmField val externalDirCache: HashMap<String, File> = HashMap()
}
