/*
 * Room update adapter that rewrites every column of a t_ffm row from a FavoriteFileModel, finding
 * the row by its id.
 */
package app.db.dao;

import app.cache.model.FavoriteFileModel;

public final class FavoriteUpdateAdapter extends androidx.room.EntityDeletionOrUpdateAdapter {
    @Override
    public final String createQuery() {
        // OR ABORT makes a constraint violation abort this statement with an error rather than
        // replacing or skipping rows. A model whose id matches no row updates nothing.
        return "UPDATE OR ABORT `t_ffm` SET `id` = ?,`favoriteTimestamp` = ?,`recentOpenTimestamp` = ?,`modifiedTimestamp` = ?,`fileName` = ?,`filePath` = ?,`fileLength` = ?,`bl_1` = ?,`bl_2` = ?,`bs_1` = ?,`bs_2` = ? WHERE `id` = ?";
    }

    @Override
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object obj) {
        FavoriteFileModel favoriteFileModel = (FavoriteFileModel) obj;
        // The id is bound twice: placeholder 1 sets the id column and placeholder 12 is the WHERE
        // key. Both get the same value, so an update never moves a row to a new id.
        statement.bindLong(1, favoriteFileModel.id);
        statement.bindLong(2, favoriteFileModel.favoriteTimestamp);
        statement.bindLong(3, favoriteFileModel.recentOpenTimestamp);
        statement.bindLong(4, favoriteFileModel.modifiedTimestamp);
        if (favoriteFileModel.fileName == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, favoriteFileModel.fileName);
        }
        if (favoriteFileModel.filePath == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, favoriteFileModel.filePath);
        }
        statement.bindLong(7, favoriteFileModel.fileLength);
        statement.bindLong(8, favoriteFileModel.backupLong1);
        statement.bindLong(9, favoriteFileModel.backupLong2);
        // backupString2 is written to bs_1 and backupString3 to bs_2. The indices 10 and 11 must
        // match their order in the SET clause.
        if (favoriteFileModel.backupString2 == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, favoriteFileModel.backupString2);
        }
        if (favoriteFileModel.backupString3 == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, favoriteFileModel.backupString3);
        }
        statement.bindLong(12, favoriteFileModel.id);
    }

    public FavoriteUpdateAdapter(androidx.room.RoomDatabase database) {
        super(database);
    }
}
