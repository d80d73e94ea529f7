package app.db.statement;

/**
 * Renames a cached file (t_cfm): the new path and name, then the row's id or its old path.
 */
public final class UpdateStatements extends androidx.room.SharedSQLiteStatement {
    /** The statement's kind as the DAO passes it. */
    public final int kind;

    public UpdateStatements(androidx.room.RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        return "UPDATE t_cfm SET filePath = ?, fileName = ? WHERE id = ? OR filePath = ?";
    }
}
