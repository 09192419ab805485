/*
 * Maps JSON objects onto a class's own declared instance fields by reflection, and writes them
 * back out. Both directions list fields through fields(), which makes private fields accessible;
 * reading also needs a no-argument constructor that reflection can call.
 */
package com.jalvovel.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * JSON to bean and back, field by field under the field's own name.
 */
public class JsonUtil {

    public static <T> T json2pojo(String json, Class<T> clazz) throws JSONException {
        return json2pojo(new JSONObject(json), clazz);
    }

    public static <T> ArrayList<T> json2beans(String json, Class<T> clazz) throws JSONException {
        // Every element must be a JSON object; any other element makes getJSONObject throw
        // JSONException.
        JSONArray array = new JSONArray(json);
        ArrayList<T> beans = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            beans.add(json2pojo(array.getJSONObject(i), clazz));
        }
        return beans;
    }

    public static String obj2json(Object obj) {
        JSONObject json = new JSONObject();
        try {
            for (Field field : fields(obj.getClass())) {
                Object value = field.get(obj);
                // Null fields are left out instead of being written as JSON null.
                if (value != null) {
                    json.put(field.getName(), value);
                }
            }
        } catch (IllegalAccessException | JSONException e) {
            // Failures become unchecked, so callers need no try; put fails, for example, on a NaN
            // or infinite double.
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    private static <T> T json2pojo(JSONObject json, Class<T> clazz) throws JSONException {
        try {
            T bean = clazz.newInstance();
            for (Field field : fields(clazz)) {
                String name = field.getName();
                // Keys that are absent or null leave the field at its default, such as 0 for an
                // int.
                if (!json.has(name) || json.isNull(name)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(bean, json.getString(name));
                } else if (type == int.class || type == Integer.class) {
                    // org.json coerces numeric strings here, so a price of "300" fills an int
                    // field with 300; a non-numeric string throws JSONException.
                    field.set(bean, json.getInt(name));
                } else if (type == long.class || type == Long.class) {
                    field.set(bean, json.getLong(name));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(bean, json.getBoolean(name));
                } else if (type == double.class || type == Double.class) {
                    // Fields of any other type, such as lists or nested beans, are skipped without
                    // error.
                    field.set(bean, json.getDouble(name));
                }
            }
            return bean;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new JSONException(e.toString());
        }
    }

    private static ArrayList<Field> fields(Class<?> clazz) {
        ArrayList<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            // Static fields and synthetic ones, such as an inner class's reference to its outer
            // instance, are excluded; only this class's own fields are listed, so superclass
            // fields are never read.
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
