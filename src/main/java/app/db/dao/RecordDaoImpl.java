package app.db.dao;

import android.database.Cursor;

import androidx.appcompat.app.b.db.AppDatabase_Impl;

import app.cache.model.SignatureModel;
import app.db.converter.SignPathsConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public final class RecordDaoImpl implements RecordDao {
    public final AppDatabase_Impl database;

    public final RecordInsertAdapter insertAdapter;

    public final RecordDeleteAdapter deleteAdapter;

    public final SignPathsConverter typeConverters;

    /**
     * The converter's mapper is built before the adapters, so it is already set when this is
     * handed to RecordInsertAdapter.
     */
    public RecordDaoImpl(AppDatabase_Impl database) {
        this.typeConverters = new SignPathsConverter();
        // configures the mapper the converter uses for the sign_paths column
        Xe.f_2 defaults = Xe.f_2.c;
        HashMap map = new HashMap<>();
        ArrayList primary = new ArrayList<>();
        ArrayList secondary = new ArrayList<>();
        LinkedList extras = new LinkedList<>();
        int size = primary.size();
        // All lists start empty, so capacity is 0 + 0 + 3 = 3 and merged stays empty.
        int capacity = secondary.size() + size + 3;
        ArrayList merged = new ArrayList<>(capacity);
        merged.addAll(primary);
        // merged holds primary reversed, then secondary reversed; this order matters once either
        // list is filled.
        Collections.reverse(merged);
        ArrayList secondaryReversed = new ArrayList<>(secondary);
        Collections.reverse(secondaryReversed);
        merged.addAll(secondaryReversed);
        boolean flag = bf.d_2.a;
        // Copies are passed, so the mapper never shares the lists built above.
        HashMap mapCopy = new HashMap<>(map);
        ArrayList primaryCopy = new ArrayList<>(primary);
        ArrayList secondaryCopy = new ArrayList<>(secondary);
        ArrayList extrasCopy = new ArrayList<>(extras);
        this.typeConverters.jsonMapper = new Ve.d_2(defaults, mapCopy, primaryCopy, secondaryCopy, merged, extrasCopy);
        this.database = database;
        this.insertAdapter = new RecordInsertAdapter(this, database);
        this.deleteAdapter = new RecordDeleteAdapter(database);
    }

    @Override
    public long insertRecord(SignatureModel model) {
        database.b();
        database.c();
        try {
            long id = insertAdapter.h(model);
            // n() is reached only if the insert returns; j() runs on every path, so a throwing
            // insert skips n().
            database.n();
            return id;
        } finally {
            database.j();
        }
    }

    @Override
    public int deleteRecord(SignatureModel model) {
        database.b();
        database.c();
        try {
            int rowsDeleted = deleteAdapter.e(model);
            // As in insertRecord, an exception from the delete skips n() but not j().
            database.n();
            return rowsDeleted;
        } finally {
            database.j();
        }
    }

    @Override
    public ArrayList<SignatureModel> getAll() {
        g6.p statement = g6.p.c(0, "select * from t_sm");
        // Reads call only b() and skip the c()/n()/j() sequence the writes use.
        database.b();
        int idColumnIndex, filePathColumnIndex, colorColumnIndex, sizeColumnIndex, widthColumnIndex, heightColumnIndex, signPathsColumnIndex, bi1ColumnIndex, bi2ColumnIndex, bl1ColumnIndex, bl2ColumnIndex, bs1ColumnIndex, bs2ColumnIndex;
        Cursor cursor = database.l(statement);
        try {
            idColumnIndex = i6.a_2.a(cursor, "id");
            filePathColumnIndex = i6.a_2.a(cursor, "file_path");
            colorColumnIndex = i6.a_2.a(cursor, "color");
            sizeColumnIndex = i6.a_2.a(cursor, "size");
            widthColumnIndex = i6.a_2.a(cursor, "width");
            heightColumnIndex = i6.a_2.a(cursor, "height");
            signPathsColumnIndex = i6.a_2.a(cursor, "sign_paths");
            bi1ColumnIndex = i6.a_2.a(cursor, "bi_1");
            bi2ColumnIndex = i6.a_2.a(cursor, "bi_2");
            bl1ColumnIndex = i6.a_2.a(cursor, "bl_1");
            bl2ColumnIndex = i6.a_2.a(cursor, "bl_2");
            bs1ColumnIndex = i6.a_2.a(cursor, "bs_1");
            bs2ColumnIndex = i6.a_2.a(cursor, "bs_2");

            ArrayList<SignatureModel> records = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {

                long id = cursor.getLong(idColumnIndex);
                // Only text columns map SQL NULL to Java null; numeric columns are read without an
                // isNull check.
                String filePath = cursor.isNull(filePathColumnIndex) ? null : cursor.getString(filePathColumnIndex);
                int color = cursor.getInt(colorColumnIndex);
                int size = cursor.getInt(sizeColumnIndex);
                int width = cursor.getInt(widthColumnIndex);
                int height = cursor.getInt(heightColumnIndex);
                String signPathsString = cursor.isNull(signPathsColumnIndex) ? null : cursor.getString(signPathsColumnIndex);
                // A NULL sign_paths value reaches the converter as null.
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
            // Cursor and statement are both closed even when building a model throws.
            cursor.close();
            statement.d();
        }
    }

    @Override
    public int getCount() {
        g6.p statement = g6.p.c(0, "SELECT COUNT(*) FROM t_sm");
        database.b();
        Cursor cursor = database.l(statement);
        try {
            // Returns 0 when the cursor has no row.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            statement.d();
        }
    }
}
