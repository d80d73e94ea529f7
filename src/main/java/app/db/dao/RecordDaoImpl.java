/*
 * Room-backed access to the signature table t_sm. The sign_paths column holds text that a
 * SignPathsConverter turns back into a list. insertRecord and deleteRecord each run in their own
 * transaction that ends in finally, so an exception rolls them back. getAll and getCount acquire a
 * pooled query, read the cursor, and release both in finally.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.appcompat.app.b.db.AppDatabase_Impl;

import app.cache.model.SignatureModel;
import app.db.converter.SignPathsConverter;

import java.util.ArrayList;
import java.util.List;

public final class RecordDaoImpl implements RecordDao {
    public final AppDatabase_Impl database;

    public final RecordInsertAdapter insertAdapter;

    public final RecordDeleteAdapter deleteAdapter;

    /**
     * Converter that getAll uses to turn sign_paths text into a list of SignPathInfo.
     */
    public final SignPathsConverter typeConverters;

    public RecordDaoImpl(AppDatabase_Impl database) {
        this.typeConverters = new SignPathsConverter();
        // configures the mapper the converter uses for the sign_paths column
        this.typeConverters.jsonMapper = new com.google.gson.GsonBuilder().create();
        this.database = database;
        // The adapter receives this DAO itself, and it is built only after typeConverters and
        // database are assigned.
        this.insertAdapter = new RecordInsertAdapter(this, database);
        this.deleteAdapter = new RecordDeleteAdapter(database);
    }

    /**
     * An id of 0 on the model is expected to get a new row id through the insert adapter. The id
     * SQLite assigns is returned once the transaction commits.
     */
    @Override
    public long insertRecord(SignatureModel model) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long id = insertAdapter.insertAndReturnId(model);
            database.setTransactionSuccessful();
            return id;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int deleteRecord(SignatureModel model) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle returns the number of rows the DELETE removed: 0 when no row has the model's
            // id, at most 1 otherwise.
            int rowsDeleted = deleteAdapter.handle(model);
            database.setTransactionSuccessful();
            return rowsDeleted;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public ArrayList<SignatureModel> getAll() {
        androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire("select * from t_sm", 0);
        database.assertNotSuspendingTransaction();
        int idColumnIndex, filePathColumnIndex, colorColumnIndex, sizeColumnIndex, widthColumnIndex, heightColumnIndex, signPathsColumnIndex, bi1ColumnIndex, bi2ColumnIndex, bl1ColumnIndex, bl2ColumnIndex, bs1ColumnIndex, bs2ColumnIndex;
        Cursor cursor = database.query(statement);
        try {
            idColumnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
            filePathColumnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "file_path");
            colorColumnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "color");
            sizeColumnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "size");
            widthColumnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "width");
            heightColumnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "height");
            // sign_paths is stored as text and decoded row by row through typeConverters. A NULL
            // column is passed to the converter as null.
            signPathsColumnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "sign_paths");
            bi1ColumnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bi_1");
            bi2ColumnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bi_2");
            bl1ColumnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bl_1");
            bl2ColumnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bl_2");
            bs1ColumnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bs_1");
            bs2ColumnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bs_2");

            // The list is sized to the row count, so an empty table returns an empty list.
            ArrayList<SignatureModel> records = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {

                long id = cursor.getLong(idColumnIndex);
                String filePath = cursor.isNull(filePathColumnIndex) ? null : cursor.getString(filePathColumnIndex);
                int color = cursor.getInt(colorColumnIndex);
                int size = cursor.getInt(sizeColumnIndex);
                int width = cursor.getInt(widthColumnIndex);
                int height = cursor.getInt(heightColumnIndex);
                String signPathsString = cursor.isNull(signPathsColumnIndex) ? null : cursor.getString(signPathsColumnIndex);
                List<SignatureModel.SignPathInfo> signPathsList = typeConverters.toSignPathList(signPathsString);
                int bi1 = cursor.getInt(bi1ColumnIndex);
                int bi2 = cursor.getInt(bi2ColumnIndex);
                long bl1 = cursor.getLong(bl1ColumnIndex);
                long bl2 = cursor.getLong(bl2ColumnIndex);
                String bs1 = cursor.isNull(bs1ColumnIndex) ? null : cursor.getString(bs1ColumnIndex);
                String bs2 = cursor.isNull(bs2ColumnIndex) ? null : cursor.getString(bs2ColumnIndex);

                records.add(new SignatureModel(id, filePath, color, size, width, height, signPathsList,
                        bi1, bi2, bl1, bl2, bs1, bs2));
            }
            return records;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public int getCount() {
        androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM t_sm", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(statement);
        try {
            // COUNT(*) returns exactly one row. The moveToFirst check still returns 0 if the
            // cursor happens to be empty.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
