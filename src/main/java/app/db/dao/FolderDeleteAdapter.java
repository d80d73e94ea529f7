/*
 * Room deletion adapter that removes one t_cfom row whose id matches the model's id. An id with no
 * matching row deletes nothing.
 */
package app.db.dao;

import app.cache.model.CacheFolderModel;

public final class FolderDeleteAdapter extends androidx.room.EntityDeletionOrUpdateAdapter {
    @Override
    public final String createQuery() {
        return "DELETE FROM `t_cfom` WHERE `id` = ?";
    }

    @Override
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object obj) {
        statement.bindLong(1, ((CacheFolderModel) obj).id);
    }

    public FolderDeleteAdapter(androidx.room.RoomDatabase database) {
        super(database);
    }
}
