/*
 * Writes and reads rows of the t_ufpm table through a Room database. insertFavorite stores one
 * model inside a transaction and returns the row id the insert adapter gives back. getAll reads
 * every row into a list of models. Both first assert that no suspending transaction is open on the
 * calling thread.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.appcompat.app.b.db.AppDatabase_Impl;

import java.util.ArrayList;

import app.cache.model.UpLoadFilePathModel;

/**
 * DAO for t_ufpm, the files being uploaded.
 */
public final class UserFileDaoImpl implements UserFileDao {
    public final AppDatabase_Impl database;
    public final UserFileInsertAdapter insertAdapter;

    public UserFileDaoImpl(AppDatabase_Impl database) {
        this.database = database;
        this.insertAdapter = new UserFileInsertAdapter(database);
    }

    @Override
    public long insertFavorite(UpLoadFilePathModel model) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // If the insert throws, setTransactionSuccessful is skipped, so endTransaction in the
            // finally block rolls the write back.
            long rowId = insertAdapter.insertAndReturnId(model);
            database.setTransactionSuccessful();
            return rowId;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public ArrayList getAll() {
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM t_ufpm", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(query);
        try {
            // Column indexes are looked up by name once, before the loop, so a missing column
            // throws here rather than on each row.
            int id = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int filePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "filePath");
            int bl1 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bl_1");
            int bl2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bl_2");
            int bs1 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bs_1");
            int bs2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bs_2");
            // The list is sized to the row count; an empty table gives an empty list, never null.
            ArrayList<UpLoadFilePathModel> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(new UpLoadFilePathModel(cursor.getLong(id), cursor.getString(filePath),
                        cursor.getLong(bl1), cursor.getLong(bl2), cursor.getString(bs1), cursor.getString(bs2)));
            }
            return list;
        } finally {
            // The cursor is closed and the pooled query released even when reading throws.
            cursor.close();
            query.release();
        }
    }
}
