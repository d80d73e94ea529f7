/*
 * Contract for storing SavePageFileModel records: bulk delete, read all, insert returning a row
 * id, and update.
 */
package app.db.dao;

import app.cache.model.SavePageFileModel;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface FileDao {
    void deleteAll(@NotNull ArrayList<SavePageFileModel> arrayList);

    @NotNull
    ArrayList<SavePageFileModel> getAll();

    long insert(@NotNull SavePageFileModel savePageFileModel);

    void update(@NotNull SavePageFileModel savePageFileModel);
}
