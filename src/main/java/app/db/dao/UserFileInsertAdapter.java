/*
 * Room insertion adapter that writes an UpLoadFilePathModel into t_ufpm and replaces any row with
 * the same id. Null strings are bound as SQL NULL.
 */
package app.db.dao;

import app.cache.model.UpLoadFilePathModel;

public final class UserFileInsertAdapter extends androidx.room.EntityInsertionAdapter {
    @Override
    public final String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite picks a new rowid. Any other id
        // replaces the row that has it.
        return "INSERT OR REPLACE INTO `t_ufpm` (`id`,`filePath`,`bl_1`,`bl_2`,`bs_1`,`bs_2`) VALUES (nullif(?, 0),?,?,?,?,?)";
    }

    @Override
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object obj) {
        UpLoadFilePathModel uploadFilePathModel = (UpLoadFilePathModel) obj;
        statement.bindLong(1, uploadFilePathModel.id);
        if (uploadFilePathModel.filePath == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, uploadFilePathModel.filePath);
        }
        statement.bindLong(3, uploadFilePathModel.backupLong1);
        statement.bindLong(4, uploadFilePathModel.backupLong2);
        if (uploadFilePathModel.backupString2 == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, uploadFilePathModel.backupString2);
        }
        if (uploadFilePathModel.backupString3 == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, uploadFilePathModel.backupString3);
        }
    }

    public UserFileInsertAdapter(androidx.room.RoomDatabase database) {
        super(database);
    }
}
