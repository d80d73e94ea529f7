package app.db.dao;

import app.cache.model.RecycleFileModel;

/**
 * Binds a RecycleFileModel into an insert for t_rcfm. Positions 1–16 follow this column list,
 * whose order differs from the t_rfm column order.
 */
public final class RecycledFileInsertionAdapter extends g6.f_2 {
    public RecycledFileInsertionAdapter(g6.l_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        // nullif(?, 0) inserts an id of 0 as NULL. OR REPLACE makes a row with a conflicting key
        // get replaced instead of failing.
        return "INSERT OR REPLACE INTO `t_rcfm` (`id`,`modifiedTimestamp`,`fileName`,`filePath`,`fileLength`,`recentOpenTimestamp`,`favoriteTimestamp`,`pwdState`,`recycleTimestamp`,`recyclePath`,`bi_1`,`bi_2`,`bl_1`,`bl_2`,`bs_1`,`bs_2`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void d(k6.f_2 statement, Object entity) {
        RecycleFileModel recycleFileModel = (RecycleFileModel) entity;
        statement.v0(1, recycleFileModel.id);
        statement.v0(2, recycleFileModel.modifiedTimestamp);
        String fileName = recycleFileModel.fileName;
        if (fileName == null) {
            statement.D0(3);
        } else {
            statement.j0(3, fileName);
        }
        String filePath = recycleFileModel.filePath;
        if (filePath == null) {
            statement.D0(4);
        } else {
            statement.j0(4, filePath);
        }
        statement.v0(5, recycleFileModel.fileLength);
        statement.v0(6, recycleFileModel.recentOpenTimestamp);
        statement.v0(7, recycleFileModel.favoriteTimestamp);
        statement.v0(8, recycleFileModel.pwdState);
        statement.v0(9, recycleFileModel.recycleTimestamp);
        String recyclePath = recycleFileModel.recyclePath;
        if (recyclePath == null) {
            statement.D0(10);
        } else {
            statement.j0(10, recyclePath);
        }
        // backupInt1 and backupInt2 bind to bi_1 and bi_2, then backupLong1 and backupLong2 to
        // bl_1 and bl_2.
        statement.v0(11, recycleFileModel.backupInt1);
        statement.v0(12, recycleFileModel.backupInt2);
        statement.v0(13, recycleFileModel.backupLong1);
        statement.v0(14, recycleFileModel.backupLong2);
        String backupString1 = recycleFileModel.backupString1;
        if (backupString1 == null) {
            statement.D0(15);
        } else {
            statement.j0(15, backupString1);
        }
        String backupString2 = recycleFileModel.backupString2;
        if (backupString2 == null) {
            statement.D0(16);
        } else {
            statement.j0(16, backupString2);
        }
    }
}
