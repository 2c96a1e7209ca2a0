/*
 * Sends file contents in chunks keyed by a 20-byte hash, with the total size and this chunk's
 * offset. The outer record and the nested Upload share one wire layout through the private static
 * write and readHash, and differ only in identifier and the largest data block they accept when
 * reading. Only Upload has a server handler here, which passes each chunk straight to
 * ServerImages.upload.
 */
package com.quavoro.minepapers.network;

import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.server.ServerImages;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public record PacketFileChunk(byte[] hash, int total, int offset, byte[] data) implements ModPacket {
    public static final class_2960 ID = MinePapers.id("file_chunk");

    /**
     * 64 * 1024 = 65,536 bytes, the cap on the data block when reading this packet.
     */
    private static final int MAX_DATA = 64 * 1024;

    @Override
    public class_2960 id() {
        return ID;
    }

    @Override
    public void write(class_2540 buf) {
        write(buf, hash, total, offset, data);
    }

    public static PacketFileChunk read(class_2540 buf) {
        byte[] hash = readHash(buf);
        // Java evaluates arguments left to right, so total is read before offset, matching the
        // order write puts them in.
        return new PacketFileChunk(hash, buf.readInt(), buf.readInt(), buf.method_10803(MAX_DATA));
    }

    private static void write(class_2540 buf, byte[] hash, int total, int offset, byte[] data) {
        // The hash goes out with no length, so it must be exactly 20 bytes or every later field is
        // read from the wrong position.
        buf.method_52983(hash);
        buf.method_53002(total);
        buf.method_53002(offset);
        buf.method_10813(data);
    }

    /** The hash is sent as 20 raw bytes without a length prefix. */
    private static byte[] readHash(class_2540 buf) {
        byte[] hash = new byte[20];
        buf.method_52979(hash);
        return hash;
    }

    /**
     * Same layout as the outer record under its own identifier and a smaller read cap.
     */
    public record Upload(byte[] hash, int total, int offset, byte[] data) implements ModPacket {
        public static final class_2960 ID = MinePapers.id("upload_chunk");

        /** Largest chunk accepted when reading. */
        public static final int MAX_DATA = 30_000;

        @Override
        public class_2960 id() {
            return ID;
        }

        @Override
        public void write(class_2540 buf) {
            // Reusing the outer writer keeps both packet layouts byte for byte the same.
            PacketFileChunk.write(buf, hash, total, offset, data);
        }

        public static Upload read(class_2540 buf) {
            byte[] hash = readHash(buf);
            return new Upload(hash, buf.readInt(), buf.readInt(), buf.method_10803(MAX_DATA));
        }

        public static void apply(class_3222 player, Upload packet) {
            // Hash, total, offset and data are forwarded unchecked; any validation of the chunk is
            // left to ServerImages.upload.
            ServerImages.upload(player, packet.hash, packet.total, packet.offset, packet.data);
        }
    }
}
