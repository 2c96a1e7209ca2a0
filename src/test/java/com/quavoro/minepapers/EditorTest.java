/*
 * Exercises the picture frame editor with two clients on one server. It covers a frame held in the
 * hand, a placed picture, editing with widgets and keys, read-only viewing of another player's
 * locked picture, and refusals. Tests drive the screen with synthetic clicks, key presses and
 * typed characters, tick the game, then check the server's frame, the stack's stored settings or
 * the other client's copy. The platform is wrapped once so every packet a client sends is both
 * delivered and recorded in sent, which lets tests assert that no save went out. The session is
 * shared, so pictures go at distinct positions, and as() switches class_310.current while the
 * other client acts.
 */
package com.quavoro.minepapers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavoro.minepapers.client.GuiPictureFrame;
import com.quavoro.minepapers.client.GuiWidgets;
import com.quavoro.minepapers.item.ItemPictureFrame;
import com.quavoro.minepapers.network.ModPacket;
import com.quavoro.minepapers.network.PacketSaveFrame;
import com.quavoro.minepapers.picture.ContainerPictureFrame;
import com.quavoro.minepapers.picture.EntityPicture;
import com.quavoro.minepapers.picture.PictureFrame;
import com.quavoro.minepapers.picture.PictureTarget;

import java.net.URI;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_156;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_3908;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_410;
import net.minecraft.class_437;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ClientMain;
import standin.Host;

/** The frame editor: opened on a held frame and on a placed picture, edited in the screen, saved on close. */
class EditorTest {

    @TempDir
    static Path dir;
    /**
     * me is the host session; other joins the same server as Other, so saves can be seen from a
     * second client.
     */
    static Host.Session me, other;
    /** What the clients sent to the server, through the mod's platform. */
    static final List<ModPacket> sent = new ArrayList<>();

    @BeforeAll
    static void start() {
        me = TestGame.start(dir);
        other = ClientMain.join(new class_310(dir.toFile()), "Other");
        // The current client is pointed at the host after the join; as() swaps it only around the
        // other client's actions.
        class_310.current = me.client;
        Platform real = MinePapers.platform;
        MinePapers.platform = new Platform() {
            public void sendToServer(ModPacket packet) {
                // Records before forwarding, so sent keeps send order and delivery is unchanged.
                sent.add(packet);
                real.sendToServer(packet);
            }

            public void sendToPlayer(class_3222 player, ModPacket packet) {
                real.sendToPlayer(player, packet);
            }

            public void openMenu(class_3222 player, class_3908 menu, ContainerPictureFrame.OpenData data) {
                real.openMenu(player, menu, data);
            }

            public MinecraftServer server() {
                return real.server();
            }
        };
    }

    /** Held frame: use in air opens the editor; its slot can't be taken or swapped; closing stores the component, defaults remove it. */
    @Test
    void heldFrame() {
        class_3222 player = me.player;
        player.method_31548().method_5447(0, new class_1799(MinePapers.FRAME.get()));
        GuiPictureFrame screen = openHeld(class_1268.field_5808);
        // The screen's menu holder targets inventory slot 0, where the frame was put.
        assertEquals(PictureTarget.ofSlot(0), screen.method_17577().holder.target);

        // Picking up the frame's slot (hotbar 0 = menu slot 27), and key 1 over inventory slot 9 (menu slot 0)
        click(screen, 152 + 8 + 8, 12 + 222 + 8);
        screen.method_25394(new class_332(), 152 + 8 + 8, 12 + 164 + 8, 0);
        screen.method_25404(49, 0, 0);
        TestGame.ticks(1);
        // The frame is still in slot 0 and slot 9 is still empty, so neither the pickup nor the
        // number-key swap moved it.
        assertTrue(player.method_31548().method_5438(0).method_31574(MinePapers.FRAME.get()));
        assertTrue(player.method_31548().method_5438(9).method_7960());

        // widget() counts from zero, so this is the fifth tab; the key press and typed text that
        // follow end up in the Title.
        press(widget(screen, GuiWidgets.Tab.class, 4));
        screen.method_25404(258, 0, 0);
        type(screen, "Sun");
        screen.method_25404(256, 0, 0);
        TestGame.ticks(2);
        // Checked on the server player's stack and on the client player's copy, so the stored
        // component was synced back.
        assertEquals("Sun", ItemPictureFrame.settings(player.method_31548().method_5438(0)).method_10558("Title"));
        assertEquals("Sun", ItemPictureFrame.settings(me.client.field_1724.method_31548().method_5438(0)).method_10558("Title"));

        // Back to defaults: no component
        screen = openHeld(class_1268.field_5808);
        press(widget(screen, GuiWidgets.Tab.class, 4));
        screen.method_25404(258, 0, 0);
        // Three presses, one per letter of Sun, return the title to its default, so closing must
        // remove the settings component entirely.
        for (int i = 0; i < 3; i++) screen.method_25404(259, 0, 0);
        screen.method_25404(256, 0, 0);
        TestGame.ticks(1);
        assertNull(ItemPictureFrame.settings(player.method_31548().method_5438(0)));
    }

    /** Placed picture: interact opens the editor on the server's say; walking out of reach closes it. */
    @Test
    void placedPicture() {
        EntityPicture picture = picture(0, 0, 3);
        interact(me, picture);
        TestGame.ticks(1);
        GuiPictureFrame screen = assertInstanceOf(GuiPictureFrame.class, me.client.field_1755);
        // The screen holds the client's own entity instance for the picture, found by its id.
        assertSame(me.client.field_1687.method_8469(picture.method_5628()), screen.method_17577().holder.picture);
        // The server player has the picture's menu open too, because the editor opens on the
        // server's say.
        assertSame(ContainerPictureFrame.class, me.player.field_7512.getClass());

        // Two ticks 30 blocks away let the server close the menu for being out of reach; the
        // player is moved back so later tests start from the origin.
        me.player.method_5814(0, 0, 30);
        TestGame.ticks(2);
        me.player.method_5814(0, 0, 0);
        assertSame(me.player.field_7498, me.player.field_7512);
        assertNull(me.client.field_1755);
    }

    /** Editing in the screen: fields, arrows, wheel, toggles, checkbox, slider, NSFW, sign; the save reaches another client. */
    @Test
    void saveReachesOtherClient() {
        EntityPicture picture = picture(-3, 0, 3);
        interact(me, picture);
        TestGame.ticks(1);
        GuiPictureFrame screen = (GuiPictureFrame) me.client.field_1755;

        press(widget(screen, GuiWidgets.Tab.class, 1));
        screen.method_25404(258, 0, 0);
        class_342 width = (class_342) screen.method_25399();
        screen.method_25404(259, 0, 0);
        type(screen, "x2");
        screen.method_25404(265, 0, 0);
        // The edits, the arrow key and one wheel step over the width field together must leave it
        // showing 4.
        screen.method_25401(width.method_46426() + 2, width.method_46427() + 2, 0, 1);
        assertEquals("4", width.method_1882());
        press(widget(screen, GuiWidgets.Toggle.class, 4));

        press(widget(screen, GuiWidgets.Tab.class, 2));
        // The fifth toggle of the first tab is no longer visible once the second tab is open.
        assertFalse(widget(screen, GuiWidgets.Toggle.class, 4).field_22764);
        press(widget(screen, GuiWidgets.Check.class, 5));
        GuiWidgets.Slider colors = widget(screen, GuiWidgets.Slider.class, 0);
        // A negative wheel step over the colour slider; the other client's copy later shows 24
        // colours.
        screen.method_25401(colors.method_46426() + 2, colors.method_46427() + 2, 0, -1);

        press(widget(screen, GuiWidgets.Nsfw.class, 0));
        press(widget(screen, GuiWidgets.Sign.class, 0));
        // Signing first asks for confirmation; its first child widget confirms, and the editor
        // screen comes back.
        class_410 confirm = assertInstanceOf(class_410.class, me.client.field_1755);
        press((class_339) confirm.method_25396().get(0));
        assertSame(screen, me.client.field_1755);
        screen.method_25404(256, 0, 0);
        TestGame.ticks(1);

        // Read from the other client's world, so each value proves the save went through the
        // server and out to other players.
        PictureFrame copy = ((EntityPicture) other.client.field_1687.method_8469(picture.method_5628())).frame;
        assertEquals(4f, copy.width);
        assertEquals(PictureFrame.FIT_FILL, copy.fitMode);
        assertFalse(copy.sharpPixels);
        assertEquals(24, copy.colors);
        assertTrue(copy.nsfw);
        assertEquals(me.player.method_5667(), copy.signer);
    }

    /** Another player's locked picture opens read-only: title, description, a link opened by the link handler; nothing saved. */
    @Test
    void readOnlyForOthers() {
        EntityPicture picture = picture(3, 0, 3);
        interact(me, picture);
        TestGame.ticks(1);
        GuiPictureFrame screen = (GuiPictureFrame) me.client.field_1755;
        press(widget(screen, GuiWidgets.Lock.class, 0));
        press(widget(screen, GuiWidgets.Tab.class, 4));
        screen.method_25404(258, 0, 0);
        type(screen, "Sea");
        screen.method_25404(258, 0, 0);
        type(screen, "https://ex.com/sea ok");
        class_332 edit = new class_332();
        screen.method_25394(edit, 0, 0, 0);
        // The draw list is searched for a fill in this colour, the underline of the link in the
        // text box.
        assertTrue(edit.draws.stream().anyMatch(d -> d.kind().equals("fill") && d.color() == 0xFFE0E0E0), "link underlined in the box");
        screen.method_25404(256, 0, 0);
        TestGame.ticks(1);
        // Pressing the lock made the host the picture's owner.
        assertEquals(me.player.method_5667(), picture.frame.owner);
        // An unused border material would make even an untouched editor save
        picture.frame.mode = PictureFrame.MODE_DECAL;
        // The border item is set on the server's frame, and settingsChanged() sends it out before
        // the other player opens the picture.
        picture.frame.materials()[0].set(new class_1799(class_1802.field_8601));
        picture.settingsChanged();
        TestGame.ticks(1);

        sent.clear();
        as(other, () -> interact(other, picture));
        TestGame.ticks(1);
        GuiPictureFrame view = assertInstanceOf(GuiPictureFrame.class, other.client.field_1755);
        class_332 g = new class_332();
        // Rendering while the other client is current makes the draw calls use that client's
        // state.
        as(other, () -> view.method_25394(g, 0, 0, 0));
        assertTrue(g.texts().contains("Sea"));
        class_332.Draw link = g.draws.stream().filter(d -> "https://ex.com/sea ok".equals(d.text())).findFirst().orElseThrow();
        class_156.class_158.OPENED.clear();
        // Clicking inside the drawn link opens only the text before the space, as the expected URI
        // shows.
        as(other, () -> click(view, link.x0() + 3, link.y0() + 3));
        assertEquals(List.of(URI.create("https://ex.com/sea")), class_156.class_158.OPENED);
        as(other, () -> view.method_25404(256, 0, 0));
        TestGame.ticks(1);
        // No save packet left any client while the picture was viewed read-only.
        assertTrue(sent.stream().noneMatch(p -> p instanceof PacketSaveFrame));

        // A forged save from the other player changes nothing
        class_2487 settings = new class_2487();
        picture.frame.writeSettings(settings);
        settings.method_10582("Title", "Mine");
        // Sent while the other client is current, so the server handles the forged save as the
        // other player's.
        as(other, () -> MinePapers.platform.sendToServer(new PacketSaveFrame(picture.method_5628(), settings)));
        TestGame.ticks(1);
        assertEquals("Sea", picture.frame.title);

        // The owner unlocks it again
        interact(me, picture);
        TestGame.ticks(1);
        press(widget((GuiPictureFrame) me.client.field_1755, GuiWidgets.Lock.class, 0));
        me.client.field_1755.method_25404(256, 0, 0);
        TestGame.ticks(1);
        // Pressing the lock again as owner clears the owner.
        assertNull(picture.frame.owner);
    }

    /** Nothing opens out of reach or on a removed picture; an unchanged close sends nothing; a stack can't be signed. */
    @Test
    void refusals() {
        // A picture 40 blocks away opens no screen, and neither does one removed before the
        // interaction.
        interact(me, picture(40, 0, 0));
        TestGame.ticks(1);
        assertNull(me.client.field_1755);
        EntityPicture gone = picture(-6, 0, 3);
        gone.method_31472();
        interact(me, gone);
        TestGame.ticks(1);
        assertNull(me.client.field_1755);
        // The server player still has only their own inventory menu, so no editor menu was opened
        // either.
        assertSame(me.player.field_7498, me.player.field_7512);

        sent.clear();
        interact(me, picture(6, 0, 3));
        TestGame.ticks(1);
        me.client.field_1755.method_25404(256, 0, 0);
        TestGame.ticks(1);
        // Opening and closing an untouched editor must send no save packet.
        assertEquals(List.of(), sent.stream().filter(p -> p instanceof PacketSaveFrame).toList());

        // Two frames in the off hand: the sign button does nothing, and a signed save is stripped
        me.player.method_31548().method_5447(40, new class_1799(MinePapers.FRAME.get(), 2));
        GuiPictureFrame screen = openHeld(class_1268.field_5810);
        press(widget(screen, GuiWidgets.Sign.class, 0));
        assertSame(screen, me.client.field_1755);
        PictureFrame frame = new PictureFrame();
        frame.title = "Pair";
        frame.signer = me.player.method_5667();
        frame.signerName = "Player";
        class_2487 settings = new class_2487();
        frame.writeSettings(settings);
        // A signed save is sent by hand to slot 40 before closing, so the server's stripping of
        // the signer on a stack of two can be checked.
        MinePapers.platform.sendToServer(new PacketSaveFrame(PictureTarget.ofSlot(40), settings));
        screen.method_25404(256, 0, 0);
        TestGame.ticks(1);
        class_2487 stored = ItemPictureFrame.settings(me.player.method_31548().method_5438(40));
        assertEquals("Pair", stored.method_10558("Title"));
        // The title is stored, but no Signer key is.
        assertFalse(stored.method_10545("Signer"));
    }

    // ---- helpers ----

    private static GuiPictureFrame openHeld(class_1268 hand) {
        // Uses the frame item directly in the given hand; the tick after lets the editor screen
        // open on the client.
        TestGame.ticks(1);
        MinePapers.FRAME.get().method_7836(me.player.method_37908(), me.player, hand);
        TestGame.ticks(1);
        return assertInstanceOf(GuiPictureFrame.class, me.client.field_1755);
    }

    private static EntityPicture picture(int x, int y, int z) {
        PictureFrame frame = new PictureFrame();
        frame.x = x;
        frame.y = y;
        frame.z = z;
        EntityPicture picture = new EntityPicture(me.player.method_37908(), frame);
        me.player.method_37908().method_8649(picture);
        TestGame.ticks(1);
        return picture;
    }

    /** The client interacts with its copy of the picture, as the game's entity interaction does. */
    private static void interact(Host.Session s, EntityPicture picture) {
        ((EntityPicture) s.client.field_1687.method_8469(picture.method_5628())).method_5688(s.client.field_1724, class_1268.field_5808);
    }

    private static void as(Host.Session s, Runnable run) {
        // The previous client is restored in finally, even when the action fails an assertion.
        class_310 previous = class_310.current;
        class_310.current = s.client;
        try {
            run.run();
        } finally {
            class_310.current = previous;
        }
    }

    private static void click(class_437 screen, double x, double y) {
        // Presses and releases at the same point, making one full mouse click.
        screen.method_25402(x, y, 0);
        screen.method_25406(x, y, 0);
    }

    static void press(class_339 w) {
        // Clicks on whatever screen is current, which may be a confirmation screen rather than the
        // editor.
        click(class_310.method_1551().field_1755, w.method_46426() + 1, w.method_46427() + 1);
    }

    private static void type(class_437 screen, String text) {
        for (char c : text.toCharArray()) screen.method_25400(c, 0);
    }

    static <T extends class_339> T widget(class_437 screen, Class<T> type, int nth) {
        int i = 0;
        for (class_364 e : screen.method_25396()) {
            // nth counts only widgets of the given type, in the screen's child order, starting
            // from zero.
            if (type.isInstance(e) && i++ == nth) return type.cast(e);
        }
        throw new AssertionError("no " + type.getSimpleName() + " #" + nth);
    }
}
