/*
 * Contract for signature records: insert one and get its row id, delete one and get the number of
 * rows removed, read every record, and count them.
 */
package app.db.dao;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import app.cache.model.SignatureModel;

public interface RecordDao {

    long insertRecord(@NotNull SignatureModel model);

    int deleteRecord(@NotNull SignatureModel model);

    @NotNull
    ArrayList<SignatureModel> getAll();

    int getCount();
}
