/*
 * Carries one player's request to break a picture entity as a two-step exchange, a start and then
 * a finish, tagged by entity id. On the server, a start records the tick in BreakTimer, and a
 * finish either cancels the timer or asks BreakTimer whether enough ticks have passed at the
 * picture's break rate before the picture is broken.
 */
package com.quavoro.minepapers.network;

import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.picture.BreakTimer;
import com.quavoro.minepapers.picture.EntityPicture;
import com.quavoro.minepapers.server.ServerImages;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public record PacketBreakPicture(int entityId, byte action) implements ModPacket {
    public static final class_2960 ID = MinePapers.id("break_picture");

    /**
     * Any action byte other than START takes the finish path in apply, so FINISH is not compared
     * directly.
     */
    public static final byte START = 0;
    public static final byte FINISH = 1;

    @Override
    public class_2960 id() {
        return ID;
    }

    @Override
    public void write(class_2540 buf) {
        // Field order here must match read: entity id first, then the action byte.
        buf.method_10804(entityId);
        buf.method_52997(action);
    }

    public static PacketBreakPicture read(class_2540 buf) {
        return new PacketBreakPicture(buf.method_10816(), buf.readByte());
    }

    public static void apply(class_3222 player, PacketBreakPicture packet) {
        EntityPicture picture = ServerImages.pictureById(player.method_37908(), packet.entityId);
        long tick = player.method_37908().method_8510();
        // A start needs no picture lookup result: the timer is keyed by the player's UUID and
        // remembers the entity id and current tick.
        if (packet.action == START) {
            BreakTimer.start(player.method_5667(), packet.entityId, tick);
        } else if (picture == null
                || !ServerImages.canEdit(player, picture)
                || player.method_7337()) {
            // A missing picture, a player who may not edit it, or a player for whom method_7337 is
            // true ends any running timer; only the last case, on an editable picture, still
            // breaks it at once with false.
            BreakTimer.cancel(player.method_5667());
            if (picture != null && player.method_7337() && ServerImages.canEdit(player, picture)) {
                picture.breakPicture(false);
            }
        } else if (BreakTimer.finish(player.method_5667(), packet.entityId, tick, picture.breakRate(player))) {
            picture.breakPicture(true);
        }
    }
}
