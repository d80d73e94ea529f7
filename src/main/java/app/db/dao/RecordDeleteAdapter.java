package app.db.dao;

import app.cache.model.SignatureModel;

public final class RecordDeleteAdapter extends g6.f_2 {
    @Override
    public final String b() {
        return "DELETE FROM `t_sm` WHERE `id` = ?";
    }

    @Override
    public final void d(k6.f_2 statement, Object obj) {
        SignatureModel signatureModel = (SignatureModel) obj;
        // Only the id is bound, so the row with that id is deleted whatever its other fields hold.
        statement.v0(1, signatureModel.id);
    }

    public RecordDeleteAdapter(g6.l_2 database) {
        super(database);
    }
}
