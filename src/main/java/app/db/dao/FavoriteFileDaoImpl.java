/*
 * Reads and writes favorite-file rows in table t_ffm through a Room database. Each write method
 * opens its own transaction and hands the model or list to an adapter built once in the
 * constructor. It then marks the transaction successful and ends it in a finally block, so an
 * exception rolls the write back. getAll runs one query ordered by favoriteTimestamp, newest
 * first, and maps each cursor row to a FavoriteFileModel.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.appcompat.app.b.db.AppDatabase_Impl;

import java.util.ArrayList;

import adapter.FavoriteFileDeletionAdapter;
import adapter.FavoriteFileInsertionAdapter;
import app.cache.model.FavoriteFileModel;

public final class FavoriteFileDaoImpl implements FavoriteDao {
    /**
     * All transactions and queries go through this database, which both adapters also receive at
     * construction.
     */
    public final AppDatabase_Impl db;
    public final FavoriteFileDeletionAdapter deletionAdapter;
    public final FavoriteFileInsertionAdapter insertionAdapter;

    public FavoriteFileDaoImpl(AppDatabase_Impl appDatabase_Impl) {
        this.db = appDatabase_Impl;
        this.insertionAdapter = new FavoriteFileInsertionAdapter(appDatabase_Impl, 1);
        this.deletionAdapter = new FavoriteFileDeletionAdapter(appDatabase_Impl, 1);
        new FavoriteUpdateAdapter(appDatabase_Impl);
    }

    @Override // app.db.dao.FavoriteDao
    public void deleteAll(ArrayList<FavoriteFileModel> arrayList) {
        androidx.room.RoomDatabase database = this.db;
        // Room's check that this blocking call is not made from inside a suspending transaction;
        // it fails before any transaction is opened.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handleMultiple runs the DELETE once per list element inside this one transaction, so
            // either every row goes or none does. An empty list deletes nothing and still commits.
            this.deletionAdapter.handleMultiple(arrayList);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override // app.db.dao.FavoriteDao
    public ArrayList<FavoriteFileModel> getAll() {
        // No bind arguments. DESC order puts the newest favorite first: timestamps 300, 100 and
        // 200 come back as 300, 200, 100.
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM t_ffm ORDER BY favoriteTimestamp DESC", 0);
        androidx.room.RoomDatabase database = this.db;
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(query);
        try {
            // Column indexes are resolved by name once, before the loop; getColumnIndexOrThrow
            // fails at once if the result lacks any of these columns.
            int columnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnIndex2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "favoriteTimestamp");
            int columnIndex3 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "recentOpenTimestamp");
            int columnIndex4 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "modifiedTimestamp");
            int columnIndex5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
            int columnIndex6 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "filePath");
            int columnIndex7 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "fileLength");
            int columnIndex8 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bl_1");
            int columnIndex9 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bl_2");
            int columnIndex10 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bs_1");
            int columnIndex11 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bs_2");
            // Presized to the row count; an empty table yields an empty list, not null.
            ArrayList<FavoriteFileModel> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long id = cursor.getLong(columnIndex);
                long favoriteTimestamp = cursor.getLong(columnIndex2);
                long recentOpenTimestamp = cursor.getLong(columnIndex3);
                long modifiedTimestamp = cursor.getLong(columnIndex4);
                // Text columns are checked with isNull first so that SQL NULL becomes Java null;
                // the numeric columns are read with getLong directly.
                String fileName = cursor.isNull(columnIndex5) ? null : cursor.getString(columnIndex5);
                String filePath = cursor.isNull(columnIndex6) ? null : cursor.getString(columnIndex6);
                long fileLength = cursor.getLong(columnIndex7);
                long backupLong1 = cursor.getLong(columnIndex8);
                long backupLong2 = cursor.getLong(columnIndex9);
                // The last two arguments are the bs_1 and bs_2 text columns, read inline with the
                // same null check.
                arrayList.add(new FavoriteFileModel(id, favoriteTimestamp, recentOpenTimestamp, modifiedTimestamp, fileName, filePath, fileLength, backupLong1, backupLong2, cursor.isNull(columnIndex10) ? null : cursor.getString(columnIndex10), cursor.isNull(columnIndex11) ? null : cursor.getString(columnIndex11)));
            }
            return arrayList;
        } finally {
            // Closing the cursor and releasing the query in finally returns the pooled
            // RoomSQLiteQuery even when mapping a row throws.
            cursor.close();
            query.release();
        }
    }

    @Override // app.db.dao.FavoriteDao
    public long insertFavorite(FavoriteFileModel favoriteFileModel) {
        androidx.room.RoomDatabase database = this.db;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The row id from the adapter is returned only after the transaction is marked
            // successful; if the insert throws, nothing is committed.
            long rowId = this.insertionAdapter.insertAndReturnId(favoriteFileModel);
            database.setTransactionSuccessful();
            return rowId;
        } finally {
            database.endTransaction();
        }
    }

    @Override // app.db.dao.FavoriteDao
    public void deleteFavorite(FavoriteFileModel favoriteFileModel) {
        androidx.room.RoomDatabase database = this.db;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Deletes the row matching the model, committed in its own transaction just like the
            // bulk delete.
            this.deletionAdapter.handle(favoriteFileModel);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
