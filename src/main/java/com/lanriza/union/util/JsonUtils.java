/*
 * Maps a flat JSON object onto a new instance of a class by reflection. For each key that equals a
 * field declared directly on that class, it calls the public setter named "set" plus the
 * capitalised key, passing the raw JSON value.
 */
package com.lanriza.union.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static <T> T parseJson(String jsonStr, Class<T> cls) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        Iterator<String> keys = jsonObject.keys();
        T obj = null;
        try {
            // Requires an accessible no-argument constructor; instantiation errors are printed and
            // leave obj null.
            obj = cls.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        }
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.get(key);
            Field[] fields = cls.getDeclaredFields();
            for (Field field : fields) {
                if (field.getName().equals(key)) {
                    Class<?> fieldType = field.getType();
                    invokeSetter(obj, key, value, fieldType);
                }
            }
        }
        return obj;
    }

    /**
     * Expects a non-empty string; "name" becomes "Name".
     */
    public static String capitalize(String s) {
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    public static void invokeSetter(Object obj, String propertyName, Object variable, Class<?> type) {
        try {
            // The setter's parameter type must equal the field's declared type. Any lookup or
            // invocation failure, including a value of the wrong type, is printed and that key is
            // skipped.
            Method setMethod = obj.getClass().getMethod("set" + capitalize(propertyName), new Class[]{type});
            setMethod.invoke(obj, new Object[]{variable});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
