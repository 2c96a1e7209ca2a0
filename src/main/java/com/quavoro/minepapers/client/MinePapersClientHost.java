/*
 * Implements the ClientHost hooks used by ImageSync and the rest of the client package: game and
 * picture directories, connection and pause state, world identity, texture registration, and the
 * three outgoing packets, which all go through MinePapers.platform.sendToServer.
 */
package com.quavoro.minepapers.client;

import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.network.PacketFileChunk;
import com.quavoro.minepapers.network.PacketHashes;
import com.quavoro.minepapers.network.PacketOfferFiles;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3620;
import net.minecraft.class_5218;

final class MinePapersClientHost extends ClientHost {

    /**
     * Gives each uploaded texture a new id, "picture/1", "picture/2" and so on; it is atomic, so
     * calls from different threads never share an id.
     */
    private static final AtomicInteger TEXTURE_COUNTER = new AtomicInteger();

    @Override
    public File gameDir() {
        return class_310.method_1551().field_1697;
    }

    @Override
    public File picturesDir() {
        return MinePapers.picturesDir.toFile();
    }

    @Override
    public String userAgent() {
        return "Mine Papers Online/" + MinePapers.VERSION;
    }

    @Override
    public int[] mapColors() {
        // Looks at ids 1 to 63, leaves out every entry equal to field_16008, and returns the
        // remaining colours packed together; if 3 ids are left out, the result has 60 entries.
        int[] colors = new int[64];
        int count = 0;
        for (int id = 1; id < 64; id++) {
            class_3620 color = class_3620.method_38479(id);
            if (color != class_3620.field_16008) colors[count++] = color.field_16011;
        }
        return Arrays.copyOf(colors, count);
    }

    @Override
    public boolean isConnected() {
        class_310 client = class_310.method_1551();
        // Connected only when both references are non-null.
        return client.field_1724 != null && client.method_1562() != null;
    }

    @Override
    public boolean isSingleplayerHost() {
        return class_310.method_1551().method_1496();
    }

    @Override
    public String worldId() {
        class_310 client = class_310.method_1551();
        // Uses the normalised absolute path when method_1576 is non-null, then "server:" with
        // field_3761, and "unknown" when neither is present.
        if (client.method_1576() != null) {
            return "local:" + client.method_1576().method_27050(class_5218.field_24188)
                    .toAbsolutePath().normalize();
        }
        return client.method_1558() != null ? "server:" + client.method_1558().field_3761 : "unknown";
    }

    @Override
    public boolean isPaused() {
        return class_310.method_1551().method_1493();
    }

    @Override
    public Object uploadTexture(int[] pixels, int width, int height) {
        class_1011 image = new class_1011(width, height, false);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = pixels[y * width + x];
                // Swaps the lowest and third bytes and keeps alpha and green, so 0xFF112233 is
                // stored as 0xFF332211.
                image.method_4305(x, y, argb & 0xFF00FF00 | (argb >> 16) & 0xFF | (argb & 0xFF) << 16);
            }
        }
        class_2960 id = MinePapers.id("picture/" + TEXTURE_COUNTER.incrementAndGet());
        class_310.method_1551().method_1531().method_4616(id, new class_1043(image));
        return id;
    }

    @Override
    public void releaseTexture(Object texture) {
        // The argument must be the id that uploadTexture returned; any other type fails on this
        // cast.
        class_310.method_1551().method_1531().method_4615((class_2960) texture);
    }

    @Override
    public void sendOffer(int id, String origin, byte[] hashes) {
        MinePapers.platform.sendToServer(new PacketOfferFiles(id, origin, hashes));
    }

    @Override
    public void sendRequest(byte[] hashes) {
        MinePapers.platform.sendToServer(new PacketHashes.Request(hashes));
    }

    @Override
    public void sendUpload(byte[] hash, int total, int offset, byte[] chunk) {
        MinePapers.platform.sendToServer(new PacketFileChunk.Upload(hash, total, offset, chunk));
    }
}
