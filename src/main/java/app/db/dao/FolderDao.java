/*
 * Contract for cached folder rows: insert a list and get back ids, read every row, and clear the
 * table.
 */
package app.db.dao;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import app.cache.model.CacheFolderModel;

public interface FolderDao {

    @NotNull
    java.util.List<Long> insertAll(@NotNull ArrayList<CacheFolderModel> files);


    @NotNull
    ArrayList<CacheFolderModel> getAll();


    void clearAll();
}
