/*
 * Builds the INSERT OR REPLACE statement for t_rcfm and binds all sixteen fields of a
 * RecycleFileModel in column order, writing SQL NULL for null strings. Room calls bind once per
 * entity before running the compiled statement.
 */
package app.db.dao;

import app.cache.model.RecycleFileModel;

public final class RecycledFileInsertionAdapter extends androidx.room.EntityInsertionAdapter {
    public RecycledFileInsertionAdapter(androidx.room.RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // nullif(?, 0) binds NULL in place of an id of 0, leaving the id to SQLite's default,
        // while a nonzero id is written as given and, under OR REPLACE, replaces any row it
        // conflicts with. For example, id 0 inserts a new row, and id 12 overwrites the row keyed
        // 12.
        return "INSERT OR REPLACE INTO `t_rcfm` (`id`,`modifiedTimestamp`,`fileName`,`filePath`,`fileLength`,`recentOpenTimestamp`,`favoriteTimestamp`,`pwdState`,`recycleTimestamp`,`recyclePath`,`bi_1`,`bi_2`,`bl_1`,`bl_2`,`bs_1`,`bs_2`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object entity) {
        RecycleFileModel recycleFileModel = (RecycleFileModel) entity;
        // Placeholders are 1-based and must follow the column list in createQuery one to one; all
        // sixteen are bound every time.
        statement.bindLong(1, recycleFileModel.id);
        statement.bindLong(2, recycleFileModel.modifiedTimestamp);
        String fileName = recycleFileModel.fileName;
        if (fileName == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, fileName);
        }
        String filePath = recycleFileModel.filePath;
        if (filePath == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, filePath);
        }
        statement.bindLong(5, recycleFileModel.fileLength);
        statement.bindLong(6, recycleFileModel.recentOpenTimestamp);
        statement.bindLong(7, recycleFileModel.favoriteTimestamp);
        // pwdState, and backupInt1 and backupInt2 at indexes 11 and 12, also go through bindLong,
        // so SQLite stores each of them as an integer.
        statement.bindLong(8, recycleFileModel.pwdState);
        statement.bindLong(9, recycleFileModel.recycleTimestamp);
        String recyclePath = recycleFileModel.recyclePath;
        if (recyclePath == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, recyclePath);
        }
        statement.bindLong(11, recycleFileModel.backupInt1);
        statement.bindLong(12, recycleFileModel.backupInt2);
        statement.bindLong(13, recycleFileModel.backupLong1);
        statement.bindLong(14, recycleFileModel.backupLong2);
        // backupString1 and backupString2 fill bs_1 and bs_2, which getAll reads back into the
        // last two constructor arguments.
        String backupString1 = recycleFileModel.backupString1;
        if (backupString1 == null) {
            statement.bindNull(15);
        } else {
            statement.bindString(15, backupString1);
        }
        String backupString2 = recycleFileModel.backupString2;
        if (backupString2 == null) {
            statement.bindNull(16);
        } else {
            statement.bindString(16, backupString2);
        }
    }
}
