package app.db.dao;

import app.cache.model.CacheFolderModel;

public final class FolderInsertAdapter extends g6.f_2 {
    @Override
    public final String b() {
        // nullif maps an id of 0 to NULL, so unsaved models are not written with id 0; seven
        // placeholders in column order.
        return "INSERT OR REPLACE INTO `t_cfom` (`id`,`filePath`,`fileCount`,`bl_1`,`bl_2`,`bs_1`,`bs_2`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
    }

    @Override
    public final void d(k6.f_2 statement, Object obj) {
        CacheFolderModel cacheFolderModel = (CacheFolderModel) obj;
        statement.v0(1, cacheFolderModel.id);
        if (cacheFolderModel.filePath == null) {
            statement.D0(2);
        } else {
            statement.j0(2, cacheFolderModel.filePath);
        }
        // fileCount is bound through the same call as the long columns.
        statement.v0(3, cacheFolderModel.fileCount);
        statement.v0(4, cacheFolderModel.backupLong1);
        statement.v0(5, cacheFolderModel.backupLong2);
        // bs_1 takes backupString2 and bs_2 takes backupString3.
        if (cacheFolderModel.backupString2 == null) {
            statement.D0(6);
        } else {
            statement.j0(6, cacheFolderModel.backupString2);
        }
        if (cacheFolderModel.backupString3 == null) {
            statement.D0(7);
        } else {
            statement.j0(7, cacheFolderModel.backupString3);
        }
    }

    public FolderInsertAdapter(g6.l_2 database) {
        super(database);
    }
}
