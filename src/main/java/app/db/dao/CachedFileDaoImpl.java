/*
 * Room-backed access to the cached-file table, plus a callback that sends arguments to an engine
 * once it is available. Each write opens a transaction, hands the work to an insert adapter or an
 * acquired statement, marks success, and ends the transaction in finally, so an exception rolls
 * the write back. getAll acquires a query, maps each cursor row to a CacheFileModel, and releases
 * both the cursor and the query in finally. The four Object fields change role with the
 * constructor: the DAO methods work only on instances from the database constructor and b only on
 * those from the four-argument one, because the casts throw ClassCastException otherwise.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.appcompat.app.b.db.AppDatabase_Impl;

import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.ads.internal.util.zzs;
import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.internal.ads.Q5_2;
import com.google.android.gms.internal.ads.zzbqg;
import com.google.android.gms.internal.ads.zzbug;
import com.google.android.gms.internal.ads.zzbun;
import com.google.android.gms.internal.ads.zzbve;
import com.google.android.gms.internal.ads.zzcgo;
import com.google.android.gms.internal.ads.zzcgs;

import app.cache.model.CacheFileModel;
import app.db.statement.ClearStatements;
import app.db.statement.UpdateStatements;

import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONObject;

/**
 * DAO for t_cfm. The second constructor reuses the same fields to hold the
 * collaborators of a JavaScript promise callback.
 */
public final class CachedFileDaoImpl implements CachedFileDao, zzcgs {
    /**
     * Holds the AppDatabase_Impl for the DAO methods, or the zzbug that b releases on failure.
     */
    public final Object database;

    /**
     * Holds the CachedFileInsertAdapter, or the args object that b puts into the payload.
     */
    public final Object insertAdapter;

    /**
     * Holds the UpdateStatements used by updateFile, or the zzcgo future that b fails on error.
     */
    public final Object updateAdapter;

    /**
     * Holds the ClearStatements used by clearAll, or the zzbve function whose d and b members b
     * reads.
     */
    public final Object deleteAdapter;

    public CachedFileDaoImpl(AppDatabase_Impl database) {
        this.database = database;
        this.insertAdapter = new CachedFileInsertAdapter(database);
        new CachedFileDeleteAdapter(database);
        this.updateAdapter = new UpdateStatements(database, 1);
        this.deleteAdapter = new ClearStatements(database, 1);
    }

    public CachedFileDaoImpl(zzbve jsFunction, zzbug releasable, Object args, zzcgo future) {
        this.database = releasable;
        this.insertAdapter = args;
        this.updateAdapter = future;
        // Rejects a null function here, so the NullPointerException comes at construction rather
        // than later in b.
        Objects.requireNonNull(jsFunction);
        this.deleteAdapter = jsFunction;
    }

    /**
     * Returns the id SQLite gives the row, inside its own transaction. An id of 0 on the model
     * gets a new row id, and any other id replaces the row with that id.
     */
    @Override
    public long insertFile(CacheFileModel file) {
        androidx.room.RoomDatabase database = (AppDatabase_Impl) this.database;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long rowId = ((CachedFileInsertAdapter) this.insertAdapter).insertAndReturnId(file);
            // If this line is skipped because insertAndReturnId throws, endTransaction rolls the
            // insert back.
            database.setTransactionSuccessful();
            return rowId;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public ArrayList<CacheFileModel> getAll() {
        // The 0 means the query has no bind arguments. The query object comes from a pool, which
        // is why it is released in finally.
        androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM t_cfm", 0);
        androidx.room.RoomDatabase database = (AppDatabase_Impl) this.database;
        database.assertNotSuspendingTransaction();
        int idColumnIndex, modifiedTimestampColumnIndex, fileNameColumnIndex, filePathColumnIndex, fileLengthColumnIndex, bl1ColumnIndex, bl2ColumnIndex, bs1ColumnIndex, bs2ColumnIndex;
        Cursor cursor = database.query(statement);
        try {
            // getColumnIndexOrThrow fails at once if the table lacks a column, instead of reading
            // a wrong index later.
            idColumnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
            modifiedTimestampColumnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "modifiedTimestamp");
            fileNameColumnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
            filePathColumnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "filePath");
            fileLengthColumnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "fileLength");
            bl1ColumnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bl_1");
            bl2ColumnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bl_2");
            bs1ColumnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bs_1");
            bs2ColumnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bs_2");

            // The list is sized to the row count. An empty table returns an empty list, not null.
            ArrayList<CacheFileModel> files = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {

                long id = cursor.getLong(idColumnIndex);
                long modifiedTimestamp = cursor.getLong(modifiedTimestampColumnIndex);
                // Nullable text columns are checked with isNull, so a NULL comes back as null.
                String fileName = cursor.isNull(fileNameColumnIndex) ? null : cursor.getString(fileNameColumnIndex);
                String filePath = cursor.isNull(filePathColumnIndex) ? null : cursor.getString(filePathColumnIndex);
                long fileLength = cursor.getLong(fileLengthColumnIndex);
                long bl1 = cursor.getLong(bl1ColumnIndex);
                long bl2 = cursor.getLong(bl2ColumnIndex);
                // bs_1 is the column the insert adapter fills from extraInfo.
                String bs1 = cursor.isNull(bs1ColumnIndex) ? null : cursor.getString(bs1ColumnIndex);
                String bs2 = cursor.isNull(bs2ColumnIndex) ? null : cursor.getString(bs2ColumnIndex);

                files.add(new CacheFileModel(id, modifiedTimestamp, fileName, filePath, fileLength, bl1, bl2, bs1, bs2));
            }
            return files;
        } finally {
            // Closing the cursor and then releasing the query runs even when mapping a row throws.
            cursor.close();
            statement.release();
        }
    }

    /**
     * All rows go in within one transaction. The ids come back for the whole list in its order,
     * or, if any insert throws, none of the rows persist.
     */
    @Override
    public java.util.List<Long> insertAll(ArrayList<CacheFileModel> files) {
        androidx.room.RoomDatabase database = (AppDatabase_Impl) this.database;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            java.util.List<Long> result = ((CachedFileInsertAdapter) this.insertAdapter).insertAndReturnIdsList(files);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void clearAll() {
        androidx.room.RoomDatabase database = (AppDatabase_Impl) this.database;
        database.assertNotSuspendingTransaction();
        ClearStatements acquiredStatement = (ClearStatements) this.deleteAdapter;
        // The statement is acquired before the transaction starts and released only after it ends,
        // so it is handed back even when the delete throws.
        androidx.sqlite.db.SupportSQLiteStatement statement = acquiredStatement.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            acquiredStatement.release(statement);
        }
    }

    @Override
    public void updateFile(long mModifiedTimestamp, String mFileName, String mFilePath, String mExtraInfo) {
        androidx.room.RoomDatabase database = (AppDatabase_Impl) this.database;
        database.assertNotSuspendingTransaction();
        UpdateStatements acquiredStatement = (UpdateStatements) this.updateAdapter;
        androidx.sqlite.db.SupportSQLiteStatement statement = acquiredStatement.acquire();
        if (mFilePath == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, mFilePath);
        }
        if (mExtraInfo == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, mExtraInfo);
        }
        statement.bindLong(3, mModifiedTimestamp);
        if (mFileName == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, mFileName);
        }
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Releasing after endTransaction lets the acquired statement be handed out again for
            // the next update.
            acquiredStatement.release(statement);
        }
    }

    /**
     * Runs when the engine is available. It stores a Q5_2 under a fresh random UUID in zzbqg.j,
     * then sends the payload {"id": uuid, "args": ...} to engine.e under jsFunction.d. If any step
     * inside the try throws, the exception goes to future.b and releasable.d runs in finally. On
     * success neither of them is called here.
     */
    @Override
    public void b(Object obj) {
        zzbun engine = (zzbun) obj;
        zze.k("callJs > getEngine: Promise fulfilled");
        Object args = this.insertAdapter;
        zzcgo future = (zzcgo) this.updateAdapter;
        zzbug releasable = (zzbug) this.database;
        zzbve jsFunction = (zzbve) this.deleteAdapter;
        // This check sits outside the try, so a null function escapes as NullPointerException
        // instead of failing the future.
        Objects.requireNonNull(jsFunction);
        try {
            zzs utilities = zzt.C.c;
            String uuid = UUID.randomUUID().toString();
            // The entry is stored before the payload is sent, so it already exists under this UUID
            // when engine.e runs.
            zzbqg.j.b(uuid, new Q5_2(releasable, jsFunction, future));
            JSONObject payload = new JSONObject();
            payload.put("id", uuid);
            // The stored args go through jsFunction.b.h, and the result is put under "args". If
            // that call throws, the catch fails the future.
            payload.put("args", jsFunction.b.h(args));
            engine.e(jsFunction.d, payload);
        } catch (Exception e) {
            try {
                future.b(e);
                int ignored = zze.b;
                zzo.d("Unable to invokeJavascript", e);
            } finally {
                // releasable.d runs even if future.b or the logging throws.
                releasable.d();
            }
        }
    }
}
