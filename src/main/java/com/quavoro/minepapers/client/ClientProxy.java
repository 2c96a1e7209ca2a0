package com.quavoro.minepapers.client;

import com.quavoro.minepapers.CommonProxy;

import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_7225;

/**
 * Client side of {@link CommonProxy}: file transfers go to {@link ImageSync}.
 */
public class ClientProxy extends CommonProxy {

    @Override
    public void onFilesNeeded(byte[] hashes) {
        ImageSync.onFilesNeeded(hashes);
    }

    @Override
    public void onFileChunk(byte[] hash, int total, int offset, byte[] data) {
        ImageSync.onFileChunk(hash, total, offset, data);
    }

    @Override
    public class_7225.class_7874 clientRegistries() {
        class_638 world = class_310.method_1551().field_1687;
        return world != null ? world.method_30349() : null;
    }
}
