/*
 * Lets Room store a list of Stage in one text column by turning it into JSON with Gson and back; a
 * null on either side passes through as null. JSON keys come from the Java field names such as
 * idStage and good.
 */
package com.drarerix.smashnotes.utils;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarerix.smashnotes.entities.Stage;

import java.lang.reflect.Type;
import java.util.List;

public class StageConverter {

    @TypeConverter
    public String listToJson(List<Stage> list) {
        if (list == null)
            return null;

        Gson gson = new Gson();
        Type type = new TypeToken<List<Stage>>() {
        }.getType();
        String json = gson.toJson(list, type);

        return json;
    }

    @TypeConverter
    public List<Stage> jsonToList(String json) {
        if (json == null)
            return null;

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the Stage type argument that erasure would drop,
        // so Gson rebuilds Stage objects instead of generic maps.
        Type type = new TypeToken<List<Stage>>() {
        }.getType();
        List<Stage> list = gson.fromJson(json, type);

        return list;
    }
}
