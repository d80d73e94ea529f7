package app.db.dao;

import app.cache.model.CacheFileModel;

public final class CachedFileInsertAdapter extends g6.f_2 {
    @Override
    public final String b() {
        // Nine placeholders in column order; nullif maps an id of 0 to NULL so an unsaved model is
        // not stored with id 0.
        return "INSERT OR REPLACE INTO `t_cfm` (`id`,`modifiedTimestamp`,`fileName`,`filePath`,`fileLength`,`bl_1`,`bl_2`,`bs_1`,`bs_2`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void d(k6.f_2 statement, Object obj) {
        CacheFileModel cacheFileModel = (CacheFileModel) obj;
        statement.v0(1, cacheFileModel.id);
        statement.v0(2, cacheFileModel.modifiedTimestamp);
        if (cacheFileModel.fileName == null) {
            statement.D0(3);
        } else {
            statement.j0(3, cacheFileModel.fileName);
        }
        if (cacheFileModel.filePath == null) {
            statement.D0(4);
        } else {
            statement.j0(4, cacheFileModel.filePath);
        }
        statement.v0(5, cacheFileModel.fileLength);
        statement.v0(6, cacheFileModel.backupLong1);
        statement.v0(7, cacheFileModel.backupLong2);
        // extraInfo is stored in bs_1; bs_2 takes backupString3.
        if (cacheFileModel.extraInfo == null) {
            statement.D0(8);
        } else {
            statement.j0(8, cacheFileModel.extraInfo);
        }
        if (cacheFileModel.backupString3 == null) {
            statement.D0(9);
        } else {
            statement.j0(9, cacheFileModel.backupString3);
        }
    }

    public CachedFileInsertAdapter(g6.l_2 database) {
        super(database);
    }
}
