/*
 * Keeps settings as plain Java values in an insertion-ordered map, so a PictureSettings can be
 * written without a game tag. Every getter falls back to 0, "", an empty array or null when the
 * key is missing or holds another type. of() writes a settings object into a fresh tag. The
 * byte-aware equals lets two such snapshots of equal settings compare equal.
 */
package com.quavoro.minepapers.picture;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * {@link PictureSettings.Tag} backed by a plain map of java values.
 */
public final class MapTag implements PictureSettings.Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public boolean contains(String key) {
        return values.containsKey(key);
    }

    @Override
    public int getInt(String key) {
        Object value = values.get(key);
        // A float stored with putFloat reads back truncated; for example, 2.7f gives 2.
        return value instanceof Number number ? number.intValue() : 0;
    }

    @Override
    public float getFloat(String key) {
        Object value = values.get(key);
        return value instanceof Number number ? number.floatValue() : 0;
    }

    @Override
    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String string ? string : "";
    }

    @Override
    public byte[] getByteArray(String key) {
        Object value = values.get(key);
        return value instanceof byte[] bytes ? bytes : new byte[0];
    }

    @Override
    public UUID getUuid(String key) {
        Object value = values.get(key);
        return value instanceof UUID uuid ? uuid : null;
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, value);
    }

    @Override
    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public void putByteArray(String key, byte[] value) {
        // Cloned so later changes to the caller's array do not alter the stored value.
        values.put(key, value.clone());
    }

    @Override
    public void putUuid(String key, UUID uuid) {
        values.put(key, uuid);
    }

    /**
     * A snapshot of the settings as written by {@link PictureSettings#writeSettings}.
     */
    public static MapTag of(PictureSettings settings) {
        MapTag tag = new MapTag();
        settings.writeSettings(tag);
        return tag;
    }

    @Override
    public boolean equals(Object other) {
        // The equal-size check lets the loop over this map's keys also cover every key of the
        // other.
        if (!(other instanceof MapTag tag) || tag.values.size() != values.size()) {
            return false;
        }

        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            Object match = tag.values.get(entry.getKey());
            // Arrays compare by identity in equals, so byte arrays are compared by content
            // instead. Boxed types must also agree: 1 stored by putInt does not equal 1.0 stored
            // by putFloat.
            if (value instanceof byte[] bytes ? !(match instanceof byte[] same) || !Arrays.equals(bytes, same)
                    : !value.equals(match)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashing keys only stays consistent with equals, because equal tags share a key set, and
        // it keeps byte-array identity hashes out.
        return values.keySet().hashCode();
    }
}
