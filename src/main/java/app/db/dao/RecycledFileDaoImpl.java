/*
 * Provides Room access to recycled-file rows in table t_rcfm. When built with the three-argument
 * constructor, it instead acts as a callback that forwards a target to an output with a stored
 * format and listener. The database role wraps inserts and bulk deletes in their own transactions,
 * reads all rows without ordering, and counts rows with COUNT(*). Each method assumes the matching
 * constructor filled the three Object fields; otherwise its casts fail.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.appcompat.app.b.db.AppDatabase_Impl;

import com.google.android.gms.internal.ads.zzdu;
import com.google.android.gms.internal.ads.zzxf;
import com.google.android.gms.internal.ads.zzxk;
import com.google.android.gms.internal.ads.zzxo;
import com.google.android.gms.internal.ads.zzxy;
import com.google.android.gms.internal.ads.zzxz;

import java.util.ArrayList;

import app.cache.model.RecycleFileModel;

public final class RecycledFileDaoImpl implements RecycledFileDao, zzdu {
    /**
     * Holds the database or the zzxy source, depending on the constructor; the other two fields
     * likewise hold either the adapters or the format and listener.
     */
    public final Object db;
    public final Object deletionAdapter;
    public final Object insertionAdapter;

    /**
     * Callback role: the format goes into insertionAdapter and the listener into deletionAdapter,
     * the pair that b() passes on.
     */
    public RecycledFileDaoImpl(zzxy source, zzxf format, zzxk listener) {
        this.db = source;
        this.insertionAdapter = format;
        this.deletionAdapter = listener;
    }

    @Override // app.db.dao.RecycledFileDao
    public void deleteAll(ArrayList<RecycleFileModel> arrayList) {
        androidx.room.RoomDatabase database = (AppDatabase_Impl) this.db;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            ((RecycledFileDeletionAdapter) this.deletionAdapter).handleMultiple(arrayList);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override // app.db.dao.RecycledFileDao
    public ArrayList getAll() {
        // No ORDER BY, so the rows come back in no guaranteed order.
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM t_rcfm", 0);
        androidx.room.RoomDatabase database = (AppDatabase_Impl) this.db;
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(query);
        try {
            // Indexes are looked up by name, so the table's physical column order need not match
            // this list.
            int columnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnIndex2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "modifiedTimestamp");
            int columnIndex3 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
            int columnIndex4 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "filePath");
            int columnIndex5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "fileLength");
            int columnIndex6 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "recentOpenTimestamp");
            int columnIndex7 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "favoriteTimestamp");
            int columnIndex8 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pwdState");
            int columnIndex9 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "recycleTimestamp");
            int columnIndex10 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "recyclePath");
            int columnIndex11 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bi_1");
            int columnIndex12 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bi_2");
            int columnIndex13 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bl_1");
            int columnIndex14 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bl_2");
            int columnIndex15 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bs_1");
            int columnIndex16 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bs_2");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                long id = cursor.getLong(columnIndex);
                long modifiedTimestamp = cursor.getLong(columnIndex2);
                String fileName = cursor.isNull(columnIndex3) ? null : cursor.getString(columnIndex3);
                String filePath = cursor.isNull(columnIndex4) ? null : cursor.getString(columnIndex4);
                long fileLength = cursor.getLong(columnIndex5);
                long recentOpenTimestamp = cursor.getLong(columnIndex6);
                long favoriteTimestamp = cursor.getLong(columnIndex7);
                // pwdState is the only column read with getInt; bi_1 and bi_2 are read with
                // getLong into backupInt1 and backupInt2.
                int pwdState = cursor.getInt(columnIndex8);
                long recycleTimestamp = cursor.getLong(columnIndex9);
                String recyclePath = cursor.isNull(columnIndex10) ? null : cursor.getString(columnIndex10);
                long backupInt1 = cursor.getLong(columnIndex11);
                long backupInt2 = cursor.getLong(columnIndex12);
                long backupLong1 = cursor.getLong(columnIndex13);
                long backupLong2 = cursor.getLong(columnIndex14);
                // Sixteen columns map in constructor order; bs_1 and bs_2 use the same null check
                // inline.
                arrayList.add(new RecycleFileModel(id, modifiedTimestamp, fileName, filePath, fileLength, recentOpenTimestamp, favoriteTimestamp, pwdState, recycleTimestamp, recyclePath, backupInt1, backupInt2, backupLong1, backupLong2, cursor.isNull(columnIndex15) ? null : cursor.getString(columnIndex15), cursor.isNull(columnIndex16) ? null : cursor.getString(columnIndex16)));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // app.db.dao.RecycledFileDao
    public int getCount() {
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM t_rcfm", 0);
        androidx.room.RoomDatabase database = (AppDatabase_Impl) this.db;
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(query);
        try {
            // COUNT(*) returns one row even for an empty table, so an empty table yields 0 from
            // that row; the 0 fallback covers a cursor with no row.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // app.db.dao.RecycledFileDao
    public long insert(RecycleFileModel recycleFileModel) {
        androidx.room.RoomDatabase database = (AppDatabase_Impl) this.db;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The adapter binds id through nullif(?, 0), so a model with id 0 leaves the id to
            // SQLite and a nonzero id replaces any conflicting row; the resulting row id is
            // returned.
            long rowId = ((RecycledFileInsertionAdapter) this.insertionAdapter).insertAndReturnId(recycleFileModel);
            database.setTransactionSuccessful();
            return rowId;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Passes the literal 0, the source's output a, and the stored format and listener to f() on
     * the target.
     */
    @Override
    public void b(Object obj) {
        zzxz target = (zzxz) obj;
        zzxo output = ((zzxy) this.db).a;
        target.f(0, output, (zzxf) this.insertionAdapter, (zzxk) this.deletionAdapter);
    }

    /**
     * Database role: the adapters are built once and reused by every call.
     */
    public RecycledFileDaoImpl(AppDatabase_Impl appDatabase_Impl) {
        this.db = appDatabase_Impl;
        this.insertionAdapter = new RecycledFileInsertionAdapter(appDatabase_Impl);
        this.deletionAdapter = new RecycledFileDeletionAdapter(appDatabase_Impl);
        new RecycledFileClearQuery(appDatabase_Impl);
    }
}
