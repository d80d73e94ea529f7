package app.db.dao;

/**
 * Removes every row of t_rcfm; the statement has no bind parameters.
 */
public final class RecycledFileClearQuery extends g6.r_2 {
    public RecycledFileClearQuery(g6.l_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "DELETE FROM t_rcfm";
    }
}
