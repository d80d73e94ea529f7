package adapter;

import app.cache.model.FavoriteFileModel;

/**
 * Deletes one t_ffm row by id.
 */
public final class FavoriteFileDeletionAdapter extends androidx.room.EntityDeletionOrUpdateAdapter {
    /** The statement's kind as the DAO passes it; 1 is the favorites table. */
    public final int kind;

    public FavoriteFileDeletionAdapter(androidx.room.RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `t_ffm` WHERE `id` = ?";
    }

    @Override
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object obj) {
        statement.bindLong(1, ((FavoriteFileModel) obj).id);
    }
}
