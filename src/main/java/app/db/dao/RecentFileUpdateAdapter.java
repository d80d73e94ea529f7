/*
 * Builds the UPDATE OR ABORT statement for t_rfm, which rewrites every column of the row whose id
 * matches, and binds a RecentFileModel to it. Placeholders 1 to 11 carry the new values in the
 * same order as the insertion adapter; placeholder 12 is the WHERE key.
 */
package app.db.dao;

import app.cache.model.RecentFileModel;

public final class RecentFileUpdateAdapter extends androidx.room.EntityDeletionOrUpdateAdapter {
    public RecentFileUpdateAdapter(androidx.room.RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // OR ABORT stops this statement with an error on a constraint conflict. A model whose id
        // matches no row updates nothing.
        return "UPDATE OR ABORT `t_rfm` SET `id` = ?,`favoriteTimestamp` = ?,`recentOpenTimestamp` = ?,`modifiedTimestamp` = ?,`fileName` = ?,`filePath` = ?,`fileLength` = ?,`bl_1` = ?,`bl_2` = ?,`bs_1` = ?,`bs_2` = ? WHERE `id` = ?";
    }

    @Override
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object entity) {
        RecentFileModel recentFileModel = (RecentFileModel) entity;
        statement.bindLong(1, recentFileModel.id);
        statement.bindLong(2, recentFileModel.favoriteTimestamp);
        statement.bindLong(3, recentFileModel.recentOpenTimestamp);
        statement.bindLong(4, recentFileModel.modifiedTimestamp);
        String fileName = recentFileModel.fileName;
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
        // Both id bindings use the same value, so the key never changes. For example, id 7 gives
        // SET id = 7, and so on, WHERE id = 7.
        statement.bindLong(12, recentFileModel.id);
    }
}
