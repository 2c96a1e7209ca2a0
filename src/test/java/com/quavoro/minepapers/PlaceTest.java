package com.quavoro.minepapers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavoro.minepapers.client.GuiPictureFrame;
import com.quavoro.minepapers.client.PictureRenderTypes;
import com.quavoro.minepapers.item.ItemPictureFrame;
import com.quavoro.minepapers.network.PacketBreakPicture;
import com.quavoro.minepapers.picture.EntityPicture;
import com.quavoro.minepapers.picture.PictureFrame;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_287;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_8103;
import net.minecraft.class_8110;
import net.minecraft.class_9779;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Placing, the placement ghost, breaking and picking pictures. */
class PlaceTest {

    @TempDir
    static Path dir;

    static class_310 client;
    static class_3222 player;
    static class_3218 world;
    static final class_2680 PLANKS = class_2246.field_10161.method_9564();

    @BeforeAll
    static void start() {
        Host.Session session = TestGame.start(dir);
        client = session.client;
        player = session.player;
        world = (class_3218) player.method_37908();
    }

    /** Each face of a planks block, then a slab's top in creative: placement from ghostAt, box, client copy, count. */
    @Test
    void placeOnEachFaceAndOnASlab() {
        stand(0.5, 0, 0.5, 90, 0);
        class_2338 pos = block(0, 1, -3, PLANKS);
        class_1799 stack = hold(frame(10, "Sea", 2, false));
        for (class_2350 side : class_2350.values()) {
            assertEquals(class_1269.field_21466, use(pos, side));
            EntityPicture p = newest();
            int id = side.method_10146(), axis = id < 2 ? 1 : id < 4 ? 2 : 0;
            boolean positive = (id & 1) == 1;
            assertEquals(id, p.frame.facing);
            assertEquals(pos.method_10093(side), new class_2338(p.frame.x, p.frame.y, p.frame.z));
            assertEquals(1, p.frame.rotation);
            assertEquals(0, p.frame.surface, 0);
            assertEquals("Sea", p.frame.title);
            // The canvas lies on the face, outside the block, 1/8 deep (the molding) and 2 by 1 across it.
            double[] b = bounds(p.method_5829());
            int at = new int[] {pos.method_10263(), pos.method_10264(), pos.method_10260()}[axis];
            assertEquals(positive ? at + 1 : at, b[positive ? axis : axis + 3], 1e-6);
            double[] extent = {b[3] - b[0], b[4] - b[1], b[5] - b[2]};
            assertEquals(1 / 8.0, extent[axis], 1e-6);
            extent[axis] = 0;
            Arrays.sort(extent);
            assertArrayEquals(new double[] {0, 1, 2}, extent, 1e-6);
            assertEquals(9 - side.ordinal(), stack.method_7947());
            TestGame.ticks(1);
            EntityPicture copy = (EntityPicture) client.field_1687.method_8469(p.method_5628());
            assertEquals(id, copy.frame.facing);
            assertEquals(p.method_5829(), copy.method_5829());
        }
        assertTrue(world.events.stream().anyMatch(e -> e.startsWith("sound minecraft:block.wood.place")));

        creative(true);
        stand(3.5, 0, 0.5, -100, 0);
        class_2338 slab = block(3, 0, -3, class_7923.field_41175.method_10223(class_2960.method_60655("minecraft", "smooth_stone_slab")).method_9564());
        class_1269 result = use(slab, class_2350.field_11036);
        creative(false);
        assertEquals(class_1269.field_21466, result);
        EntityPicture p = newest();
        assertEquals(-0.5f, p.frame.surface);
        assertEquals(3, p.frame.rotation);
        assertEquals(0.5, p.method_5829().field_1322, 1e-6);
        assertEquals(4, stack.method_7947());
    }

    /** A canvas overlapping a picture is refused without using the item; two meeting at an inner corner are not. */
    @Test
    void overlapRefusedCornerAllowed() {
        stand(10.5, 0, 3.5, 0, 0);
        class_2338 floor = block(10, 0, 0, PLANKS), wall = block(10, 1, 1, PLANKS);
        class_1799 stack = hold(frame(5, "", 1, false));
        assertEquals(class_1269.field_21466, use(floor, class_2350.field_11036));
        assertEquals(class_1269.field_21466, use(wall, class_2350.field_11043));
        int pictures = pictures(world).size();
        assertEquals(class_1269.field_5814, use(floor, class_2350.field_11036));
        assertEquals(class_1269.field_5814, use(wall, class_2350.field_11043));
        assertEquals(3, stack.method_7947());
        assertEquals(pictures, pictures(world).size());
    }

    /** Holding a frame at a wall draws the ghost canvas with GHOST_LINES instead of the block outline; red when blocked. */
    @Test
    void ghostOutlineRedWhenBlocked() {
        stand(20.5, 0, 0.5, 180, 0);
        block(20, 1, -3, PLANKS);
        class_2338 next = block(21, 1, -3, PLANKS);
        hold(frame(2, "", 2, false));
        TestGame.ticks(1);
        assertEquals(1f, ghost()[1]);
        use(next, class_2350.field_11035);
        TestGame.ticks(1);
        assertEquals(0.3f, ghost()[1]);
    }

    /** Survival attack held on a picture: START, FINISH after the break time, removed, lights cleared, frame dropped; the wall behind is not broken meanwhile. */
    @Test
    void survivalBreakHeldDropsFrameWithSettings() {
        stand(30.5, 0, 0.5, 180, 0);
        EntityPicture p = placeOnWall(30, frame(1, "Sea", 1, true));
        class_2338 light = new class_2338(30, 1, -2);
        assertTrue(world.method_8320(light).method_27852(class_2246.field_31037));
        int drops = items().size();
        client.field_1690.field_1886.press();
        TestGame.ticks(8);
        assertFalse(p.method_31481());
        assertNull(client.field_1761.breaking);
        TestGame.ticks(10);
        client.field_1690.field_1886.method_23481(false);
        assertTrue(p.method_31481());
        assertNull(client.field_1687.method_8469(p.method_5628()));
        assertTrue(world.method_8320(light).method_26215());
        assertEquals(drops + 1, items().size());
        PictureFrame dropped = ItemPictureFrame.read(items().get(drops).method_6983());
        assertEquals("Sea", dropped.title);
        assertEquals(15, dropped.glowLevel());
    }

    /** A FINISH too early, or from out of reach, cancels the break; each also uses up the START. */
    @Test
    void breakTooEarlyOrOutOfReachCancelled() {
        stand(40.5, 0, 0.5, 180, 0);
        EntityPicture p = placeOnWall(40, frame(1, "", 1, false));
        send(p, PacketBreakPicture.START, 2);
        send(p, PacketBreakPicture.FINISH, 12);
        send(p, PacketBreakPicture.FINISH, 1);
        assertFalse(p.method_31481());
        send(p, PacketBreakPicture.START, 12);
        stand(40.5, 0, 20.5, 180, 0);
        send(p, PacketBreakPicture.FINISH, 1);
        stand(40.5, 0, 0.5, 180, 0);
        send(p, PacketBreakPicture.FINISH, 1);
        assertFalse(p.method_31481());
    }

    /** A creative attack click on a picture breaks it at once without a drop, and not the wall behind it. */
    @Test
    void creativeAttackBreaksAtOnceWithoutDrop() {
        stand(50.5, 0, 0.5, 180, 0);
        EntityPicture p = placeOnWall(50, frame(1, "Sea", 1, false));
        int drops = items().size();
        creative(true);
        click(client.field_1690.field_1886);
        creative(false);
        assertTrue(p.method_31481());
        assertEquals(drops, items().size());
        assertEquals(PLANKS, world.method_8320(new class_2338(50, 1, -3)));
    }

    /** The use key on a picture in front of a wall opens its editor. */
    @Test
    void useKeyOpensEditor() {
        stand(80.5, 0, 0.5, 180, 0);
        EntityPicture p = placeOnWall(80, frame(1, "Sea", 1, false));
        hold(class_1799.field_8037);
        click(client.field_1690.field_1904);
        GuiPictureFrame screen = assertInstanceOf(GuiPictureFrame.class, client.field_1755);
        assertEquals(p.method_5628(), screen.method_17577().holder.picture.method_5628());
        screen.method_25404(256, 0, 0);
        TestGame.ticks(1);
    }

    /** Explosion damage breaks with a drop (once); other damage is ignored. */
    @Test
    void explosionBreaksWithDropOtherDamageIgnored() {
        stand(60.5, 0, 0.5, 180, 0);
        EntityPicture p = placeOnWall(60, frame(1, "Sea", 1, false));
        int drops = items().size();
        assertFalse(p.method_5643(new class_1282(new class_8110("generic")), 5));
        assertFalse(p.method_31481());
        class_1282 blast = new class_1282(new class_8110("explosion", class_8103.field_42249));
        assertTrue(p.method_5643(blast, 5));
        assertFalse(p.method_5643(blast, 5));
        assertTrue(p.method_31481());
        assertEquals(drops + 1, items().size());
        assertEquals("Sea", ItemPictureFrame.read(items().get(drops).method_6983()).title);
    }

    /** The pick key on a picture in creative puts a frame item with its settings in the hand, here and on the server. */
    @Test
    void pickBlockGivesFrameWithSettings() {
        stand(70.5, 0, 0.5, 180, 0);
        placeOnWall(70, frame(1, "Sea", 2, false));
        creative(true);
        click(client.field_1690.field_1871);
        creative(false);
        for (class_1657 p : new class_1657[] {client.field_1724, player}) {
            class_1799 picked = p.method_6047();
            assertTrue(picked.method_31574(MinePapers.FRAME.get()));
            assertEquals("Sea", ItemPictureFrame.read(picked).title);
            assertEquals(2f, ItemPictureFrame.read(picked).width);
        }
    }

    // ---- helpers

    private static class_1799 frame(int count, String title, float width, boolean glow) {
        PictureFrame f = new PictureFrame();
        f.title = title;
        f.width = width;
        if (glow) f.glow.set(new class_1799(class_7923.field_41178.method_10223(class_2960.method_60655("minecraft", "glowstone"))));
        class_1799 stack = ItemPictureFrame.makeStack(f);
        stack.method_7939(count);
        return stack;
    }

    private static class_1799 hold(class_1799 stack) {
        player.method_31548().field_7547.set(player.method_31548().field_7545, stack);
        return stack;
    }

    /** A block in the server world and, as chunk updates carry it, the client world. */
    private static class_2338 block(int x, int y, int z, class_2680 state) {
        class_2338 pos = new class_2338(x, y, z);
        world.method_8652(pos, state, 3);
        client.field_1687.method_8652(pos, state, 3);
        return pos;
    }

    /** Both players move and look, as movement packets keep them in step. */
    private static void stand(double x, double y, double z, float yaw, float pitch) {
        for (class_1657 p : new class_1657[] {player, client.field_1724}) {
            p.method_5814(x, y, z);
            p.method_36456(yaw);
            p.method_36457(pitch);
        }
    }

    private static void creative(boolean on) {
        player.method_31549().field_7477 = on;
        client.field_1724.method_31549().field_7477 = on;
    }

    /** The server's use of the held stack on a block face, as it handles the client's click. */
    private static class_1269 use(class_2338 pos, class_2350 side) {
        class_2338 out = pos.method_10093(side);
        class_243 hit = new class_243((pos.method_10263() + out.method_10263() + 1) / 2.0,
                (pos.method_10264() + out.method_10264() + 1) / 2.0, (pos.method_10260() + out.method_10260() + 1) / 2.0);
        return MinePapers.FRAME.get().method_7884(new class_1838(player, class_1268.field_5808, new class_3965(hit, side, pos, false)));
    }

    /** A picture placed on the south face of a wall block at (x, 1, -3), after a tick. */
    private static EntityPicture placeOnWall(int x, class_1799 stack) {
        hold(stack);
        use(block(x, 1, -3, PLANKS), class_2350.field_11035);
        TestGame.ticks(1);
        return newest();
    }

    /** A click of the key: down and up before the next tick, which handles the press. */
    private static void click(class_304 key) {
        key.press();
        key.method_23481(false);
        TestGame.ticks(2);
    }

    private static void send(EntityPicture p, byte action, int ticks) {
        MinePapers.platform.sendToServer(new PacketBreakPicture(p.method_5628(), action));
        TestGame.ticks(ticks);
    }

    private static List<EntityPicture> pictures(class_1937 w) {
        return w.entities().stream().filter(e -> e instanceof EntityPicture).map(e -> (EntityPicture) e).toList();
    }

    private static EntityPicture newest() {
        List<EntityPicture> all = pictures(world);
        return all.get(all.size() - 1);
    }

    private static List<class_1542> items() {
        return world.entities().stream().filter(e -> e instanceof class_1542).map(e -> (class_1542) e).toList();
    }

    private static double[] bounds(class_238 b) {
        return new double[] {b.field_1323, b.field_1322, b.field_1321, b.field_1320, b.field_1325, b.field_1324};
    }

    /**
     * One rendered frame: the crosshair update's block raycast, then START and BEFORE_BLOCK_OUTLINE
     * for the crosshair block as WorldRenderer fires them. Asserts one GHOST_LINES box drawn over the kept vanilla outline; returns its colour.
     */
    private static float[] ghost() {
        class_746 p = client.field_1724;
        client.field_1765 = p.method_5745(p.method_55754(), 1f, false);
        class_4184 camera = new class_4184();
        camera.setPos(p.method_5836(1f));
        class_4597.class_4598 buffers = new class_4597.class_4598();
        WorldRenderContext context = new WorldRenderContext() {
            public class_9779 tickCounter() { return ignoreFreeze -> 1f; }
            public class_4587 matrixStack() { return new class_4587(); }
            public class_4597 consumers() { return buffers; }
            public class_4184 camera() { return camera; }
        };
        WorldRenderEvents.START.invoker().onStart(context);
        assertTrue(WorldRenderEvents.BEFORE_BLOCK_OUTLINE.invoker().beforeBlockOutline(context, client.field_1765));
        List<class_287.Vertex> lines = buffers.vertices(PictureRenderTypes.GHOST_LINES);
        assertEquals(24, lines.size());
        class_243 c = camera.method_19326();
        // The canvas 2 wide on the south face of the aimed block (20, 1, -3), 1/8 deep, grown by 0.002.
        assertEquals(20 - 0.002, lines.stream().mapToDouble(v -> v.x + c.field_1352).min().getAsDouble(), 1e-4);
        assertEquals(22 + 0.002, lines.stream().mapToDouble(v -> v.x + c.field_1352).max().getAsDouble(), 1e-4);
        assertEquals(1 - 0.002, lines.stream().mapToDouble(v -> v.y + c.field_1351).min().getAsDouble(), 1e-4);
        assertEquals(-2 + 1 / 8.0 + 0.002, lines.stream().mapToDouble(v -> v.z + c.field_1350).max().getAsDouble(), 1e-4);
        class_287.Vertex v = lines.get(0);
        assertEquals(1f, v.r);
        assertEquals(v.g, v.b);
        return new float[] {v.r, v.g};
    }
}
