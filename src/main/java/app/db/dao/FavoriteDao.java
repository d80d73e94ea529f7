/*
 * Contract for favourite files: insert one and get back its row id, delete one or a whole list,
 * and read every entry.
 */
package app.db.dao;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import app.cache.model.FavoriteFileModel;

public interface FavoriteDao {

    long insertFavorite(@NotNull FavoriteFileModel favorite);

    void deleteAll(@NotNull ArrayList<FavoriteFileModel> favorites);

    void deleteFavorite(@NotNull FavoriteFileModel favorite);

    @NotNull
    ArrayList<FavoriteFileModel> getAll();
}
