package app.db.dao;

import app.cache.model.RecentFileModel;

/**
 * Deletes a t_rfm row by id alone; no other field of the model is read.
 */
public final class RecentFileDeletionAdapter extends g6.f_2 {
    public RecentFileDeletionAdapter(g6.l_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "DELETE FROM `t_rfm` WHERE `id` = ?";
    }

    @Override
    public final void d(k6.f_2 statement, Object entity) {
        statement.v0(1, ((RecentFileModel) entity).id);
    }
}
