/*
 * Lets Room keep a List<String> in one text column by storing it as a JSON array with a shared
 * Gson.
 */
package com.obvora.internal.data.room;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores string lists as a JSON array in one text column.
 */
public class PulsateAppDatabaseConverters {
    private static final Gson GSON = new Gson();

    @TypeConverter
    public static List<String> fromString(String value) {
        // A null column reads back as an empty list, never null.
        if (value == null) return new ArrayList<>();
        List<String> list = GSON.fromJson(value, new TypeToken<List<String>>() {}.getType());
        // Gson gives null for the JSON text "null", which is what fromArrayList writes for a null
        // list, so that round trip also ends as an empty list.
        return list == null ? new ArrayList<>() : list;
    }

    @TypeConverter
    public static String fromArrayList(List<String> list) {
        return GSON.toJson(list);
    }
}
