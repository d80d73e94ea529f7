/*
 * Room insertion adapter that writes a CacheFolderModel into t_cfom and replaces any row with the
 * same id. Null strings are bound as SQL NULL.
 */
package app.db.dao;

import app.cache.model.CacheFolderModel;

public final class FolderInsertAdapter extends androidx.room.EntityInsertionAdapter {
    @Override
    public final String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new rowid. A non-zero id
        // such as 3 replaces row 3.
        return "INSERT OR REPLACE INTO `t_cfom` (`id`,`filePath`,`fileCount`,`bl_1`,`bl_2`,`bs_1`,`bs_2`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
    }

    @Override
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object obj) {
        CacheFolderModel cacheFolderModel = (CacheFolderModel) obj;
        statement.bindLong(1, cacheFolderModel.id);
        if (cacheFolderModel.filePath == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, cacheFolderModel.filePath);
        }
        // fileCount goes into placeholder 3, then backupLong1 and backupLong2 into bl_1 and bl_2,
        // backupString2 into bs_1 and backupString3 into bs_2.
        statement.bindLong(3, cacheFolderModel.fileCount);
        statement.bindLong(4, cacheFolderModel.backupLong1);
        statement.bindLong(5, cacheFolderModel.backupLong2);
        if (cacheFolderModel.backupString2 == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, cacheFolderModel.backupString2);
        }
        if (cacheFolderModel.backupString3 == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, cacheFolderModel.backupString3);
        }
    }

    public FolderInsertAdapter(androidx.room.RoomDatabase database) {
        super(database);
    }
}
