/*
 * Reads and writes t_spfm, one row per file holding the page it was left at, through Room adapters
 * built once in the constructor. Insert and update share bindAll, so both statements bind the same
 * eight columns in the same order, and update adds the id again as the ninth value for its WHERE
 * clause. Each write method runs inside its own transaction on the calling thread, committing only
 * if the adapter call returns normally. getAll maps every row back to a SavePageFileModel by
 * column name.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.appcompat.app.b.db.AppDatabase_Impl;

import java.util.ArrayList;

import app.cache.model.SavePageFileModel;

/**
 * DAO for t_spfm, the page each file was left at (and its page count and page ids).
 */
public final class SavePageFileDaoImpl implements FileDao {
    /**
     * Source of transactions, queries and the statements the adapters compile.
     */
    public final AppDatabase_Impl database;
    /**
     * Each adapter pairs one SQL statement with the binding of an entity's fields.
     */
    public final androidx.room.EntityInsertionAdapter insertAdapter;
    public final androidx.room.EntityDeletionOrUpdateAdapter deleteAdapter;
    public final androidx.room.EntityDeletionOrUpdateAdapter updateAdapter;

    public SavePageFileDaoImpl(AppDatabase_Impl database) {
        this.database = database;
        this.insertAdapter = new androidx.room.EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                // An id of 0 becomes NULL through nullif, so a new row gets a generated id; any
                // other id replaces that row.
                return "INSERT OR REPLACE INTO `t_spfm` (`id`,`filePath`,`currentPage`,`updateTimestamp`,`bl_1`,`bl_2`,`bs_1`,`bs_2`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object entity) {
                bindAll(statement, (SavePageFileModel) entity);
            }
        };
        this.deleteAdapter = new androidx.room.EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected String createQuery() {
                // Rows are matched by id only; a model whose id is in no row deletes nothing.
                return "DELETE FROM `t_spfm` WHERE `id` = ?";
            }

            @Override
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object entity) {
                statement.bindLong(1, ((SavePageFileModel) entity).id);
            }
        };
        this.updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected String createQuery() {
                // Every column is rewritten, and the WHERE id is the ninth placeholder; OR ABORT
                // makes a constraint conflict throw instead of changing the row.
                return "UPDATE OR ABORT `t_spfm` SET `id` = ?,`filePath` = ?,`currentPage` = ?,`updateTimestamp` = ?,`bl_1` = ?,`bl_2` = ?,`bs_1` = ?,`bs_2` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object entity) {
                SavePageFileModel model = (SavePageFileModel) entity;
                bindAll(statement, model);
                // Positions 1 to 8 come from bindAll, so the old id for the WHERE clause goes to
                // position 9.
                statement.bindLong(9, model.id);
            }
        };
    }

    /**
     * Positions here follow the column order of both the insert and the update statement;
     * reordering either breaks the other.
     */
    static void bindAll(androidx.sqlite.db.SupportSQLiteStatement statement, SavePageFileModel model) {
        statement.bindLong(1, model.id);
        statement.bindString(2, model.filePath);
        statement.bindLong(3, model.currentPage);
        statement.bindLong(4, model.updateTimestamp);
        statement.bindLong(5, model.backupLong1);
        statement.bindLong(6, model.backupLong2);
        // backupString2 goes to bs_1 and backupString3 to bs_2, matching how getAll reads them
        // back.
        statement.bindString(7, model.backupString2);
        statement.bindString(8, model.backupString3);
    }

    @Override
    public void deleteAll(ArrayList<SavePageFileModel> list) {
        // Room's check that this blocking call is not made while a suspending transaction is open
        // on this thread.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // All deletes share one transaction, so they commit together or, on an exception, none
            // is kept.
            deleteAdapter.handleMultiple(list);
            // Marking success before endTransaction is what commits; an exception skips it and the
            // finally block rolls back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public ArrayList getAll() {
        // No arguments are bound, so the pooled query is acquired with a count of 0.
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM t_spfm", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(query);
        try {
            // Column indexes are looked up once by name; a missing column throws before any row is
            // read.
            int id = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int filePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "filePath");
            int currentPage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "currentPage");
            int updateTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "updateTimestamp");
            int bl1 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bl_1");
            int bl2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bl_2");
            int bs1 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bs_1");
            int bs2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bs_2");
            // The row count sizes the list up front; an empty table gives an empty list.
            ArrayList<SavePageFileModel> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(new SavePageFileModel(cursor.getLong(id), cursor.getString(filePath),
                        cursor.getInt(currentPage), cursor.getLong(updateTimestamp), cursor.getLong(bl1),
                        cursor.getLong(bl2), cursor.getString(bs1), cursor.getString(bs2)));
            }
            return list;
        } finally {
            cursor.close();
            // Returns the query object to Room's pool once the cursor is closed.
            query.release();
        }
    }

    @Override
    public long insert(SavePageFileModel model) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // For a model with id 0 this is the new row's generated id.
            long rowId = insertAdapter.insertAndReturnId(model);
            database.setTransactionSuccessful();
            return rowId;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(SavePageFileModel model) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Updates the row whose id equals the model's id; if none matches, nothing changes and
            // no error is raised.
            updateAdapter.handle(model);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
