package app.db.dao;

import app.cache.model.CacheFolderModel;

public final class FolderDeleteAdapter extends g6.f_2 {
    @Override
    public final String b() {
        return "DELETE FROM `t_cfom` WHERE `id` = ?";
    }

    @Override
    public final void d(k6.f_2 statement, Object obj) {
        // Matches by id alone; other fields of the model are ignored.
        statement.v0(1, ((CacheFolderModel) obj).id);
    }

    public FolderDeleteAdapter(g6.l_2 database) {
        super(database);
    }
}
