/*
 * Asks the server to open the frame menu for a picture entity, identified by its entity id alone.
 */
package com.quavoro.minepapers.network;

import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.picture.ContainerPictureFrame;
import com.quavoro.minepapers.picture.EntityPicture;
import com.quavoro.minepapers.picture.FrameHolder;
import com.quavoro.minepapers.server.ServerImages;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public record PacketOpenFrame(int entityId) implements ModPacket {
    public static final class_2960 ID = MinePapers.id("open_frame");

    @Override
    public class_2960 id() {
        return ID;
    }

    @Override
    public void write(class_2540 buf) {
        buf.method_10804(entityId);
    }

    public static PacketOpenFrame read(class_2540 buf) {
        return new PacketOpenFrame(buf.method_10816());
    }

    public static void apply(class_3222 player, PacketOpenFrame packet) {
        EntityPicture picture = ServerImages.pictureById(player.method_37908(), packet.entityId);
        // An unknown entity id, or a player who may not edit the picture, is ignored silently with
        // no reply.
        if (picture == null || !ServerImages.canEdit(player, picture)) {
            return;
        }
        // The holder ties the picture to this player before the menu opens.
        ContainerPictureFrame.open(player, FrameHolder.of(picture, player));
    }
}
