package com.quavoro.minepapers;

import net.minecraft.class_7225;

/**
 * Side-specific hooks. This one is the dedicated server's and touches no client class;
 * the client replaces it with {@code client.ClientProxy}.
 */
public class CommonProxy {

    /** The server asks for files this client offered. */
    public void onFilesNeeded(byte[] hashes) {
    }

    /** A chunk of a shared file; total -1 means the server lacks it. */
    public void onFileChunk(byte[] hash, int total, int offset, byte[] data) {
    }

    /** The client world's registries; none on a server. */
    public class_7225.class_7874 clientRegistries() {
        return null;
    }
}
