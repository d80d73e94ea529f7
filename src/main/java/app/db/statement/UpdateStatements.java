package app.db.statement;

/**
 * Updates a cached file (t_cfm) by name: path, extra info and modified time, bound in that order,
 * then the name.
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
        return "UPDATE t_cfm SET filePath = ?, bs_1 = ?, modifiedTimestamp = ? WHERE fileName = ?";
    }
}
