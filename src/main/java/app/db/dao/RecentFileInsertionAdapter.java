/*
 * Builds the INSERT OR REPLACE statement for t_rfm and binds the eleven fields of a
 * RecentFileModel to it in column order. Room compiles the query and calls bind for each entity
 * before executing it.
 */
package app.db.dao;

import app.cache.model.RecentFileModel;

public final class RecentFileInsertionAdapter extends androidx.room.EntityInsertionAdapter {
    public RecentFileInsertionAdapter(androidx.room.RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // nullif(?, 0) binds NULL in place of an id of 0, leaving the id to SQLite's default,
        // while a nonzero id is written as given and, under OR REPLACE, replaces any row it
        // conflicts with. For example, id 0 inserts a new row, and id 7 overwrites the row keyed
        // 7.
        return "INSERT OR REPLACE INTO `t_rfm` (`id`,`favoriteTimestamp`,`recentOpenTimestamp`,`modifiedTimestamp`,`fileName`,`filePath`,`fileLength`,`bl_1`,`bl_2`,`bs_1`,`bs_2`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object entity) {
        RecentFileModel recentFileModel = (RecentFileModel) entity;
        // Placeholder indexes are 1-based and must follow the column order in createQuery;
        // shifting one misplaces every later value.
        statement.bindLong(1, recentFileModel.id);
        statement.bindLong(2, recentFileModel.favoriteTimestamp);
        statement.bindLong(3, recentFileModel.recentOpenTimestamp);
        statement.bindLong(4, recentFileModel.modifiedTimestamp);
        String fileName = recentFileModel.fileName;
        // A null string goes through bindNull, so the column stores SQL NULL, which getAll turns
        // back into null.
        if (fileName == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, fileName);
        }
        String filePath = recentFileModel.filePath;
        if (filePath == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, filePath);
        }
        statement.bindLong(7, recentFileModel.fileLength);
        statement.bindLong(8, recentFileModel.backupLong1);
        statement.bindLong(9, recentFileModel.backupLong2);
        // backupString2 and backupString3 fill bs_1 and bs_2 respectively.
        String backupString2 = recentFileModel.backupString2;
        if (backupString2 == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, backupString2);
        }
        String backupString3 = recentFileModel.backupString3;
        if (backupString3 == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, backupString3);
        }
    }
}
