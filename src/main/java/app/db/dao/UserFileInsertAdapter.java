package app.db.dao;

import app.cache.model.UpLoadFilePathModel;

public final class UserFileInsertAdapter extends g6.f_2 {
    @Override
    public final String b() {
        // nullif turns an id of 0 into NULL, so an unsaved model is not written with id 0; a
        // nonzero id is written as given and INSERT OR REPLACE applies on conflict.
        return "INSERT OR REPLACE INTO `t_ufpm` (`id`,`filePath`,`bl_1`,`bl_2`,`bs_1`,`bs_2`) VALUES (nullif(?, 0),?,?,?,?,?)";
    }

    @Override
    public final void d(k6.f_2 statement, Object obj) {
        UpLoadFilePathModel uploadFilePathModel = (UpLoadFilePathModel) obj;
        statement.v0(1, uploadFilePathModel.id);
        if (uploadFilePathModel.filePath == null) {
            statement.D0(2);
        } else {
            statement.j0(2, uploadFilePathModel.filePath);
        }
        statement.v0(3, uploadFilePathModel.backupLong1);
        statement.v0(4, uploadFilePathModel.backupLong2);
        // bs_1 takes backupString2 and bs_2 takes backupString3, at indexes 5 and 6 in column-list
        // order.
        if (uploadFilePathModel.backupString2 == null) {
            statement.D0(5);
        } else {
            statement.j0(5, uploadFilePathModel.backupString2);
        }
        if (uploadFilePathModel.backupString3 == null) {
            statement.D0(6);
        } else {
            statement.j0(6, uploadFilePathModel.backupString3);
        }
    }

    public UserFileInsertAdapter(g6.l_2 database) {
        super(database);
    }
}
