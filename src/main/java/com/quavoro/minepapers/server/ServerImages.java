package com.quavoro.minepapers.server;

import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.network.PacketFileChunk;
import com.quavoro.minepapers.network.PacketHashes;
import com.quavoro.minepapers.picture.EntityPicture;
import com.quavoro.minepapers.picture.FrameHolder;
import com.quavoro.minepapers.picture.PictureSettings;

import java.io.File;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Minecraft-side layer of the server image store: validates packets against
 * world state and forwards them to {@link ImageStore}. Server class —
 * safe only on the server side.
 */
public final class ServerImages extends ServerHost {
    private ServerImages() {
    }

    /** Wire the store to this host. */
    public static void install() {
        ImageStore.install(new ServerImages());
    }

    private static MinecraftServer server() {
        return MinePapers.platform.server();
    }

    /** The player is within the frame's edit reach. */
    public static boolean canEdit(class_3222 player, EntityPicture picture) {
        double reach = picture.frame.editReach();
        return player.method_5707(picture.method_19538()) <= reach * reach;
    }

    /** Changing/uploading requires editing plus the frame's edit restriction. */
    public static boolean canChange(class_3222 player, EntityPicture picture) {
        return canEdit(player, picture) && picture.frame.mayEdit(player.method_5667());
    }

    /** A held picture only needs to exist; a placed one checks the edit reach. */
    public static boolean canEdit(class_3222 player, FrameHolder holder) {
        return holder.picture != null ? canEdit(player, holder.picture) : holder.exists();
    }

    public static boolean canChange(class_3222 player, FrameHolder holder) {
        return canEdit(player, holder) && holder.frame.mayEdit(player.method_5667());
    }

    /** The holder, if the picture still exists and the player may change it. */
    public static FrameHolder changeable(class_3222 player, int target) {
        FrameHolder holder = FrameHolder.of(player, target);
        return holder != null && canChange(player, holder) ? holder : null;
    }

    /** A live picture with that network id, or null. */
    public static EntityPicture pictureById(class_1937 level, int target) {
        net.minecraft.class_1297 entity = level != null ? level.method_8469(target) : null;
        return entity instanceof EntityPicture picture && !picture.method_31481() ? picture : null;
    }

    /**
     * A player announced that a picture changed. Hashes, not content, travel
     * here; only a player who may change the picture can exchange files.
     */
    public static void offer(class_3222 player, int target, String key, byte[] hashes) {
        FrameHolder holder = changeable(player, target);
        if (holder == null) {
            return; // not changeable by this player: no list, no uploads
        }
        Object world = holder.isItem()
                ? player.method_5667()
                : player.method_37908().method_27983();
        ImageStore.offer(player.method_5667(), player, world, target, key, hashes);
    }

    /** One chunk of a file the player was asked to upload. */
    public static void upload(class_3222 player, byte[] hash, int total, int offset, byte[] data) {
        ImageStore.upload(player.method_5667(), player.method_5477().getString(), hash, total, offset, data);
    }

    /** The player asks for files it knows about but doesn't have. */
    public static void request(class_3222 player, byte[] hashes) {
        ImageStore.request(player.method_5667(), player, hashes);
    }

    /** Stream file chunks within the per-tick budget. */
    public static void onServerTick() {
        ImageStore.tick();
    }

    public static void onLogout(UUID player) {
        ImageStore.logout(player);
    }

    public static void onServerStopped() {
        ImageStore.reset();
    }

    // ---- ServerHost ----

    @Override
    public File worldDir() {
        MinecraftServer server = server();
        return server != null ? server.method_27050(class_5218.field_24188).toFile() : null;
    }

    @Override
    public PictureSettings frame(Object world, int target) {
        FrameHolder holder = holder(world, target);
        return holder != null ? holder.frame : null;
    }

    @Override
    public void shareFiles(Object world, int target, byte[] hashes) {
        FrameHolder holder = holder(world, target);
        if (holder == null) {
            return;
        }
        holder.frame.files = hashes;
        holder.settingsChanged();
    }

    /** The holder a world token points to: held pictures by owner UUID, placed ones by dimension and id. */
    private static FrameHolder holder(Object world, int target) {
        MinecraftServer server = server();
        if (server == null) {
            return null;
        }
        if (world instanceof UUID uuid) {
            class_3222 player = server.method_3760().method_14602(uuid);
            return player != null ? FrameHolder.of(player, target) : null;
        }
        EntityPicture picture = pictureById(server.method_3847((class_5321) world), target);
        return picture != null ? FrameHolder.of(picture, null) : null;
    }

    @Override
    public void sendNeed(Object recipient, byte[] hashes) {
        MinePapers.platform.sendToPlayer((class_3222) recipient, new PacketHashes.Need(hashes));
    }

    @Override
    public void sendChunk(Object recipient, byte[] hash, int total, int offset, byte[] data) {
        MinePapers.platform.sendToPlayer((class_3222) recipient,
                new PacketFileChunk(hash, total, offset, data));
    }
}
