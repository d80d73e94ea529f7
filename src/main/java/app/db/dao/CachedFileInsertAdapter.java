/*
 * Room insertion adapter that writes a CacheFileModel into t_cfm and replaces any row with the
 * same id. bind fills the nine placeholders in column order and turns null strings into SQL NULL.
 */
package app.db.dao;

import app.cache.model.CacheFileModel;

public final class CachedFileInsertAdapter extends androidx.room.EntityInsertionAdapter {
    @Override
    public final String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new rowid. For example, id
        // 0 inserts a new row, while id 7 replaces row 7 if it exists.
        return "INSERT OR REPLACE INTO `t_cfm` (`id`,`modifiedTimestamp`,`fileName`,`filePath`,`fileLength`,`bl_1`,`bl_2`,`bs_1`,`bs_2`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object obj) {
        CacheFileModel cacheFileModel = (CacheFileModel) obj;
        // The bind indices 1 to 9 follow the column list in createQuery, so the two must change
        // together.
        statement.bindLong(1, cacheFileModel.id);
        statement.bindLong(2, cacheFileModel.modifiedTimestamp);
        if (cacheFileModel.fileName == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, cacheFileModel.fileName);
        }
        if (cacheFileModel.filePath == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, cacheFileModel.filePath);
        }
        statement.bindLong(5, cacheFileModel.fileLength);
        statement.bindLong(6, cacheFileModel.backupLong1);
        statement.bindLong(7, cacheFileModel.backupLong2);
        // The bs_1 column stores extraInfo and bs_2 stores backupString3. A read of bs_1 therefore
        // returns extraInfo.
        if (cacheFileModel.extraInfo == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, cacheFileModel.extraInfo);
        }
        if (cacheFileModel.backupString3 == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, cacheFileModel.backupString3);
        }
    }

    public CachedFileInsertAdapter(androidx.room.RoomDatabase database) {
        super(database);
    }
}
