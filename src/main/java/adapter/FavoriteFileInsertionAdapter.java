/*
 * Room compiles the insert from createQuery and calls bind once for each favorite it inserts; the
 * kind field is only stored and plays no part in the SQL.
 */
package adapter;

import app.cache.model.FavoriteFileModel;

/**
 * Inserts a FavoriteFileModel into t_ffm; an id of 0 becomes a new row.
 */
public final class FavoriteFileInsertionAdapter extends androidx.room.EntityInsertionAdapter {
    /** The statement's kind as the DAO passes it; 1 is the favorites table. */
    public final int kind;

    public FavoriteFileInsertionAdapter(androidx.room.RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        // INSERT OR REPLACE overwrites the row when a model's id already exists instead of failing
        // on the key, so saving a known favorite again updates it in place.
        return "INSERT OR REPLACE INTO `t_ffm` (`id`,`favoriteTimestamp`,`recentOpenTimestamp`,`modifiedTimestamp`,`fileName`,`filePath`,`fileLength`,`bl_1`,`bl_2`,`bs_1`,`bs_2`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object obj) {
        FavoriteFileModel model = (FavoriteFileModel) obj;
        // Indexes start at 1 and follow the column list, so bs_1 and bs_2 take backupString2 and
        // backupString3; the string columns are declared NOT NULL.
        statement.bindLong(1, model.id);
        statement.bindLong(2, model.favoriteTimestamp);
        statement.bindLong(3, model.recentOpenTimestamp);
        statement.bindLong(4, model.modifiedTimestamp);
        statement.bindString(5, model.fileName);
        statement.bindString(6, model.filePath);
        statement.bindLong(7, model.fileLength);
        statement.bindLong(8, model.backupLong1);
        statement.bindLong(9, model.backupLong2);
        statement.bindString(10, model.backupString2);
        statement.bindString(11, model.backupString3);
    }
}
