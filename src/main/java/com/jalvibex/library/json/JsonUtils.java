package com.jalvibex.library.json;

import com.jalvibex.library.util.Logger;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A helper class for conversions between Java, String and Json.
 */
public class JsonUtils {
    /**
     * Tag passed to Logger for parse failures in this class.
     */
    private static final String tag = "c";

    /**
     * Boxed primitive classes whose toString() output serialize writes unquoted.
     */
    private static final Set<Class<?>> primitiveWrapperTypes = createPrimitiveWrapperTypes();

    private JsonUtils() {
    }

    /**
     * Returns a map of the specified Json object, or of a Json array of [key, value] pairs.
     *
     * @param jsonObject A json object or array which should be converted to a map.
     * @return A map converted from a given json object parameter, or null for any other parameter type.
     * @throws JSONException If some of the keys or values in the Json object cannot be converted to map values.
     */
    public static <V> HashMap<String, V> toMap(Object jsonObject) throws JSONException {
        if (jsonObject instanceof JSONObject) {
            return jsonObjectToMap((JSONObject)jsonObject);
        } else if (jsonObject instanceof JSONArray) {
            return jsonArrayToMap((JSONArray)jsonObject);
        }

        return null;
    }

    /**
     * Nested JSONObjects become nested maps, recursively. JSONArray values are stored as they are.
     * Keys holding JSONObject.NULL map to null. The value casts are unchecked, so V is never
     * verified.
     */
    private static <V> HashMap<String, V> jsonObjectToMap(JSONObject jsonObject) throws JSONException {
        HashMap<String, V> map = new HashMap<String, V>(jsonObject.length());

        String key;
        Iterator<String> keyIterator = jsonObject.keys();
        while (keyIterator.hasNext()) {
            key = keyIterator.next();
            if (jsonObject.isNull(key)) {
                map.put(key, null);
                continue;
            }

            Object value = jsonObject.get(key);
            if (value instanceof JSONObject) {
                map.put(key, (V)jsonObjectToMap((JSONObject)value));
            } else {
                map.put(key, (V)value);
            }
        }

        return map;
    }

    /**
     * Checks if an object is a valid Json scalar value.
     * Valid Json scalar values are JSONObject, JSONArray, String, Boolean, Integer, Long, Double, Float or NULL.
     *
     * @param object The object to be checked.
     * @return A boolean variable indicating the object parameter is a valid Json scalar value.
     */
    public static boolean isJsonValue(Object object) {
        // The object must not be null, because getClass() throws on null. Only exact classes
        // match, so subclasses are rejected, and so are Short, Byte and Character.
        Class objectClass = object.getClass();
        return object == JSONObject.NULL ||
                objectClass == JSONObject.class ||
                objectClass == JSONArray.class ||
                objectClass == String.class ||
                objectClass == Boolean.class ||
                objectClass == Integer.class ||
                objectClass == Long.class ||
                objectClass == Double.class ||
                objectClass == Float.class;
    }

    /**
     * Length of the value's JSON text. The value is wrapped in an array, and the two brackets are
     * subtracted. For example, "ab" gives ["ab"], which is 6 characters, so the result is 4,
     * quotes included. A value org.json rejects, such as a non-finite number, gives 0.
     */
    public static int getJsonLength(Object object) {
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(0, object);
            return jsonArray.toString().length() - 2;
        } catch (JSONException ex) {
        }

        return 0;
    }

    public static String toJsonString(JSONObject jsonObject) {
        return jsonObject.toString();
    }

    public static JSONArray toJsonArray(List<? extends JsonSerializable> objects) {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < objects.size(); ++i) {
            jsonArray.put(objects.get(i).toJsonObject());
        }

        return jsonArray;
    }

    public static ArrayList<String> toStringList(JSONArray jsonArray) throws JSONException {
        ArrayList<String> list = new ArrayList<String>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); ++i) {
            list.add(jsonArray.getString(i));
        }

        return list;
    }

    /**
     * Every element must be an array of at least two items: the key is at index 0 and the value at
     * index 1. A repeated key overwrites the earlier value. Values are not converted recursively,
     * unlike jsonObjectToMap.
     */
    private static <V> HashMap<String, V> jsonArrayToMap(JSONArray jsonArray) throws JSONException {
        HashMap<String, V> map = new HashMap<String, V>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); ++i) {
            // Each element is a [key, value] pair.
            JSONArray pair = jsonArray.getJSONArray(i);
            map.put(pair.getString(0), (V)pair.get(1));
        }

        return map;
    }

    /**
     * Parses a Json object from a String and returns the converted object instance.
     *
     * @param jsonString The source string to be converted to the Json object.
     * @param factory The generator instance for creating the destination object.
     * @return Converted object instance from the json string.
     */
    public static <T extends JsonSerializable> T parseObject(String jsonString, JsonObjectFactory<T> factory) {
        // Null input returns null without logging. A parse failure or a factory exception is
        // logged and also returns null.
        if (jsonString == null) {
            return null;
        }

        try {
            return factory.create(new JSONObject(jsonString));
        } catch (Exception e) {
            Logger.e(tag, "Failed to parse json for: " + jsonString, e);
            return null;
        }
    }

    /**
     * Parses an array of Json objects from a JSONArray and returns the converted objects as an ArrayList.
     *
     * @param jsonArray The source JSONArray to be converted to the Json objects.
     * @param factory The generator instance for creating the destination object instances.
     * @return A list of converted object instances from the JSONArray.
     */
    public static <T extends JsonSerializable> ArrayList<T> parseObjectList(JSONArray jsonArray, JsonObjectFactory<T> factory) {
        // Elements for which the factory returns null are dropped. Any failure discards the whole
        // list and returns null, never a partial list.
        if (jsonArray == null) {
            return null;
        }

        try {
            T entry;
            ArrayList<T> objects = new ArrayList<T>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); ++i) {
                entry = factory.create(jsonArray.getJSONObject(i));
                if (entry != null) {
                    objects.add(entry);
                }
            }

            return objects;
        } catch (Exception e) {
            Logger.e(tag, "Failed to parse json for: " + jsonArray.toString(), e);
            return null;
        }
    }

    /**
     * Parses an array of Json objects from a String and returns the converted objects as an ArrayList.
     *
     * @param jsonString The source String where the array of Json objects are stored.
     * @param factory The generator instance for creating the destination object instances.
     * @return A list of converted object instances from the specified String.
     */
    public static <T extends JsonSerializable> ArrayList<T> parseObjectListFromString(String jsonString, JsonObjectFactory<T> factory) {
        if (jsonString == null) {
            return null;
        }

        try {
            // Only failures to parse the outer array are logged here. Element failures are already
            // logged by parseObjectList, which returns null.
            return parseObjectList(new JSONArray(jsonString), factory);
        } catch (Exception e) {
            Logger.e(tag, "Failed to parse json for: " + jsonString, e);
            return null;
        }
    }

    /**
     * A null map gives null. Entries with non-String keys are skipped. Values go through
     * toJsonValue, so nested maps become nested JSONObjects.
     */
    private static JSONObject mapToJson(Map<?, ?> map) throws JSONException {
        if (map == null) {
            return null;
        }

        JSONObject result = new JSONObject();
        Object key;

        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (entry.getKey() instanceof  String) { // JSONObject only deals with String keys.
                key = entry.getKey();
                result.put((key == null) ? JSONObject.NULL.toString() : (String)key, toJsonValue(entry.getValue()));
            }
        }

        return result;
    }

    /**
     * Returns an Json object of the specified map consisting of keys and values.
     * Entries whose keys are not strings are skipped.
     *
     * @param map A map of keys and values to be converted to a json object.
     * @return A json object converted from the map elements.
     * @throws JSONException If any of non-null values in the map cannot be converted to a json value.
     */
    public static JSONObject toJsonObject2(Map<String, ?> map) throws JSONException {
        return mapToJson(map);
    }

    /**
     * Builds JSON-like text. Top-level strings are quoted only when forceQuote is set, but nested
     * strings, and any other object's toString(), are always quoted. Map and Dictionary keys are
     * always quoted, in iteration order. A null at top level returns null, but a nested null is
     * appended as the text null. For example, the list [1, "a", null] gives [1, "a", null].
     */
    public static String serialize(Object object, boolean forceQuote) {
        if (object == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        Class objectClass = object.getClass();
        if (objectClass.isPrimitive() || primitiveWrapperTypes.contains(objectClass)) {
            // Lower-casing changes number text, for example Double 1.0E10 becomes 1.0e10.
            builder.append(object.toString().toLowerCase());
        } else if (objectClass == String.class) {
            builder.append(forceQuote ? "\"" + object.toString() + "\"" : object.toString());
        } else if (objectClass.isArray()) {
            builder.append("[");
            int arrayLength = Array.getLength(object);
            int i = 0;
            while (i < arrayLength) {
                if (i > 0) {
                    builder.append(", ");
                }

                builder.append(serialize(Array.get(object, i), true));
                ++i;
            }

            builder.append("]");
        } else if (object instanceof List) {
            builder.append("[");
            int i = 0;
            List list = (List)object;

            while (i < list.size()) {
                if (i > 0) {
                    builder.append(", ");
                }
                builder.append(serialize(list.get(i), true));
                ++i;
            }

            builder.append("]");
        } else if (object instanceof Map) {
            builder.append("{");
            Map map = (Map)object;

            int i = 0;
            for (Map.Entry entry : (Set<Map.Entry>)map.entrySet()) {
                if (i > 0) {
                    builder.append(", ");
                }

                builder.append("\"" + entry.getKey() + "\": " + serialize(entry.getValue(), true));
                ++i;
            }

            builder.append("}");
        } else if (object instanceof Dictionary) {
            builder.append("{");
            Dictionary dictionary = (Dictionary)object;

            int i = 0;
            for (Enumeration<Object> keys = dictionary.keys(); keys.hasMoreElements(); ) {
                Object key = keys.nextElement();
                if (i > 0) {
                    builder.append(", ");
                }

                builder.append("\"" + key + "\": " + serialize(dictionary.get(key), true));
                ++i;
            }

            builder.append("}");
        } else {
            builder.append(forceQuote ? "\"" + object.toString() + "\"" : object.toString());
        }

        return builder.toString();
    }

    /**
     * Converts an object to a valid Json value.
     * If the object is a valid Json value, the same object instance is returned. Maps are converted to
     * a {@code JSONObject}, and any other object is converted to its string form using {@link #serialize(Object, boolean)}.
     *
     * @param object The object to be converted to a valid Json value.
     * @return A valid Json value, a {@code JSONObject} or a String.
     * @throws JSONException If the specified object cannot be converted to a valid Json value.
     */
    public static Object toJsonValue(Object object) throws JSONException {
        // JSONObject.NULL is used instead of null, because putting a null value into a JSONObject
        // removes the key.
        if (object == null) {
            return JSONObject.NULL;
        }

        // Maps are handled first so they become real JSONObjects. Lists and arrays fall through to
        // serialize and end up as Strings, for example "[1, 2]", not as JSONArrays.
        if (object instanceof Map) {
            return mapToJson((Map)object);
        }

        if (isJsonValue(object)) {
            return object;
        }

        return serialize(object, false);
    }

    /**
     * Character is included, so serialize writes chars unquoted.
     */
    private static Set<Class<?>> createPrimitiveWrapperTypes() {
        HashSet<Class<?>> primitives = new HashSet();
        primitives.add(Boolean.class);
        primitives.add(Character.class);
        primitives.add(Byte.class);
        primitives.add(Short.class);
        primitives.add(Integer.class);
        primitives.add(Long.class);
        primitives.add(Float.class);
        primitives.add(Double.class);

        return primitives;
    }
}
