/*
 * Reusable statement that deletes every row of t_rcfm; it has no arguments to bind.
 */
package app.db.dao;

public final class RecycledFileClearQuery extends androidx.room.SharedSQLiteStatement {
    public RecycledFileClearQuery(androidx.room.RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM t_rcfm";
    }
}
