/*
 * Copies a frame's material choices from one holder to another. of() turns a PictureConfig into a
 * compound holding one key per material that is present, and apply rebuilds the present flags and
 * item ids from it. HolderMaterials then pastes them into the target, refreshes an open menu on
 * that target, and tells the player in chat which items they lacked.
 */
package com.quavoro.minepapers.network;

import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.picture.ContainerPictureFrame;
import com.quavoro.minepapers.picture.FrameHolder;
import com.quavoro.minepapers.picture.HolderMaterials;
import com.quavoro.minepapers.picture.PictureConfig;
import com.quavoro.minepapers.server.ServerImages;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5250;

public record PacketPasteMaterials(int target, class_2487 materials) implements ModPacket {
    public static final class_2960 ID = MinePapers.id("paste_materials");

    public static PacketPasteMaterials of(int target, PictureConfig config) {
        class_2487 materials = new class_2487();
        for (int i = 0; i < PictureConfig.MATERIALS.length; i++) {
            if (!config.hasMaterial[i]) {
                continue;
            }
            PictureConfig.Item item = config.materials[i];
            // A material that is present but has no item is stored as an empty string, so the key
            // still marks it as present.
            materials.method_10582(PictureConfig.MATERIALS[i], item != null ? item.id : "");
        }
        return new PacketPasteMaterials(target, materials);
    }

    @Override
    public class_2960 id() {
        return ID;
    }

    @Override
    public void write(class_2540 buf) {
        buf.method_10804(target);
        buf.method_10794(materials);
    }

    public static PacketPasteMaterials read(class_2540 buf) {
        return new PacketPasteMaterials(buf.method_10816(), buf.method_10798());
    }

    public static void apply(class_3222 player, PacketPasteMaterials packet) {
        // A null holder means the target cannot be changed by this player, and the packet is
        // dropped.
        FrameHolder holder = ServerImages.changeable(player, packet.target);
        if (holder == null) {
            return;
        }

        boolean[] hasMaterial = new boolean[PictureConfig.MATERIALS.length];
        PictureConfig.Item[] materials = new PictureConfig.Item[hasMaterial.length];
        for (int i = 0; i < hasMaterial.length; i++) {
            String material = PictureConfig.MATERIALS[i];
            // Mirrors of(): a material counts as present when its name is a key in the compound.
            hasMaterial[i] = packet.materials.method_10545(material);
            String itemId = packet.materials.method_10558(material);
            // Pasted items carry only their ID; meta -1 means none.
            materials[i] = itemId.isEmpty() ? null : new PictureConfig.Item(itemId, -1);
        }

        // paste returns the items the player lacked; an empty list means nothing is reported.
        List<PictureConfig.Item> missing = new HolderMaterials(holder, player).paste(hasMaterial, materials);
        // A held frame's open menu decoded its own copy of the frame: it rereads the pasted item.
        if (player.field_7512 instanceof ContainerPictureFrame menu && menu.holder.target == packet.target) menu.holder.reload();
        if (!missing.isEmpty()) {
            // Builds one comma-joined text: for missing items A and B the result reads "A, B".
            class_5250 list = null;
            for (PictureConfig.Item item : missing) {
                class_2561 name = name(item.id);
                list = list == null ? name.method_27661() : list.method_27693(", ").method_10852(name);
            }
            // The joined list fills the argument of the translated "minepapers.chat.missing"
            // message.
            player.method_43496(class_2561.method_43469("minepapers.chat.missing", list)
                    .method_27692(class_124.field_1054));
        }
    }

    /**
     * Falls back to the raw id as literal text when HolderMaterials.item finds no item for it.
     */
    private static class_2561 name(String id) {
        class_1792 item = HolderMaterials.item(id);
        return item != null ? new class_1799(item).method_7964() : class_2561.method_43470(id);
    }
}
