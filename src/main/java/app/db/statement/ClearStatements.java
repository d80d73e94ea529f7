package app.db.statement;

/**
 * Empties the table of cached files (t_cfm).
 */
public final class ClearStatements extends androidx.room.SharedSQLiteStatement {
    /** The statement's kind as the DAO passes it. */
    public final int kind;

    public ClearStatements(androidx.room.RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM t_cfm";
    }
}
