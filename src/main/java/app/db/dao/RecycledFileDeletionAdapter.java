package app.db.dao;

import app.cache.model.RecycleFileModel;

/**
 * Deletes one t_rcfm row by id; no other field of the model is read.
 */
public final class RecycledFileDeletionAdapter extends g6.f_2 {
    public RecycledFileDeletionAdapter(g6.l_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "DELETE FROM `t_rcfm` WHERE `id` = ?";
    }

    @Override
    public final void d(k6.f_2 statement, Object entity) {
        statement.v0(1, ((RecycleFileModel) entity).id);
    }
}
