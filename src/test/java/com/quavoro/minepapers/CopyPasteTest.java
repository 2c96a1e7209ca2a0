/*
 * Drives the frame editor's copy and paste buttons in a running game session. Copy writes the
 * settings as JSON to the client clipboard. Paste reads it back, fills the editor, takes the named
 * materials from the player's inventory and reports missing materials or bad text in chat. One
 * session serves the whole class, so open() spaces frames apart with the spawned counter and each
 * test closes its editor. press() finds buttons by their translated label, so a changed label key
 * breaks the lookup.
 */
package com.quavoro.minepapers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavoro.minepapers.client.GuiPictureFrame;
import com.quavoro.minepapers.network.PacketOpenFrame;
import com.quavoro.minepapers.picture.EntityPicture;
import com.quavoro.minepapers.picture.PictureConfig;
import com.quavoro.minepapers.picture.PictureFrame;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1074;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_7923;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Copy the editor's settings to the clipboard, paste them back with their materials. */
class CopyPasteTest {

    @TempDir
    static Path dir;
    static Host.Session session;
    /**
     * Frames placed so far; each new frame goes two blocks further along x, so no two share a
     * position.
     */
    static int spawned;

    @BeforeAll
    static void start() {
        session = TestGame.start(dir);
    }

    /** Copy puts toJson of the editor's current settings, materials included, on the clipboard. */
    @Test
    void copyPutsSettingsOnClipboard() {
        PictureFrame frame = new PictureFrame();
        frame.title = "Harbor";
        frame.width = 3;
        frame.materials()[0].set(stack("minecraft:oak_planks", 1));
        open(frame);

        press("minepapers.gui.copy");
        // Reading the clipboard back through PictureConfig.fromJson checks that the copy parses as
        // a config, not just that some text was written.
        PictureConfig copied = PictureConfig.fromJson(session.client.field_1774.method_1460());
        assertEquals("Harbor", copied.title);
        assertEquals(3f, copied.width);
        assertEquals("minecraft:oak_planks", copied.materials[0].id);
        assertEquals(class_1074.method_4662("minepapers.chat.copied"), lastChat().getString());
        session.client.field_1755.method_25419();
    }

    /**
     * Paste fills the editor (1.12.2 ids flattened), takes the materials from the inventory and
     * names the missing ones in one yellow line; in creative the materials are made.
     */
    @Test
    void pasteAppliesSettingsAndMaterials() {
        EntityPicture picture = open(new PictureFrame());
        session.player.method_31548().method_7394(stack("minecraft:red_wool", 1));
        int chat = session.client.field_1724.chat.size();

        // The pasted text uses the old format: a 1.12.2 wool item with meta 14 is expected to
        // arrive as red wool, and the width sits inside a size object.
        session.client.field_1774.method_1455("{\"minecraft\": \"1.12.2\", \"title\": \"Sunset\", \"size\": {\"width\": 2},"
                + " \"materials\": {\"frame\": {\"item\": \"minecraft:wool\", \"meta\": 14},"
                + " \"canvas\": \"minecraft:gold_block\", \"glow\": \"minecraft:glowstone\"}}");
        press("minepapers.gui.paste");
        TestGame.ticks(2);
        // Only the frame material was in the inventory, so only slot 0 is filled and the single
        // red wool is used up; the canvas slot stays empty.
        assertEquals("minecraft:red_wool", picture.frame.materials()[0].item);
        assertEquals("", picture.frame.materials()[1].item);
        assertEquals(0, count("minecraft:red_wool"));
        List<class_2561> lines = session.client.field_1724.chat.subList(chat, session.client.field_1724.chat.size());
        assertEquals(1, lines.size());
        class_2561 line = lines.get(0);
        // Comparing against an empty yellow text checks just the line's colour, independent of its
        // wording.
        assertEquals(class_2561.method_43471("").method_27692(class_124.field_1054).method_10866(), line.method_10866());
        // The missing materials are named by their translation keys in the line's text.
        assertTrue(line.getString().contains("block.minecraft.gold_block"), line.getString());
        assertTrue(line.getString().contains("block.minecraft.glowstone"), line.getString());

        // With this ability flag on, the second paste makes the missing materials instead of
        // taking them, so the gold count stays at zero.
        session.player.method_31549().field_7477 = true;
        press("minepapers.gui.paste");
        TestGame.ticks(2);
        session.player.method_31549().field_7477 = false;
        assertEquals("minecraft:gold_block", picture.frame.materials()[1].item);
        assertEquals("minecraft:glowstone", picture.frame.materials()[2].item);
        assertEquals(0, count("minecraft:gold_block"));

        // Title and width reach the placed frame only once the editor closes, hence the close and
        // two ticks before checking them.
        session.client.field_1755.method_25419();
        TestGame.ticks(2);
        assertEquals("Sunset", picture.frame.title);
        assertEquals(2f, picture.frame.width);
    }

    /** A clipboard without settings gives the bad-config line; nothing changes or is sent. */
    @Test
    void malformedClipboardLeavesSettings() {
        PictureFrame frame = new PictureFrame();
        frame.title = "Kept";
        frame.materials()[0].set(stack("minecraft:oak_planks", 1));
        EntityPicture picture = open(frame);

        // The three failures are text that is not JSON, a JSON array, and an object whose only key
        // has a fit value the config rejects; each must add exactly one chat line.
        for (String bad : new String[] {"not json {", "[1, 2]", "{\"fit\": \"sideways\"}"}) {
            int chat = session.client.field_1724.chat.size();
            session.client.field_1774.method_1455(bad);
            press("minepapers.gui.paste");
            TestGame.ticks(2);
            assertEquals(chat + 1, session.client.field_1724.chat.size());
            assertEquals(class_1074.method_4662("minepapers.chat.badConfig"), lastChat().getString());
        }
        session.client.field_1755.method_25419();
        TestGame.ticks(2);
        assertEquals("Kept", picture.frame.title);
        // The material set before opening must survive all three failed pastes.
        assertEquals("minecraft:oak_planks", picture.frame.materials()[0].item);
    }

    // Places the frame beside the player and opens its editor as an interaction would.
    private static EntityPicture open(PictureFrame frame) {
        frame.x = (int) Math.floor(session.player.method_23317()) + 2 * spawned++;
        frame.y = (int) Math.floor(session.player.method_23318());
        frame.z = (int) Math.floor(session.player.method_23321()) + 1;
        EntityPicture picture = new EntityPicture(session.player.method_37908(), frame);
        session.player.method_37908().method_8649(picture);
        TestGame.ticks(1);
        // This is the same open request an interaction sends; the server answers by opening the
        // editor, which is checked after two ticks.
        MinePapers.platform.sendToServer(new PacketOpenFrame(picture.method_5628()));
        TestGame.ticks(2);
        assertInstanceOf(GuiPictureFrame.class, session.client.field_1755);
        return picture;
    }

    // Clicks the editor's button with this label, as the mouse would.
    private static void press(String key) {
        for (class_364 child : session.client.field_1755.method_25396()) {
            if (child instanceof class_339 w && w.method_25369().getString().equals(class_1074.method_4662(key))) {
                // Clicks one pixel inside the widget's top-left corner with button 0.
                session.client.field_1755.method_25402(w.method_46426() + 1, w.method_46427() + 1, 0);
                return;
            }
        }
        // A missing label fails the test rather than silently skipping the click.
        throw new AssertionError("no button " + key);
    }

    private static class_2561 lastChat() {
        List<class_2561> chat = session.client.field_1724.chat;
        assertFalse(chat.isEmpty());
        return chat.get(chat.size() - 1);
    }

    private static class_1799 stack(String id, int count) {
        class_1799 stack = new class_1799(class_7923.field_41178.method_10223(MinePapers.parse(id)));
        stack.method_7939(count);
        return stack;
    }

    private static int count(String id) {
        int n = 0;
        // Sums stack sizes over the main inventory, skipping empty stacks, matching by registry
        // id.
        for (class_1799 s : session.player.method_31548().field_7547)
            if (!s.method_7960() && class_7923.field_41178.method_10221(s.method_7909()).toString().equals(id)) n += s.method_7947();
        return n;
    }
}
