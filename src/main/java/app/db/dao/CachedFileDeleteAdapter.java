package app.db.dao;

import app.cache.model.CacheFileModel;

public final class CachedFileDeleteAdapter extends g6.f_2 {
    @Override
    public final String b() {
        return "DELETE FROM `t_cfm` WHERE `id` = ?";
    }

    @Override
    public final void d(k6.f_2 statement, Object obj) {
        // Matches by id alone; the model's other fields play no part.
        statement.v0(1, ((CacheFileModel) obj).id);
    }

    public CachedFileDeleteAdapter(g6.l_2 database) {
        super(database);
    }
}
