package app.db.dao;

import app.cache.model.RecentFileModel;

/**
 * Update for t_rfm matched on id. It uses the same eleven bindings as the insert, plus the WHERE
 * id at position 12.
 */
public final class RecentFileUpdateAdapter extends g6.f_2 {
    public RecentFileUpdateAdapter(g6.l_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        // OR ABORT: a constraint failure stops this statement and undoes its own changes, leaving
        // earlier statements in the transaction in place.
        return "UPDATE OR ABORT `t_rfm` SET `id` = ?,`favoriteTimestamp` = ?,`recentOpenTimestamp` = ?,`modifiedTimestamp` = ?,`fileName` = ?,`filePath` = ?,`fileLength` = ?,`bl_1` = ?,`bl_2` = ?,`bs_1` = ?,`bs_2` = ? WHERE `id` = ?";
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
        // Position 12 repeats the model's id, which is also written at position 1, so this update
        // never changes a row's id.
        statement.v0(12, recentFileModel.id);
    }
}
