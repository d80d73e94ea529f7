package app.db.dao;

import app.cache.model.RecentFileModel;

/**
 * Binds a RecentFileModel into an insert for t_rfm. Positions 1–11 follow the column list in b().
 */
public final class RecentFileInsertionAdapter extends g6.f_2 {
    public RecentFileInsertionAdapter(g6.l_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        // nullif(?, 0) inserts an id of 0 as NULL rather than 0. OR REPLACE makes a row with a
        // conflicting key get replaced instead of failing.
        return "INSERT OR REPLACE INTO `t_rfm` (`id`,`favoriteTimestamp`,`recentOpenTimestamp`,`modifiedTimestamp`,`fileName`,`filePath`,`fileLength`,`bl_1`,`bl_2`,`bs_1`,`bs_2`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void d(k6.f_2 statement, Object entity) {
        RecentFileModel recentFileModel = (RecentFileModel) entity;
        statement.v0(1, recentFileModel.id);
        statement.v0(2, recentFileModel.favoriteTimestamp);
        statement.v0(3, recentFileModel.recentOpenTimestamp);
        statement.v0(4, recentFileModel.modifiedTimestamp);
        String fileName = recentFileModel.fileName;
        if (fileName == null) {
            // Each nullable string takes the D0 branch when null and j0 otherwise, at the same
            // position.
            statement.D0(5);
        } else {
            statement.j0(5, fileName);
        }
        String filePath = recentFileModel.filePath;
        if (filePath == null) {
            statement.D0(6);
        } else {
            statement.j0(6, filePath);
        }
        statement.v0(7, recentFileModel.fileLength);
        statement.v0(8, recentFileModel.backupLong1);
        statement.v0(9, recentFileModel.backupLong2);
        // backupString2 goes to position 10 (bs_1) and backupString3 to 11 (bs_2).
        String backupString2 = recentFileModel.backupString2;
        if (backupString2 == null) {
            statement.D0(10);
        } else {
            statement.j0(10, backupString2);
        }
        String backupString3 = recentFileModel.backupString3;
        if (backupString3 == null) {
            statement.D0(11);
        } else {
            statement.j0(11, backupString3);
        }
    }
}
