package com.quavoro.minepapers.network;

import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.picture.PictureFrame;
import com.quavoro.minepapers.server.ServerImages;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/** Packets whose payload is a byte array of 20-byte hashes. */
public final class PacketHashes {
    /** Upper bound on the number of hashes read from one packet. */
    public static final int MAX_HASHES = 1024;

    private PacketHashes() {
    }

    /** Hashes are fixed 20-byte entries; a length that is not a multiple of 20 yields no hashes at all. */
    static byte[] readHashes(class_2540 buf) {
        // 1024 hashes of 20 bytes cap the array at 20,480 bytes; a longer array fails to read.
        byte[] hashes = buf.method_10803(MAX_HASHES * 20);
        // Example: 41 bytes leaves 41 % 20 = 1, so all of it becomes NO_FILES rather than two
        // hashes.
        return hashes.length % 20 == 0 ? hashes : PictureFrame.NO_FILES;
    }

    public record Need(byte[] hashes) implements ModPacket {
        public static final class_2960 ID = MinePapers.id("need_files");

        @Override
        public class_2960 id() {
            return ID;
        }

        @Override
        public void write(class_2540 buf) {
            // Written unchecked; the reader drops the whole array unless its length is a multiple
            // of 20.
            buf.method_10813(hashes);
        }

        public static Need read(class_2540 buf) {
            return new Need(readHashes(buf));
        }
    }

    public record Request(byte[] hashes) implements ModPacket {
        public static final class_2960 ID = MinePapers.id("request_files");

        @Override
        public class_2960 id() {
            return ID;
        }

        @Override
        public void write(class_2540 buf) {
            buf.method_10813(hashes);
        }

        public static Request read(class_2540 buf) {
            return new Request(readHashes(buf));
        }

        public static void apply(class_3222 player, Request packet) {
            ServerImages.request(player, packet.hashes);
        }
    }
}
