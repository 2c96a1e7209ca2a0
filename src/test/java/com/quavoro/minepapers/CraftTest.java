/*
 * Tests the frame copy recipe in the player's 2x2 grid. One configured frame plus blanks yields
 * that many copies carrying its settings but no materials. A lone frame is stripped instead.
 * Taking the result refunds the stored materials to the inventory, or drops them when it is full.
 * Grid inputs are menu slots 1 to 4 and the result is slot 0; tests fill the grid directly, read
 * slot 0 and take it through a client click. The session is shared, so clear() resets every menu
 * slot, the cursor and the config flags after each test.
 */
package com.quavoro.minepapers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavoro.minepapers.item.ItemPictureFrame;
import com.quavoro.minepapers.picture.PictureFrame;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_7923;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** The minepapers:frame_copy recipe in the player's 2x2 crafting grid, and the refunds. */
class CraftTest {

    @TempDir
    static Path dir;
    static Host.Session session;

    @BeforeAll
    static void start() {
        session = TestGame.start(dir);
    }

    @AfterEach
    void clear() {
        ModConfig.disassembleLocked = ModConfig.disassembleSigned = false;
        // 46 covers every slot of the player's inventory menu, the result and grid slots included.
        for (int i = 0; i < 46; i++) session.player.field_7498.field_7761.get(i).method_7673(class_1799.field_8037);
        // Also empties the cursor stack, which a plain click on the result leaves holding the
        // copies.
        session.player.field_7498.method_34254(class_1799.field_8037);
    }

    /** One configured frame and two blank ones give three copies without materials; taking refunds them once, by click or shift-click. */
    @Test
    void copiesSettingsAndRefundsMaterials() {
        grid(configured(true), blank(), blank());
        class_1799 result = result();
        // The count equals the number of frames in the grid: the configured one plus two blanks.
        assertEquals(3, result.method_7947());
        assertEquals("Sea", ItemPictureFrame.read(result).title);
        assertTrue(ItemPictureFrame.storedMaterials(result).isEmpty());

        take();
        // The plain click leaves all three copies on the cursor, while the refund goes to the
        // inventory, one of each material.
        assertEquals(3, session.player.field_7498.method_34255().method_7947());
        assertEquals(1, count("minecraft:oak_planks"));
        assertEquals(1, count("minecraft:gold_block"));
        // All four grid slots being empty shows the inputs were used up exactly once.
        for (int slot = 1; slot <= 4; slot++) assertTrue(session.player.field_7498.field_7761.get(slot).method_7677().method_7960());

        clear();
        grid(configured(true), blank(), blank());
        // The shift-click action moves the copies straight into the inventory, and the refund
        // still happens only once.
        take(class_1713.field_7794);
        assertEquals(3, count("minepapers:picture_frame"));
        assertEquals(1, count("minecraft:oak_planks"));
        assertEquals(1, count("minecraft:gold_block"));
    }

    /** A lone frame loses its materials and takes Mode 2; with none it becomes blank; a full inventory drops the refund. */
    @Test
    void loneFrameIsStripped() {
        grid(configured(true));
        class_2487 settings = ItemPictureFrame.settings(result());
        // Alone in the grid, the frame is switched to MODE_DECAL while keeping its title.
        assertEquals(PictureFrame.MODE_DECAL, settings.method_10550("Mode"));
        assertEquals("Sea", ItemPictureFrame.read(result()).title);
        assertTrue(ItemPictureFrame.storedMaterials(result()).isEmpty());

        // All 36 main slots hold full stone stacks, so there is no room and the refund must be
        // dropped as item entities.
        for (int i = 0; i < 36; i++) session.player.method_31548().field_7547.set(i, stack("minecraft:stone", 64));
        take();
        assertEquals(1, session.player.field_7498.method_34255().method_7947());
        // The tick lets the dropped refund be counted among the world's entities.
        TestGame.ticks(1);
        assertEquals(1, dropped("minecraft:oak_planks"));
        assertEquals(1, dropped("minecraft:gold_block"));

        clear();
        grid(configured(false));
        assertEquals(1, result().method_7947());
        // With no materials to remove, the lone frame comes out as a plain frame with no settings
        // at all.
        assertNull(ItemPictureFrame.settings(result()));
    }

    /** A second configured frame or another item: no match; locked and signed frames per the config flags. */
    @Test
    void refusals() {
        // A second configured frame, or any non-frame item, gives an empty result rather than a
        // partial copy.
        grid(configured(true), configured(false));
        assertTrue(result().method_7960());
        grid(configured(true), stack("minecraft:stone", 1));
        assertTrue(result().method_7960());

        PictureFrame locked = frame(true);
        locked.owner = UUID.randomUUID();
        grid(ItemPictureFrame.makeStack(locked));
        assertTrue(result().method_7960());
        ModConfig.disassembleLocked = true;
        grid(ItemPictureFrame.makeStack(locked));
        assertEquals(1, result().method_7947());
        // With disassembleLocked on, a locked frame can be stripped alone but still not copied
        // onto a blank.
        grid(ItemPictureFrame.makeStack(locked), blank());
        assertTrue(result().method_7960());

        PictureFrame signed = frame(true);
        signed.signer = UUID.randomUUID();
        grid(ItemPictureFrame.makeStack(signed));
        assertTrue(result().method_7960());
        ModConfig.disassembleSigned = true;
        grid(ItemPictureFrame.makeStack(signed));
        assertEquals(1, result().method_7947());
    }

    private static PictureFrame frame(boolean materials) {
        PictureFrame frame = new PictureFrame();
        frame.title = "Sea";
        if (materials) {
            frame.materials()[0].set(stack("minecraft:oak_planks", 1));
            frame.materials()[1].set(stack("minecraft:gold_block", 1));
        }
        return frame;
    }

    private static class_1799 configured(boolean materials) {
        return ItemPictureFrame.makeStack(frame(materials));
    }

    private static class_1799 blank() {
        return new class_1799(MinePapers.FRAME.get());
    }

    // Fills the grid slots 1-4 in order, the rest empty.
    private static void grid(class_1799... stacks) {
        // Stacks beyond the fourth are ignored, and grid slots without a stack are emptied.
        for (int i = 0; i < 4; i++)
            session.player.field_7498.field_7761.get(1 + i).method_7673(i < stacks.length ? stacks[i] : class_1799.field_8037);
    }

    private static class_1799 result() {
        return session.player.field_7498.field_7761.get(0).method_7677();
    }

    // A left click on the result slot from the client.
    private static void take() {
        take(class_1713.field_7790);
    }

    private static void take(class_1713 action) {
        // Slot 0 with button 0 goes through the client, so the server handles it like a player's
        // click.
        Host.clickSlot(session.client, 0, 0, 0, action);
        TestGame.ticks(1);
    }

    private static class_1799 stack(String id, int count) {
        class_1799 stack = new class_1799(class_7923.field_41178.method_10223(MinePapers.parse(id)));
        stack.method_7939(count);
        return stack;
    }

    private static String id(class_1799 s) {
        return class_7923.field_41178.method_10221(s.method_7909()).toString();
    }

    private static int count(String id) {
        int n = 0;
        for (class_1799 s : session.player.method_31548().field_7547) if (!s.method_7960() && id(s).equals(id)) n += s.method_7947();
        return n;
    }

    private static int dropped(String id) {
        int n = 0;
        // Counts item entities in the world by their stack's registry id, the only place a dropped
        // refund can be found.
        for (class_1297 e : session.player.method_37908().entities()) if (e instanceof class_1542 item && id(item.method_6983()).equals(id)) n += item.method_6983().method_7947();
        return n;
    }
}
