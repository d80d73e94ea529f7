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

/**
 * The fields' types depend on the constructor. The database form serves the DAO methods and the
 * three-argument form serves b(Object); each method casts for its own form.
 */
public final class RecycledFileDaoImpl implements RecycledFileDao, zzdu {
    public final Object db;
    public final Object deletionAdapter;
    public final Object insertionAdapter;

    /**
     * Stream form: db is the source, insertionAdapter is the format and deletionAdapter is the
     * listener. The DAO methods' casts throw on an instance built this way.
     */
    public RecycledFileDaoImpl(zzxy source, zzxf format, zzxk listener) {
        this.db = source;
        this.insertionAdapter = format;
        this.deletionAdapter = listener;
    }

    @Override // app.db.dao.RecycledFileDao
    public void deleteAll(ArrayList<RecycleFileModel> arrayList) {
        g6.l_2 database = (AppDatabase_Impl) this.db;
        database.b();
        database.c();
        try {
            ((RecycledFileDeletionAdapter) this.deletionAdapter).f(arrayList);
            database.n();
        } finally {
            database.j();
        }
    }

    @Override // app.db.dao.RecycledFileDao
    public ArrayList getAll() {
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
        g6.p query = g6.p.c(0, "SELECT * FROM t_rcfm");
        g6.l_2 database = (AppDatabase_Impl) this.db;
        database.b();
        Cursor cursor = database.l(query);
        try {
            int columnIndex = i6.a_2.a(cursor, "id");
            int columnIndex2 = i6.a_2.a(cursor, "modifiedTimestamp");
            int columnIndex3 = i6.a_2.a(cursor, "fileName");
            int columnIndex4 = i6.a_2.a(cursor, "filePath");
            int columnIndex5 = i6.a_2.a(cursor, "fileLength");
            int columnIndex6 = i6.a_2.a(cursor, "recentOpenTimestamp");
            int columnIndex7 = i6.a_2.a(cursor, "favoriteTimestamp");
            int columnIndex8 = i6.a_2.a(cursor, "pwdState");
            int columnIndex9 = i6.a_2.a(cursor, "recycleTimestamp");
            int columnIndex10 = i6.a_2.a(cursor, "recyclePath");
            int columnIndex11 = i6.a_2.a(cursor, "bi_1");
            int columnIndex12 = i6.a_2.a(cursor, "bi_2");
            int columnIndex13 = i6.a_2.a(cursor, "bl_1");
            int columnIndex14 = i6.a_2.a(cursor, "bl_2");
            int columnIndex15 = i6.a_2.a(cursor, "bs_1");
            int columnIndex16 = i6.a_2.a(cursor, "bs_2");
            // Capacity comes from the row count, so an empty table gives an empty list.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                long id = cursor.getLong(columnIndex);
                long modifiedTimestamp = cursor.getLong(columnIndex2);
                String fileName = cursor.isNull(columnIndex3) ? null : cursor.getString(columnIndex3);
                String filePath = cursor.isNull(columnIndex4) ? null : cursor.getString(columnIndex4);
                long fileLength = cursor.getLong(columnIndex5);
                long recentOpenTimestamp = cursor.getLong(columnIndex6);
                long favoriteTimestamp = cursor.getLong(columnIndex7);
                int pwdState = cursor.getInt(columnIndex8);
                long recycleTimestamp = cursor.getLong(columnIndex9);
                String recyclePath = cursor.isNull(columnIndex10) ? null : cursor.getString(columnIndex10);
                long backupInt1 = cursor.getLong(columnIndex11);
                long backupInt2 = cursor.getLong(columnIndex12);
                long backupLong1 = cursor.getLong(columnIndex13);
                long backupLong2 = cursor.getLong(columnIndex14);
                arrayList.add(new RecycleFileModel(id, modifiedTimestamp, fileName, filePath, fileLength, recentOpenTimestamp, favoriteTimestamp, pwdState, recycleTimestamp, recyclePath, backupInt1, backupInt2, backupLong1, backupLong2, cursor.isNull(columnIndex15) ? null : cursor.getString(columnIndex15), cursor.isNull(columnIndex16) ? null : cursor.getString(columnIndex16)));
            }
            return arrayList;
        } finally {
            // The cursor is closed before query.d() on every path.
            cursor.close();
            query.d();
        }
    }

    @Override // app.db.dao.RecycledFileDao
    public int getCount() {
        g6.p query = g6.p.c(0, "SELECT COUNT(*) FROM t_rcfm");
        g6.l_2 database = (AppDatabase_Impl) this.db;
        database.b();
        Cursor cursor = database.l(query);
        try {
            // COUNT(*) yields one row; the 0 covers a cursor with no first row.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.d();
        }
    }

    @Override // app.db.dao.RecycledFileDao
    public long insert(RecycleFileModel recycleFileModel) {
        g6.l_2 database = (AppDatabase_Impl) this.db;
        database.b();
        database.c();
        try {
            long rowId = ((RecycledFileInsertionAdapter) this.insertionAdapter).h(recycleFileModel);
            database.n();
            return rowId;
        } finally {
            database.j();
        }
    }

    /**
     * Passes 0, the source's output, the format and the listener to target.f.
     */
    @Override
    public void b(Object obj) {
        zzxz target = (zzxz) obj;
        zzxo output = ((zzxy) this.db).a;
        target.f(0, output, (zzxf) this.insertionAdapter, (zzxk) this.deletionAdapter);
    }

    /**
     * Database form: insertionAdapter and deletionAdapter are the t_rcfm adapters that the DAO
     * methods cast to.
     */
    public RecycledFileDaoImpl(AppDatabase_Impl appDatabase_Impl) {
        this.db = appDatabase_Impl;
        this.insertionAdapter = new RecycledFileInsertionAdapter(appDatabase_Impl);
        this.deletionAdapter = new RecycledFileDeletionAdapter(appDatabase_Impl);
        new RecycledFileClearQuery(appDatabase_Impl);
    }
}
