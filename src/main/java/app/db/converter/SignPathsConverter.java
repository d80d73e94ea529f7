/*
 * Turns a signature's list of stroke records into a JSON string and back, using the Gson instance
 * held in jsonMapper; the insert adapter for t_sm calls fromSignPathList to fill the sign_paths
 * column.
 */
package app.db.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.cache.model.SignatureModel;

/**
 * Stores a signature's strokes in t_sm.sign_paths as a JSON array. RecordDaoImpl sets the mapper.
 */
public final class SignPathsConverter {
    /**
     * Both methods dereference this field, so it must be set before the first conversion.
     */
    public Gson jsonMapper;

    public List<SignatureModel.SignPathInfo> toSignPathList(String value) {
        // A missing or empty column becomes an empty list, so readers get no null here.
        if (value == null || value.isEmpty()) {
            return new ArrayList<>();
        }
        List<SignatureModel.SignPathInfo> list =
                jsonMapper.fromJson(value, new TypeToken<List<SignatureModel.SignPathInfo>>() {}.getType());
        // A parse that yields null is also turned into an empty list.
        return list == null ? new ArrayList<>() : list;
    }

    public String fromSignPathList(List<SignatureModel.SignPathInfo> list) {
        return jsonMapper.toJson(list);
    }
}
