/*
 * Contract for recycled-file records: bulk delete, row count, read all, and insert returning the
 * row id.
 */
package app.db.dao;

import app.cache.model.RecycleFileModel;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface RecycledFileDao {
    void deleteAll(@NotNull ArrayList<RecycleFileModel> arrayList);

    int getCount();

    @NotNull
    ArrayList<RecycleFileModel> getAll();

    long insert(@NotNull RecycleFileModel recycleFileModel);
}
