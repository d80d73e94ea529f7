/*
 * Room deletion adapter that removes the t_sm row whose id matches the SignatureModel's id.
 * RecordDaoImpl.deleteRecord runs it inside a transaction.
 */
package app.db.dao;

import app.cache.model.SignatureModel;

public final class RecordDeleteAdapter extends androidx.room.EntityDeletionOrUpdateAdapter {
    @Override
    public final String createQuery() {
        return "DELETE FROM `t_sm` WHERE `id` = ?";
    }

    @Override
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object obj) {
        SignatureModel signatureModel = (SignatureModel) obj;
        statement.bindLong(1, signatureModel.id);
    }

    public RecordDeleteAdapter(androidx.room.RoomDatabase database) {
        super(database);
    }
}
