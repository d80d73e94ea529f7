package app.db.dao;

import app.cache.model.FavoriteFileModel;

public final class FavoriteUpdateAdapter extends g6.f_2 {
    @Override
    public final String b() {
        // Twelve placeholders: eleven SET values plus the WHERE id; OR ABORT makes a constraint
        // violation stop this statement and undo its changes.
        return "UPDATE OR ABORT `t_ffm` SET `id` = ?,`favoriteTimestamp` = ?,`recentOpenTimestamp` = ?,`modifiedTimestamp` = ?,`fileName` = ?,`filePath` = ?,`fileLength` = ?,`bl_1` = ?,`bl_2` = ?,`bs_1` = ?,`bs_2` = ? WHERE `id` = ?";
    }

    @Override
    public final void d(k6.f_2 statement, Object obj) {
        FavoriteFileModel favoriteFileModel = (FavoriteFileModel) obj;
        statement.v0(1, favoriteFileModel.id);
        statement.v0(2, favoriteFileModel.favoriteTimestamp);
        statement.v0(3, favoriteFileModel.recentOpenTimestamp);
        statement.v0(4, favoriteFileModel.modifiedTimestamp);
        if (favoriteFileModel.fileName == null) {
            statement.D0(5);
        } else {
            statement.j0(5, favoriteFileModel.fileName);
        }
        if (favoriteFileModel.filePath == null) {
            statement.D0(6);
        } else {
            statement.j0(6, favoriteFileModel.filePath);
        }
        statement.v0(7, favoriteFileModel.fileLength);
        statement.v0(8, favoriteFileModel.backupLong1);
        statement.v0(9, favoriteFileModel.backupLong2);
        // bs_1 takes backupString2 and bs_2 takes backupString3.
        if (favoriteFileModel.backupString2 == null) {
            statement.D0(10);
        } else {
            statement.j0(10, favoriteFileModel.backupString2);
        }
        if (favoriteFileModel.backupString3 == null) {
            statement.D0(11);
        } else {
            statement.j0(11, favoriteFileModel.backupString3);
        }
        // Index 12 selects the row; index 1 gets the same id, so the key is rewritten to its own
        // value.
        statement.v0(12, favoriteFileModel.id);
    }

    public FavoriteUpdateAdapter(g6.l_2 database) {
        super(database);
    }
}
