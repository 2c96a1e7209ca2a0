package com.quavoro.minepapers.picture;

import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.client.PictureManager;
import com.quavoro.minepapers.item.ItemPictureFrame;
import com.quavoro.minepapers.network.PacketBreakPicture;
import com.quavoro.minepapers.network.PacketOpenFrame;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1313;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2498;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3419;
import net.minecraft.class_3619;
import net.minecraft.class_6089;
import net.minecraft.class_8103;

/**
 * A placed canvas. Its position and bounding box follow the geometry of its {@link PictureFrame};
 * on the server the frame's placement and settings are synced to clients through one tracked data entry,
 * and light blocks are kept in front of the canvas according to its glow level.
 */
public class EntityPicture extends class_1297 {

    /**
     * One compound carries both placement and settings, so clients always receive them together.
     */
    private static final class_2940<class_2487> SETTINGS = class_2945.method_12791(EntityPicture.class,
            class_2943.field_13318);

    /** Hardness used for the break rate. */
    public static final float HARDNESS = 0.5f;

    public final PictureFrame frame = new PictureFrame();

    public EntityPicture(class_1299<? extends EntityPicture> type, class_1937 level) {
        super(type, level);
        field_5960 = true;
    }

    public EntityPicture(class_1937 level, PictureFrame frame) {
        this(MinePapers.PICTURE.get(), level);
        // The frame is copied by a tag round trip into this entity's own frame object instead of
        // keeping the caller's.
        class_2487 tag = new class_2487();
        frame.writePlacement(tag);
        frame.writeSettings(tag);
        this.frame.readPlacement(tag);
        this.frame.readSettings(tag);
        settingsChanged();
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        builder.method_56912(SETTINGS, new class_2487());
    }

    /**
     * Refreshes local geometry and, on the server, writes the frame into the synced data so the change
     * reaches clients, and marks the lights for an update.
     * Call this after any change to {@link #frame}.
     */
    public void settingsChanged() {
        refresh();
        // Clients only refresh geometry. The synced entry and the light blocks are owned by the
        // server.
        if (!method_37908().field_9236) {
            class_2487 tag = new class_2487();
            frame.writePlacement(tag);
            frame.writeSettings(tag);
            field_6011.method_12778(SETTINGS, tag);
            lights.markDirty();
        }
    }

    private final PictureLights lights = new PictureLights() {

        @Override
        protected boolean place(int x, int y, int z, int level) {
            class_2338 pos = new class_2338(x, y, z);
            class_2680 state = method_37908().method_8320(pos);
            class_2680 light = class_2246.field_31037.method_9564().method_11657(class_6089.field_31187, level);
            // An existing light block counts as placed; it is rewritten only when its level
            // differs.
            if (state.method_27852(class_2246.field_31037)) {
                if (state.method_11654(class_6089.field_31187) != level) {
                    method_37908().method_8652(pos, light, 3);
                }
                return true;
            }
            // Only air is replaced. Any other block is left alone and the cell reports false.
            return state.method_26215() && method_37908().method_8652(pos, light, 3);
        }

        @Override
        protected void remove(int x, int y, int z) {
            class_2338 pos = new class_2338(x, y, z);
            // The block is removed only if it is still a light block, so anything built there
            // since is kept.
            if (method_37908().method_8320(pos).method_27852(class_2246.field_31037)) {
                method_37908().method_8650(pos, false);
            }
        }
    };

    @Override
    public void method_5650(class_1297.class_5529 removalReason) {
        // Lights are cleared on the server only, before the superclass removal runs.
        if (!method_37908().field_9236 && removalReason.method_31486()) {
            lights.clear(frame);
        }
        super.method_5650(removalReason);
    }

    /** Resets position and hitbox from frame geometry. */
    public void refresh() {
        class_238 box = FrameGeometry.canvasBox(frame);
        class_243 center = box.method_1005();
        // The centre is set first, then the box is set explicitly, because the geometry, not the
        // position, defines the hitbox.
        method_23327(center.field_1352, center.field_1351, center.field_1350);
        method_5857(box);
    }

    /** Position always follows the frame geometry; the requested coordinates are ignored once the frame exists. */
    @Override
    public void method_5814(double x, double y, double z) {
        // frame is still null while the superclass constructor runs, since field initializers come
        // after it. Calls made from there take the plain path.
        if (frame == null) {
            super.method_5814(x, y, z);
            return;
        }
        refresh();
    }

    @Override
    protected class_238 method_33332() {
        return frame == null ? super.method_33332() : FrameGeometry.canvasBox(frame);
    }

    @Override
    public void method_5674(class_2940<?> data) {
        super.method_5674(data);
        // Only clients read the entry; the server is its source.
        if (SETTINGS.equals(data) && method_37908().field_9236) {
            class_2487 tag = field_6011.method_12789(SETTINGS);
            if (!tag.method_33133()) {
                frame.readPlacement(tag);
                frame.readSettings(tag);
                refresh();
            }
        }
    }

    @Override
    public void method_5773() {
        if (!method_37908().field_9236) {
            // The server re-applies the current glow level every tick.
            lights.tick(frame, frame.glowLevel());
        } else {
            PictureManager.keepAlive(frame);
        }
    }

    // --- Frames never move on their own.

    @Override
    public void method_5784(class_1313 movement, class_243 motion) {
    }

    @Override
    public void method_5762(double dx, double dy, double dz) {
    }

    @Override
    public boolean method_5810() {
        return false;
    }

    @Override
    public class_3619 method_5657() {
        return class_3619.field_15975;
    }

    @Override
    public boolean method_5863() {
        return true;
    }

    @Override
    public boolean method_5640(double distSq) {
        // Range grows with the larger canvas side. A 10×4 canvas gives 138, compared squared
        // against 19044.
        double range = 128.0f + Math.max(frame.getWidthBlocks(), frame.getHeightBlocks());
        return distSq < range * range;
    }

    @Override
    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        // The client asks the server to open the frame menu.
        if (method_37908().field_9236) {
            MinePapers.platform.sendToServer(new PacketOpenFrame(method_5628()));
        }
        // Both sides return the same result. The menu itself is opened by the server after the
        // packet.
        return class_1269.method_29236(method_37908().field_9236);
    }

    /** On the client, an attack by a creative-mode player asks the server to break the picture. */
    @Override
    public boolean method_5698(class_1297 entity) {
        if (method_37908().field_9236 && entity instanceof class_1657 player) {
            if (player.method_7337()) {
                MinePapers.platform.sendToServer(new PacketBreakPicture(method_5628(), PacketBreakPicture.FINISH));
            }
        }
        return true;
    }

    /** Damage from sources in the {@link class_8103#field_42249} tag breaks the picture with a drop;
     * all other damage is ignored. */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // A removed picture ignores further damage, so one break can't drop twice.
        if (!method_37908().field_9236 && !method_31481() && source.method_48789(class_8103.field_42249)) {
            breakPicture(true);
            return true;
        }
        return false;
    }

    /**
     * Removes the picture with a break sound, dropping it as a frame item if asked and entity drops
     * are enabled. Server only.
     */
    public void breakPicture(boolean drop) {
        if (method_31481() || !(method_37908() instanceof class_3218 level)) {
            return;
        }
        // The entity is marked removed before the sound and drop, so a repeated call returns at
        // the check above.
        method_31472();
        class_2498 sound = class_2498.field_11547;
        level.method_43128(null, method_23317(), method_23318(), method_23321(), sound.method_10595(),
                class_3419.field_15245, (sound.method_10597() + 1) / 2f, sound.method_10599() * 0.8f);
        if (drop && level.method_8450().method_8355(class_1928.field_19392)) {
            // The drop carries this picture's settings.
            method_5775(ItemPictureFrame.makeStack(frame));
        }
    }

    /** Per-tick break progress for the player, scaled by {@link #HARDNESS}. */
    public float breakRate(class_1657 player) {
        // If the player's value is 1, the rate is 1 / 0.5 / 30 = 1/15, i.e. 15 ticks.
        // BreakTimer.finish then accepts after 15 * 0.7 - 2 = 8.5, so from 9 ticks.
        return player.method_7351(class_2246.field_10161.method_9564()) / HARDNESS / 30f;
    }

    /** The pick-block stack: a frame item carrying this picture's settings. */
    @Override
    public class_1799 method_31480() {
        return ItemPictureFrame.makeStack(frame);
    }

    @Override
    protected void method_5749(class_2487 tag) {
        frame.readPlacement(tag);
        // Settings are nested under "Settings" while placement sits at the top level. This must
        // match method_5652.
        frame.readSettings(tag.method_10562("Settings"));
        // Lights are loaded before settingsChanged marks them dirty.
        lights.load(tag.method_10561("Lights"));
        settingsChanged();
    }

    @Override
    protected void method_5652(class_2487 tag) {
        frame.writePlacement(tag);
        class_2487 settings = new class_2487();
        frame.writeSettings(settings);
        tag.method_10566("Settings", settings);
        tag.method_10539("Lights", lights.save());
    }
}
