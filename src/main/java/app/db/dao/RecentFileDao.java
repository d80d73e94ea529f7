/*
 * Contract for recent-file records: bulk delete, read all, and insert returning the new row id.
 */
package app.db.dao;

import app.cache.model.RecentFileModel;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface RecentFileDao {
    void deleteAll(@NotNull ArrayList<RecentFileModel> arrayList);

    @NotNull
    ArrayList<RecentFileModel> getAll();

    long insert(@NotNull RecentFileModel recentFileModel);
}
