/*
 * Offers a set of file hashes for a target, along with an origin string, and hands them to
 * ServerImages.offer on the server.
 */
package com.quavoro.minepapers.network;

import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.server.ServerImages;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public record PacketOfferFiles(int target, String origin, byte[] hashes) implements ModPacket {
    public static final class_2960 ID = MinePapers.id("offer_files");

    @Override
    public class_2960 id() {
        return ID;
    }

    @Override
    public void write(class_2540 buf) {
        buf.method_10804(target);
        // The origin is capped at 4096 on both write and read, so the two sides agree on the
        // limit.
        buf.method_10788(origin, 4096);
        buf.method_10813(hashes);
    }

    public static PacketOfferFiles read(class_2540 buf) {
        // Hashes go through PacketHashes.readHashes, so a length not a multiple of 20 arrives as
        // NO_FILES.
        return new PacketOfferFiles(buf.method_10816(), buf.method_10800(4096), PacketHashes.readHashes(buf));
    }

    public static void apply(class_3222 player, PacketOfferFiles packet) {
        ServerImages.offer(player, packet.target, packet.origin, packet.hashes);
    }
}
