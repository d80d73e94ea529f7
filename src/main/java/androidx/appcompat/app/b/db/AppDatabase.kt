package androidx.appcompat.app.b.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.db.dao.CachedFileDao
import app.db.dao.FavoriteDao
import app.db.dao.FileDao
import app.db.dao.FolderDao
import app.db.dao.RecentFileDao
import app.db.dao.RecordDao
import app.db.dao.RecycledFileDao
import app.db.dao.UserFileDao

/**
 * The app's database: cached files and folders, recent files, favorites, the recycle bin,
 * signatures, uploads and saved pages. [AppDatabase_Impl] holds the schema.
 */
abstract class AppDatabase : RoomDatabase() {

    abstract fun FileFolderDao(): FolderDao

    abstract fun FavoriteDao(): FavoriteDao

    abstract fun FileRecordDao(): UserFileDao

    abstract fun RecentDao(): RecentFileDao

    abstract fun RecycleDao(): RecycledFileDao

    abstract fun SavePageDao(): FileDao

    abstract fun RecordDao(): RecordDao

    abstract fun ShortCutDao(): CachedFileDao

    companion object {
        private const val DB_NAME = "file_cache.db"

        @Volatile
        private var instance: AppDatabase? = null

        // The repositories read and write on the caller's thread too (recycle bin), so main-thread
        // queries are allowed.
        @JvmStatic
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, DB_NAME)
                    .allowMainThreadQueries()
                    .build()
                    .also { instance = it }
            }
    }
}
