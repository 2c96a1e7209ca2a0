/*
 * Sends a frame's edited settings to the server, which applies them through HolderMaterials.save
 * with the player's UUID and name. The packet may change every setting except the materials, which
 * stay at the frame's current values.
 */
package com.quavoro.minepapers.network;

import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.picture.FrameHolder;
import com.quavoro.minepapers.picture.HolderMaterials;
import com.quavoro.minepapers.picture.PictureFrame;
import com.quavoro.minepapers.server.ServerImages;

import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public record PacketSaveFrame(int target, class_2487 settings) implements ModPacket {
    public static final class_2960 ID = MinePapers.id("save_frame");

    /**
     * Serialises the holder's whole frame settings, materials included; apply discards the
     * material part.
     */
    public static PacketSaveFrame of(FrameHolder holder) {
        class_2487 settings = new class_2487();
        holder.frame.writeSettings(settings);
        return new PacketSaveFrame(holder.target, settings);
    }

    @Override
    public class_2960 id() {
        return ID;
    }

    @Override
    public void write(class_2540 buf) {
        buf.method_10804(target);
        buf.method_10794(settings);
    }

    public static PacketSaveFrame read(class_2540 buf) {
        return new PacketSaveFrame(buf.method_10816(), buf.method_10798());
    }

    public static void apply(class_3222 player, PacketSaveFrame packet) {
        // A null holder means this player cannot change the target, so nothing is saved.
        FrameHolder holder = ServerImages.changeable(player, packet.target);
        if (holder == null) {
            return;
        }
        PictureFrame frame = holder.frame;
        new HolderMaterials(holder, player).save(() -> {
            // materials keep their current values; only the other settings come from the packet
            class_2487 current = new class_2487();
            // The snapshot must be taken before readSettings overwrites the frame, or the old
            // materials would be lost.
            frame.writeSettings(current);
            frame.readSettings(packet.settings);
            // Each material is restored from the snapshot, undoing whatever the packet's settings
            // carried for it.
            for (PictureFrame.Material material : frame.materials()) {
                material.read(current);
            }
        }, player.method_5667(), player.method_7334().getName());
    }
}
