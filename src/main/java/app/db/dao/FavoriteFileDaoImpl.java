package app.db.dao;

import android.database.Cursor;

import androidx.appcompat.app.b.db.AppDatabase_Impl;

import java.util.ArrayList;

import adapter.FavoriteFileDeletionAdapter;
import adapter.FavoriteFileInsertionAdapter;
import app.cache.model.FavoriteFileModel;

/**
 * DAO for t_ffm. Every write runs between database.c() and database.j(), and getAll reads without
 * those two calls.
 */
public final class FavoriteFileDaoImpl implements FavoriteDao {
    public final AppDatabase_Impl db;
    public final FavoriteFileDeletionAdapter deletionAdapter;
    public final FavoriteFileInsertionAdapter insertionAdapter;

    public FavoriteFileDaoImpl(AppDatabase_Impl appDatabase_Impl) {
        this.db = appDatabase_Impl;
        this.insertionAdapter = new FavoriteFileInsertionAdapter(appDatabase_Impl, 1);
        this.deletionAdapter = new FavoriteFileDeletionAdapter(appDatabase_Impl, 1);
        new HistoryAdapter(appDatabase_Impl);
    }

    /**
     * n() is reached only when f(arrayList) returns normally. j() runs on every path, so an
     * exception leaves n() uncalled.
     */
    @Override // app.db.dao.FavoriteDao
    public void deleteAll(ArrayList<FavoriteFileModel> arrayList) {
        g6.l_2 database = this.db;
        database.b();
        database.c();
        try {
            this.deletionAdapter.f(arrayList);
            database.n();
        } finally {
            database.j();
        }
    }

    @Override // app.db.dao.FavoriteDao
    public ArrayList<FavoriteFileModel> getAll() {
        // The most recent favorite comes first, because rows sort by favoriteTimestamp descending.
        g6.p query = g6.p.c(0, "SELECT * FROM t_ffm ORDER BY favoriteTimestamp DESC");
        g6.l_2 database = this.db;
        database.b();
        Cursor cursor = database.l(query);
        try {
            int columnIndex = i6.a_2.a(cursor, "id");
            int columnIndex2 = i6.a_2.a(cursor, "favoriteTimestamp");
            int columnIndex3 = i6.a_2.a(cursor, "recentOpenTimestamp");
            int columnIndex4 = i6.a_2.a(cursor, "modifiedTimestamp");
            int columnIndex5 = i6.a_2.a(cursor, "fileName");
            int columnIndex6 = i6.a_2.a(cursor, "filePath");
            int columnIndex7 = i6.a_2.a(cursor, "fileLength");
            int columnIndex8 = i6.a_2.a(cursor, "bl_1");
            int columnIndex9 = i6.a_2.a(cursor, "bl_2");
            int columnIndex10 = i6.a_2.a(cursor, "bs_1");
            int columnIndex11 = i6.a_2.a(cursor, "bs_2");
            // Capacity comes from the row count, so an empty table gives an empty list, never
            // null.
            ArrayList<FavoriteFileModel> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long id = cursor.getLong(columnIndex);
                long favoriteTimestamp = cursor.getLong(columnIndex2);
                long recentOpenTimestamp = cursor.getLong(columnIndex3);
                long modifiedTimestamp = cursor.getLong(columnIndex4);
                // Only the text columns are checked for NULL; the numeric columns go straight to
                // getLong.
                String fileName = cursor.isNull(columnIndex5) ? null : cursor.getString(columnIndex5);
                String filePath = cursor.isNull(columnIndex6) ? null : cursor.getString(columnIndex6);
                long fileLength = cursor.getLong(columnIndex7);
                long backupLong1 = cursor.getLong(columnIndex8);
                long backupLong2 = cursor.getLong(columnIndex9);
                arrayList.add(new FavoriteFileModel(id, favoriteTimestamp, recentOpenTimestamp, modifiedTimestamp, fileName, filePath, fileLength, backupLong1, backupLong2, cursor.isNull(columnIndex10) ? null : cursor.getString(columnIndex10), cursor.isNull(columnIndex11) ? null : cursor.getString(columnIndex11)));
            }
            return arrayList;
        } finally {
            // The cursor is closed before query.d(), both on return and when an exception is
            // thrown.
            cursor.close();
            query.d();
        }
    }

    @Override // app.db.dao.FavoriteDao
    public long insertFavorite(FavoriteFileModel favoriteFileModel) {
        g6.l_2 database = this.db;
        database.b();
        database.c();
        try {
            // The id from h() is returned only after n() has run.
            long rowId = this.insertionAdapter.h(favoriteFileModel);
            database.n();
            return rowId;
        } finally {
            database.j();
        }
    }

    @Override // app.db.dao.FavoriteDao
    public void updateFavorite(FavoriteFileModel favoriteFileModel) {
        g6.l_2 database = this.db;
        database.b();
        database.c();
        try {
            this.deletionAdapter.e(favoriteFileModel);
            database.n();
        } finally {
            database.j();
        }
    }
}
