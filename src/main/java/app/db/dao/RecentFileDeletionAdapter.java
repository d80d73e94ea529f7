/*
 * Room statement that deletes one t_rfm row by id. Room calls bind for each entity given to handle
 * or handleMultiple, placing the model's id in the single placeholder.
 */
package app.db.dao;

import app.cache.model.RecentFileModel;

public final class RecentFileDeletionAdapter extends androidx.room.EntityDeletionOrUpdateAdapter {
    public RecentFileDeletionAdapter(androidx.room.RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `t_rfm` WHERE `id` = ?";
    }

    @Override
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object entity) {
        statement.bindLong(1, ((RecentFileModel) entity).id);
    }
}
