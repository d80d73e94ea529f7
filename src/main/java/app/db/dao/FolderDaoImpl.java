/*
 * Room-backed access to the cached-folder table, alongside two callbacks that share the same three
 * fields. insertAll and clearAll run inside a transaction ended in finally, so a failure rolls
 * back. getAll maps each row to a CacheFolderModel and releases the cursor and the query in
 * finally. Under the three-argument constructor the fields hold whatever the callbacks cast them
 * to. g reads them as zzaaq, String and String, while p reads them as zzdus, zzclm and zzcgn, so
 * one instance serves only one of the callbacks, and neither of them serves the DAO methods.
 */
package app.db.dao;

import app.db.statement.FolderClearStatements;

import app.util.JoinUtils;

import android.database.Cursor;

import androidx.appcompat.app.b.db.AppDatabase_Impl;

import com.google.android.gms.ads.internal.client.zzfw;
import com.google.android.gms.internal.ads.Sk;
import com.google.android.gms.internal.ads.Xk;
import com.google.android.gms.internal.ads.wl;
import com.google.android.gms.internal.ads.zzaaq;
import com.google.android.gms.internal.ads.zzaat;
import com.google.android.gms.internal.ads.zzabc;
import com.google.android.gms.internal.ads.zzbg;
import com.google.android.gms.internal.ads.zzcgn;
import com.google.android.gms.internal.ads.zzclm;
import com.google.android.gms.internal.ads.zzcni;
import com.google.android.gms.internal.ads.zzdus;
import com.google.android.gms.internal.ads.zzeqf;
import com.google.android.gms.internal.ads.zzgxj;
import com.google.android.gms.internal.ads.zzgxm;

import app.cache.model.CacheFolderModel;

import java.util.ArrayList;

/**
 * DAO for t_cfom. The second constructor reuses the same fields to hold the
 * collaborators of the other implemented callbacks.
 */
public final class FolderDaoImpl implements FolderDao, zzaat, zzcni {
    /**
     * Holds the AppDatabase_Impl, or the zzaaq owner for g, or the zzdus manager for p.
     */
    public final Object database;

    /**
     * Holds the FolderInsertAdapter, or a String for g, or the zzclm view for p.
     */
    public final Object insertAdapter;

    /**
     * Holds the FolderClearStatements, or a String for g, or the zzcgn result for p.
     */
    public final Object deleteAdapter;

    public FolderDaoImpl(AppDatabase_Impl database) {
        this.database = database;
        this.insertAdapter = new FolderInsertAdapter(database);
        new FolderDeleteAdapter(database);
        this.deleteAdapter = new FolderClearStatements(database, 1);
    }

    public FolderDaoImpl(Object first, Object second, Object third) {
        this.database = first;
        this.insertAdapter = second;
        this.deleteAdapter = third;
    }

    /**
     * One transaction covers the whole list. The ids come back in input order, or nothing persists
     * if any insert throws.
     */
    @Override
    public java.util.List<Long> insertAll(ArrayList<CacheFolderModel> files) {
        androidx.room.RoomDatabase database = (AppDatabase_Impl) this.database;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            java.util.List<Long> completable = ((FolderInsertAdapter) insertAdapter).insertAndReturnIdsList(files);
            database.setTransactionSuccessful();
            return completable;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public ArrayList<CacheFolderModel> getAll() {
        // A query with no bind arguments, taken from a pool and released in finally.
        androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM t_cfom", 0);
        androidx.room.RoomDatabase database = (AppDatabase_Impl) this.database;
        database.assertNotSuspendingTransaction();
        Cursor cursor;
        int id;
        int filePath;
        int fileCount;
        int bl1;
        int bl2;
        int bs1;
        int bs2;
        cursor = database.query(statement);
        try {
            id = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
            filePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "filePath");
            fileCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "fileCount");
            bl1 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bl_1");
            bl2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bl_2");
            bs1 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bs_1");
            bs2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bs_2");
            ArrayList<CacheFolderModel> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // fileCount is read as an int, while id and the bl_ columns are longs. NULL text
                // columns come back as null instead of going through getString.
                arrayList.add(new CacheFolderModel(
                        cursor.getLong(id),
                        cursor.isNull(filePath) ? null : cursor.getString(filePath),
                        cursor.getInt(fileCount),
                        cursor.getLong(bl1),
                        cursor.getLong(bl2),
                        cursor.isNull(bs1) ? null : cursor.getString(bs1),
                        cursor.isNull(bs2) ? null : cursor.getString(bs2)));
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void clearAll() {
        androidx.room.RoomDatabase database = (AppDatabase_Impl) this.database;
        database.assertNotSuspendingTransaction();
        FolderClearStatements clearStatement = (FolderClearStatements) this.deleteAdapter;
        // The statement is acquired before the transaction and released after endTransaction, even
        // when the delete throws.
        androidx.sqlite.db.SupportSQLiteStatement acquiredStatement = clearStatement.acquire();
        database.beginTransaction();
        try {
            acquiredStatement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearStatement.release(acquiredStatement);
        }
    }

    /**
     * Builds one m_2 per slot of group, for i from 0 to group.a - 1. Each m_2 gets the same index,
     * owner and two strings plus values[i]. values needs at least group.a entries or the loop
     * throws ArrayIndexOutOfBoundsException. A group.a of 0 adds nothing and returns builder.f()
     * as it is.
     */
    @Override
    public wl g(int index, zzbg group, int[] values) {
        Sk unusedValue = zzabc.k;
        Xk unusedList = zzgxm.b;
        zzgxj builder = new zzgxj();
        for (int i = 0; i < group.a; i++) {
            zzaaq owner = (zzaaq) this.database;
            builder.c(new com.google.android.gms.internal.ads.m_2(index, group, i, owner,
                    values[i], (String) this.insertAdapter, (String) this.deleteAdapter));
        }
        return builder.f();
    }

    /**
     * Completes result from a load outcome. On success it may pass manager.a.a to view.A1().P5 and
     * then calls result.c(). On failure it calls result.b with a zzeqf of code 1 carrying a
     * message built from errorCode, description and failingUrl.
     */
    @Override
    public void p(int errorCode, String description, boolean success, String failingUrl) {
        zzcgn result = (zzcgn) this.deleteAdapter;
        zzdus manager = (zzdus) this.database;
        if (success) {
            zzfw options = manager.a.a;
            // P5 is called only when both the options and view.A1() are non-null. result.c() still
            // runs when either is null.
            if (options != null) {
                zzclm view = (zzclm) this.insertAdapter;
                if (view.A1() != null) {
                    view.A1().P5(options);
                }
            }
            result.c();
            return;
        }
        // Dereferences manager so that a null manager throws NullPointerException before the
        // message is built.
        manager.getClass();
        // Presizes the builder: 63 is the length of the first two literal pieces (48 + 15) and 15
        // is the length of ", Failing URL: ". For example, errorCode -2, description "timeout" and
        // URL "u" give 2 + 63 + 7 + 15 + 1 = 88. String.valueOf turns a null into "null", so nulls
        // count as 4 characters.
        int capacity = String.valueOf(errorCode).length() + 63 + String.valueOf(description).length() + 15 + String.valueOf(failingUrl).length();
        String message = JoinUtils.concat(new StringBuilder(capacity).append("Html video Web View failed to load. Error code: ").append(errorCode)
                .append(", Description: ").append(description), ", Failing URL: ", failingUrl);
        result.b(new zzeqf(1, message));
    }
}
