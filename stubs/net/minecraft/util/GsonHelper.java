package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

// Stand-in for Minecraft's GsonHelper: typed reads of JSON members, throwing JsonSyntaxException when a member is missing or of the wrong type.
public class GsonHelper {

    public static String convertToString(JsonElement e, String name) {
        if (e.isJsonPrimitive()) return e.getAsString();
        throw new JsonSyntaxException("Expected " + name + " to be a string, was " + getType(e));
    }
    public static String getAsString(JsonObject obj, String key) { return convertToString(require(obj, key, "string"), key); }
    public static String m_13906_(JsonObject obj, String key) { return getAsString(obj, key); }

    public static int convertToInt(JsonElement e, String name) {
        if (isNumber(e)) return e.getAsInt();
        throw new JsonSyntaxException("Expected " + name + " to be a Int, was " + getType(e));
    }
    // getAsInt
    public static int m_13824_(JsonObject obj, String key, int fallback) { return obj.has(key) ? convertToInt(obj.get(key), key) : fallback; }

    public static boolean convertToBoolean(JsonElement e, String name) {
        if (e.isJsonPrimitive()) return e.getAsBoolean();
        throw new JsonSyntaxException("Expected " + name + " to be a Boolean, was " + getType(e));
    }
    public static boolean getAsBoolean(JsonObject obj, String key, boolean fallback) { return obj.has(key) ? convertToBoolean(obj.get(key), key) : fallback; }

    public static JsonObject convertToJsonObject(JsonElement e, String name) {
        if (e.isJsonObject()) return e.getAsJsonObject();
        throw new JsonSyntaxException("Expected " + name + " to be a JsonObject, was " + getType(e));
    }
    // getAsJsonObject
    public static JsonObject m_13930_(JsonObject obj, String key) { return convertToJsonObject(require(obj, key, "JsonObject"), key); }

    public static JsonArray convertToJsonArray(JsonElement e, String name) {
        if (e.isJsonArray()) return e.getAsJsonArray();
        throw new JsonSyntaxException("Expected " + name + " to be a JsonArray, was " + getType(e));
    }
    public static JsonArray getAsJsonArray(JsonObject obj, String key) { return convertToJsonArray(require(obj, key, "JsonArray"), key); }

    // Description of a JSON value's kind, used in the error messages.
    public static String getType(JsonElement e) {
        // Gives only the kind of value. Minecraft's getType also appends the value, shortened, in
        // brackets; it reports a missing value as "null (missing)" and a JSON null as "NULL", and
        // for a string it gives the shortened value itself rather than "a string".
        if (e == null || e.isJsonNull()) return "null";
        if (e.isJsonArray()) return "an array";
        if (e.isJsonObject()) return "an object";
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isNumber()) return "a number";
        if (p.isBoolean()) return "a boolean";
        return "a string";
    }

    private static boolean isNumber(JsonElement e) { return e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber(); }

    private static JsonElement require(JsonObject obj, String key, String type) {
        if (!obj.has(key)) throw new JsonSyntaxException("Missing " + key + ", expected to find a " + type);
        return obj.get(key);
    }
}
