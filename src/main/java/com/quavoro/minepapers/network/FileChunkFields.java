package com.quavoro.minepapers.network;

/**
 * Fields shared by the file chunk payloads, plus a factory building one.
 */
interface FileChunkFields {
    byte[] hash();

    int total();

    int offset();

    byte[] data();

    /** Builds a chunk from its fields. */
    interface Factory<T> {
        T create(byte[] hash, int total, int offset, byte[] data);
    }
}
