/*
 * Forwards each Tag read and write straight to one wrapped compound tag, so settings written
 * through it land in that compound.
 */
package com.quavoro.minepapers.picture;

import java.util.UUID;

import net.minecraft.class_2487;

/** {@link PictureSettings.Tag} backed by a single compound tag. */
public final class NbtTag implements PictureSettings.Tag {
    /**
     * The caller's compound itself is kept, so writes through this adapter show up wherever that
     * compound is used.
     */
    public final class_2487 tag;

    public NbtTag(class_2487 tag) {
        this.tag = tag;
    }

    @Override
    public boolean contains(String key) {
        return tag.method_10545(key);
    }

    @Override
    public int getInt(String key) {
        return tag.method_10550(key);
    }

    @Override
    public float getFloat(String key) {
        return tag.method_10583(key);
    }

    @Override
    public String getString(String key) {
        return tag.method_10558(key);
    }

    @Override
    public byte[] getByteArray(String key) {
        return tag.method_10547(key);
    }

    @Override
    public UUID getUuid(String key) {
        // Checks for a UUID first and returns null otherwise, the same result MapTag gives for a
        // missing key.
        return tag.method_25928(key) ? tag.method_25926(key) : null;
    }

    @Override
    public void putInt(String key, int value) {
        tag.method_10569(key, value);
    }

    @Override
    public void putFloat(String key, float value) {
        tag.method_10548(key, value);
    }

    @Override
    public void putString(String key, String value) {
        tag.method_10582(key, value);
    }

    @Override
    public void putByteArray(String key, byte[] value) {
        tag.method_10570(key, value);
    }

    @Override
    public void putUuid(String key, UUID uuid) {
        tag.method_25927(key, uuid);
    }
}
