package app.db.statement;

/**
 * Empties the table of cached folders (t_cfom).
 */
public final class FolderClearStatements extends androidx.room.SharedSQLiteStatement {
    /** The statement's kind as the DAO passes it. */
    public final int kind;

    public FolderClearStatements(androidx.room.RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM t_cfom";
    }
}
