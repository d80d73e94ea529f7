/*
 * Contract for the cached-file table: insert one row or a list and get back row ids, read every
 * row, clear the table, and update from plain values.
 */
package app.db.dao;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import app.cache.model.CacheFileModel;

public interface CachedFileDao {

    long insertFile(@NotNull CacheFileModel file);

    @NotNull
    ArrayList<CacheFileModel> getAll();

    @NotNull
    java.util.List<Long> insertAll(@NotNull ArrayList<CacheFileModel> files);

    void clearAll();

    void updateFile(long mModifiedTimestamp, @NotNull String mFileName, @NotNull String mFilePath, @NotNull String mExtraInfo);

}
