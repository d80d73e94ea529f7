/*
 * Room deletion adapter that removes one t_cfm row by primary key, binding the model's id to the
 * only placeholder. An id that matches no row deletes nothing.
 */
package app.db.dao;

import app.cache.model.CacheFileModel;

public final class CachedFileDeleteAdapter extends androidx.room.EntityDeletionOrUpdateAdapter {
    @Override
    public final String createQuery() {
        return "DELETE FROM `t_cfm` WHERE `id` = ?";
    }

    @Override
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object obj) {
        statement.bindLong(1, ((CacheFileModel) obj).id);
    }

    public CachedFileDeleteAdapter(androidx.room.RoomDatabase database) {
        super(database);
    }
}
