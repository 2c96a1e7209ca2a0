package com.quavoro.minepapers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavoro.minepapers.client.FrameSkin;
import com.quavoro.minepapers.item.ItemPictureFrame;
import com.quavoro.minepapers.network.PacketOpenFrame;
import com.quavoro.minepapers.network.PacketPasteMaterials;
import com.quavoro.minepapers.picture.CanvasGeometry;
import com.quavoro.minepapers.picture.ContainerPictureFrame;
import com.quavoro.minepapers.picture.EntityPicture;
import com.quavoro.minepapers.picture.HolderMaterials;
import com.quavoro.minepapers.picture.PictureConfig;
import com.quavoro.minepapers.picture.PictureFrame;
import com.quavoro.minepapers.picture.PictureTarget;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_1058;
import net.minecraft.class_1268;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_287;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_6089;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Materials tab slots, glow lights and frame skins, driven through the client menu and the host. */
class MaterialsTest {

    @TempDir
    static Path dir;
    static Host.Session session;
    static class_3222 sp;
    static final class_1713 PICK = class_1713.field_7790, QUICK = class_1713.field_7794;

    @BeforeAll
    static void start() {
        session = TestGame.start(dir);
        sp = session.player;
    }

    @BeforeEach
    void reset() {
        if (session.client.field_1755 != null) session.client.field_1755.method_25419();
        TestGame.ticks(1);
        for (int i = 0; i < 36; i++) sp.method_31548().method_5447(i, class_1799.field_8037);
        ModConfig.stackMaterials = false;
    }

    /** Pickup with both buttons and quick moves on a placed picture: the server changes it, its client copy and the slot follow. */
    @Test
    void slotsPutSwapAndTakeMaterials() {
        EntityPicture picture = place(2, null, 1);
        inv(9, "stone", 5, 10, "oak_planks", 3, 11, "glowstone", 1);
        click(0, 0, PICK);
        click(36, 0, PICK);
        assertEquals("minecraft:stone", picture.frame.border.item);
        assertEquals("minecraft:stone", copy(picture).frame.border.item);
        assertEquals(4, me().field_7512.method_34255().method_7947());
        assertEquals("stone", shown(36));
        click(0, 0, PICK);
        click(1, 0, PICK);
        click(36, 1, PICK); // one plank in, the stone back to the inventory
        assertEquals("minecraft:oak_planks", picture.frame.border.item);
        assertEquals(2, me().field_7512.method_34255().method_7947());
        assertEquals(5, count("stone"));
        click(1, 0, PICK);
        click(36, 1, PICK); // empty cursor: the plank is lifted
        assertEquals("", copy(picture).frame.border.item);
        assertEquals(1, me().field_7512.method_34255().method_7947());
        click(1, 0, PICK);
        click(2, 0, QUICK);
        assertEquals("minecraft:glowstone", picture.frame.border.item);
        assertEquals(0, count("glowstone"));
        click(36, 0, QUICK);
        assertEquals("", picture.frame.border.item);
        assertEquals(1, count("glowstone"));
    }

    /** A held stack of two frames: refused without stackMaterials, else one item per picture, stored in the component;
     * a right click lifts half and splits the stack. */
    @Test
    void heldStackTakesOnePerPicture() {
        sp.method_31548().method_5447(0, new class_1799(MinePapers.FRAME.get(), 2));
        inv(9, "stone", 4);
        openHeld();
        click(0, 0, PICK);
        click(36, 0, PICK);
        assertEquals(4, me().field_7512.method_34255().method_7947());
        assertEquals("", ItemPictureFrame.read(sp.method_31548().method_5438(0)).border.item);
        click(0, 0, PICK);
        ModConfig.stackMaterials = true;
        openHeld();
        click(0, 0, PICK);
        click(36, 0, PICK);
        assertEquals(2, me().field_7512.method_34255().method_7947());
        assertEquals("minecraft:stone", ItemPictureFrame.read(sp.method_31548().method_5438(0)).border.item);
        assertEquals("minecraft:stone", ItemPictureFrame.read(me().method_31548().method_5438(0)).border.item);
        assertEquals("stone x2", shown(36) + " x" + me().field_7512.field_7761.get(36).method_7677().method_7947());
        click(0, 0, PICK);
        click(36, 1, PICK); // right click lifts half: one of the two frames gives its stone up and comes apart
        assertEquals(1, me().field_7512.method_34255().method_7947());
        assertEquals(1, sp.method_31548().method_5438(0).method_7947());
    }

    /** Refused: another player's locked picture, a frame as material, a glow item without light; glowstone dust goes in. */
    @Test
    void refusals() {
        EntityPicture locked = place(4, UUID.randomUUID(), 1);
        inv(9, "stone", 1);
        click(0, 0, PICK);
        click(36, 0, PICK);
        assertEquals("", locked.frame.border.item);
        click(0, 0, PICK);

        EntityPicture picture = place(6, null, 1);
        sp.method_31548().method_5447(10, new class_1799(MinePapers.FRAME.get()));
        inv(11, "glowstone_dust", 1);
        click(1, 0, PICK);
        click(36, 0, PICK);
        click(1, 0, PICK);
        click(0, 0, PICK);
        click(38, 0, PICK);
        click(0, 0, PICK);
        assertEquals("", picture.frame.border.item);
        assertEquals("", picture.frame.glow.item);
        click(2, 0, PICK);
        click(38, 0, PICK);
        assertEquals("minecraft:glowstone_dust", picture.frame.glow.item);
    }

    /** Glow places light blocks in front of the canvas on the next tick, in air only; they follow the level, go with the
     * material or the picture, and are saved with the entity. Glowstone dust places none. */
    @Test
    void glowKeepsLightBlocks() {
        EntityPicture picture = place(8, null, 8);
        class_3218 world = (class_3218) sp.method_37908();
        List<class_2338> cells = new ArrayList<>();
        for (int[] c : CanvasGeometry.lightCells(picture.frame))
            cells.add(new class_2338(picture.frame.x + c[0], picture.frame.y + c[1], picture.frame.z + c[2]));
        assertEquals(2, cells.size());
        class_2680 planks = class_2246.field_10161.method_9564();
        world.method_8652(cells.get(1), planks, 3);
        inv(9, "glowstone", 1, 10, "magma_block", 1, 11, "glowstone_dust", 1);
        click(0, 0, PICK);
        click(38, 0, PICK);
        TestGame.ticks(1);
        assertEquals(15, light(cells.get(0)));
        assertSame(planks, world.method_8320(cells.get(1)));
        click(1, 0, PICK);
        click(38, 0, PICK); // magma gives 3; the glowstone comes to the cursor
        TestGame.ticks(1);
        assertEquals(3, light(cells.get(0)));
        click(0, 0, PICK);
        click(38, 0, QUICK);
        TestGame.ticks(1);
        assertEquals(-1, light(cells.get(0)));
        click(2, 0, PICK);
        click(38, 0, PICK);
        TestGame.ticks(1);
        assertEquals(-1, light(cells.get(0)));
        assertEquals(15, copy(picture).frame.selfGlow());
        click(0, 0, PICK);
        click(38, 0, PICK);
        TestGame.ticks(1);
        assertEquals(15, light(cells.get(0)));

        class_2487 saved = picture.method_5647(new class_2487());
        EntityPicture loaded = MinePapers.PICTURE.get().method_5883(world);
        loaded.method_5651(saved);
        loaded.breakPicture(false);
        assertEquals(-1, light(cells.get(0)));
    }

    /** Border and canvas take the material block's sprite and tint; without materials the mod's own; reload clears the cache. */
    @Test
    void skinsFollowMaterials() {
        EntityPicture picture = place(10, null, 1);
        class_4597.class_4598 plain = render(copy(picture));
        assertTrue(drawn(plain, MinePapers.id("block/frame_border"), 0xFFFFFF));
        assertTrue(drawn(plain, MinePapers.id("block/frame_canvas"), 0xFFFFFF));
        picture.frame.border.set(stack("stone", 1));
        picture.frame.canvas.set(stack("oak_leaves", 1));
        picture.settingsChanged();
        TestGame.ticks(1);
        class_4597.class_4598 skinned = render(copy(picture));
        assertTrue(drawn(skinned, class_2960.method_60655("minecraft", "block/stone"), 0xFFFFFF));
        assertTrue(drawn(skinned, class_2960.method_60655("minecraft", "block/oak_leaves"), 0x48B518));
        assertFalse(drawn(skinned, MinePapers.id("block/frame_border"), 0xFFFFFF));

        FrameSkin before = FrameSkin.border(copy(picture).frame.border);
        assertSame(before, FrameSkin.border(copy(picture).frame.border));
        ResourceManagerHelper.get(class_3264.field_14188).reload(new class_3300() { });
        assertNotSame(before, FrameSkin.border(copy(picture).frame.border));
    }

    /** Pasting materials while the held frame's menu is open: the menu shows and hands back the pasted material. */
    @Test
    void pasteIntoOpenHeldMenu() {
        PictureFrame frame = new PictureFrame();
        frame.border.set(stack("oak_planks", 1));
        sp.method_31548().method_5447(0, ItemPictureFrame.makeStack(frame));
        inv(9, "stone", 1);
        openHeld();
        PictureConfig config = new PictureConfig();
        config.hasMaterial[0] = true;
        config.materials[0] = new PictureConfig.Item("minecraft:stone", -1);
        MinePapers.platform.sendToServer(PacketPasteMaterials.of(PictureTarget.ofSlot(0), config));
        TestGame.ticks(1);
        assertEquals("minecraft:stone", ItemPictureFrame.read(sp.method_31548().method_5438(0)).border.item);
        assertEquals(1, count("oak_planks"));
        assertEquals("stone", shown(36));
        click(36, 0, PICK);
        assertSame(HolderMaterials.item("minecraft:stone"), me().field_7512.method_34255().method_7909());
        assertEquals(1, count("oak_planks"));
        assertEquals("", ItemPictureFrame.read(sp.method_31548().method_5438(0)).border.item);
    }

    // ---- helpers ----

    private static class_746 me() {
        return session.client.field_1724;
    }

    private static class_1799 stack(String id, int n) {
        return new class_1799(HolderMaterials.item("minecraft:" + id), n);
    }

    /** Puts stacks into inventory slots: slot, id, count, ... */
    private static void inv(Object... spec) {
        for (int i = 0; i < spec.length; i += 3)
            sp.method_31548().method_5447((int) spec[i], stack((String) spec[i + 1], (int) spec[i + 2]));
        TestGame.ticks(1);
    }

    private static int count(String id) {
        int n = 0;
        for (class_1799 st : sp.method_31548().field_7547)
            if (st.method_7909() == HolderMaterials.item("minecraft:" + id)) n += st.method_7947();
        return n;
    }

    /** A click in the client's open menu through the interaction manager, as the screen sends it. */
    private static void click(int slot, int button, class_1713 type) {
        session.client.field_1761.method_2906(me().field_7512.field_7763, slot, button, type, me());
        TestGame.ticks(1);
    }

    /** The item path the client menu's slot shows, or "". */
    private static String shown(int slot) {
        class_1799 st = me().field_7512.field_7761.get(slot).method_7677();
        return st.method_7960() ? "" : net.minecraft.class_7923.field_41178.method_10221(st.method_7909()).method_12832();
    }

    /** A picture in front of the player, its editor opened through the client's packet. */
    private static EntityPicture place(int z, UUID owner, float width) {
        PictureFrame frame = new PictureFrame();
        frame.y = 1;
        frame.z = z;
        frame.width = width;
        frame.owner = owner;
        EntityPicture picture = new EntityPicture(sp.method_37908(), frame);
        sp.method_37908().method_8649(picture);
        TestGame.ticks(1);
        MinePapers.platform.sendToServer(new PacketOpenFrame(picture.method_5628()));
        TestGame.ticks(1);
        assertInstanceOf(ContainerPictureFrame.class, me().field_7512);
        return picture;
    }

    /** Uses the held frame in air on the server, as the use-item packet does. */
    private static void openHeld() {
        sp.method_31548().field_7545 = 0;
        MinePapers.FRAME.get().method_7836(sp.method_37908(), sp, class_1268.field_5808);
        TestGame.ticks(1);
    }

    private static EntityPicture copy(EntityPicture picture) {
        return (EntityPicture) session.client.field_1687.method_8469(picture.method_5628());
    }

    private static int light(class_2338 pos) {
        class_2680 state = sp.method_37908().method_8320(pos);
        return state.method_27852(class_2246.field_31037) ? state.method_11654(class_6089.field_31187) : -1;
    }

    private static class_4597.class_4598 render(EntityPicture copy) {
        class_4597.class_4598 buffers = new class_4597.class_4598();
        session.client.method_1561().method_3954(copy, 0, 0, 0, 0, 1, new class_4587(), buffers, 0xF000F0);
        return buffers;
    }

    /** Whether a quad was drawn inside the sprite with the tint's hue (colors are shaded). */
    private static boolean drawn(class_4597.class_4598 buffers, class_2960 spriteId, int tint) {
        class_1058 sprite = FrameSkin.sprite(spriteId);
        float r = (tint >> 16 & 255) / 255f, g = (tint >> 8 & 255) / 255f, b = (tint & 255) / 255f;
        for (class_287 buffer : buffers.buffers.values()) {
            List<class_287.Vertex> vs = buffer.vertices;
            for (int i = 0; i + 3 < vs.size(); i += 4) {
                float u = 0, v = 0;
                for (int k = 0; k < 4; k++) {
                    u += vs.get(i + k).u / 4;
                    v += vs.get(i + k).v / 4;
                }
                class_287.Vertex c = vs.get(i);
                if (u > sprite.method_4580(0) && u < sprite.method_4580(1) && v > sprite.method_4570(0) && v < sprite.method_4570(1)
                        && c.g > 0 && Math.abs(c.r * g - c.g * r) < 1e-3 && Math.abs(c.b * g - c.g * b) < 1e-3) return true;
            }
        }
        return false;
    }
}
