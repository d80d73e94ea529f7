/*
 * Room statement that deletes one t_rcfm row by id; bind places the model's id in the only
 * placeholder for each entity Room processes.
 */
package app.db.dao;

import app.cache.model.RecycleFileModel;

public final class RecycledFileDeletionAdapter extends androidx.room.EntityDeletionOrUpdateAdapter {
    public RecycledFileDeletionAdapter(androidx.room.RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `t_rcfm` WHERE `id` = ?";
    }

    @Override
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object entity) {
        statement.bindLong(1, ((RecycleFileModel) entity).id);
    }
}
