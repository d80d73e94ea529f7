/*
 * Room insertion adapter for the t_sm signature table: createQuery supplies the statement and bind
 * copies one SignatureModel into its thirteen placeholders in column order, turning the strokes
 * into JSON through the DAO's converter.
 */
package app.db.dao;

import app.cache.model.SignatureModel;

public final class RecordInsertAdapter extends androidx.room.EntityInsertionAdapter {
    /**
     * Gives bind access to the DAO's typeConverters, whose JSON mapper must already be set.
     */
    public final RecordDaoImpl dao;

    public RecordInsertAdapter(RecordDaoImpl dao, androidx.room.RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public final String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a new rowid; a nonzero id replaces
        // the row with that id.
        return "INSERT OR REPLACE INTO `t_sm` (`id`,`file_path`,`color`,`size`,`width`,`height`,`sign_paths`,`bi_1`,`bi_2`,`bl_1`,`bl_2`,`bs_1`,`bs_2`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object obj) {
        // The entity handed in must be a SignatureModel.
        SignatureModel model = (SignatureModel) obj;
        statement.bindLong(1, model.id);
        statement.bindString(2, model.filePath);
        statement.bindLong(3, model.color);
        statement.bindLong(4, model.size);
        statement.bindLong(5, model.width);
        statement.bindLong(6, model.height);
        // Stroke list stored as a JSON array text.
        statement.bindString(7, dao.typeConverters.fromSignPathList(model.signPathInfoList));
        statement.bindLong(8, model.backupInt1);
        statement.bindLong(9, model.backupInt2);
        statement.bindLong(10, model.backupLong1);
        statement.bindLong(11, model.backupLong2);
        statement.bindString(12, model.backupString2);
        statement.bindString(13, model.backupString3);
    }
}
