/*
 * Contract for upload file paths: insert one and get back its row id, and read every row.
 */
package app.db.dao;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import app.cache.model.UpLoadFilePathModel;

public interface UserFileDao {

    long insertFavorite(@NotNull UpLoadFilePathModel model);

    @NotNull
    ArrayList<UpLoadFilePathModel> getAll();
}
