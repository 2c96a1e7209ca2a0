/*
 * Checks the label drawn over an aimed picture. The test spawns a titled, signed picture in the
 * server world, waits a tick for the client copy, then places the player's eye three blocks in
 * front of the canvas centre. labels renders one frame by hand, firing the world render start
 * event and then drawing the picture, and text reads the drawn glyphs back out of the
 * font-textured vertices. The result changes with the held keys, with titleNeedsSneak as loaded
 * from config/minepapers.json, and with the player's yaw.
 */
package com.quavoro.minepapers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quavoro.minepapers.picture.EntityPicture;
import com.quavoro.minepapers.picture.FrameGeometry;
import com.quavoro.minepapers.picture.PictureFrame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_287;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_746;
import net.minecraft.class_9779;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class LabelTest {

    /**
     * An instance field, so each test starts its own game in its own directory.
     */
    @TempDir
    Path dir;

    /**
     * Aiming at a titled, signed picture draws "title - signer" above it (a see-through and a normal
     * pass): with titleNeedsSneak only while shift is held; the config file's false shows it at once.
     */
    @Test
    void aimedPictureShowsTitleAndSigner() throws Exception {
        Host.Session session = TestGame.start(dir);
        class_746 player = session.client.field_1724;
        PictureFrame frame = new PictureFrame();
        // Math.floor, not a plain cast, keeps block coordinates right for negative positions; the
        // frame goes one block up and three blocks toward -z.
        frame.x = (int) Math.floor(player.method_23317());
        frame.y = (int) Math.floor(player.method_23318()) + 1;
        frame.z = (int) Math.floor(player.method_23321()) - 3;
        frame.title = "Sunset";
        frame.signer = UUID.randomUUID();
        frame.signerName = "Bob";
        EntityPicture server = new EntityPicture(session.player.method_37908(), frame);
        session.player.method_37908().method_8649(server);
        // One tick lets the spawned entity reach the client; rendering uses the client copy, found
        // by the server entity's id.
        TestGame.ticks(1);
        EntityPicture picture = (EntityPicture) session.client.field_1687.method_8469(server.method_5628());

        // Stand three blocks in front of the canvas, looking at its centre
        class_243 centre = FrameGeometry.canvasBox(picture.frame).method_1005();
        // The offset from the feet to the eye; subtracting it from the centre's y puts the eye
        // level with the canvas centre.
        double eye = player.method_5836(1).field_1351 - player.method_23318();
        player.method_5814(centre.field_1352, centre.field_1351 - eye, centre.field_1350 + 3);
        // Yaw 180 faces -z, back toward the canvas three blocks away, and pitch 0 looks level.
        player.method_36456(180);
        player.method_36457(0);

        // With no config file written yet and no key held, nothing is drawn.
        assertEquals(Set.of(), labels(session, picture));
        // With key 340 in the held set the label appears; clearing the set afterwards means the
        // later checks run with no key held.
        session.client.field_1774.heldKeys.add(340);
        assertEquals(Set.of("Sunset-Bob"), labels(session, picture));
        session.client.field_1774.heldKeys.clear();

        // After the file is written and reloaded, the label shows with no key held.
        Files.writeString(dir.resolve("config/minepapers.json"), "{\"titleNeedsSneak\": false}");
        ModConfig.load(dir.resolve("config").toFile());
        assertEquals(Set.of("Sunset-Bob"), labels(session, picture));

        // Looking away: not aimed, no label
        player.method_36456(0);
        // Yaw 0 faces +z, away from the canvas.
        assertEquals(Set.of(), labels(session, picture));
    }

    /** One frame as the game draws it: the world render start event, then the picture through its renderer. */
    private static Set<String> labels(Host.Session session, EntityPicture picture) {
        // A new camera is built on each call from the player's current eye position, yaw and
        // pitch, so moves made between calls take effect.
        class_4597.class_4598 buffers = new class_4597.class_4598();
        class_4587 matrices = new class_4587();
        class_4184 camera = new class_4184();
        class_746 player = session.client.field_1724;
        camera.setPos(player.method_5836(1));
        camera.setRotation(player.method_36454(), player.method_36455());
        // The start event gets a context exposing only these four objects, with a tick counter
        // that returns 1 for any argument.
        WorldRenderEvents.START.invoker().onStart(new WorldRenderContext() {
            public class_9779 tickCounter() { return ignoreFreeze -> 1; }
            public class_4587 matrixStack() { return matrices; }
            public class_4597 consumers() { return buffers; }
            public class_4184 camera() { return camera; }
        });
        session.client.method_1561().method_3941(session.client.field_1687, camera, player);
        // The picture is drawn at its position relative to the camera: the entity position minus
        // the camera position.
        class_243 at = picture.method_19538().method_1020(camera.method_19326());
        session.client.method_1561().method_3954(picture, at.field_1352, at.field_1351, at.field_1350, 0, 1, matrices, buffers, 0xF000F0);
        return text(buffers);
    }

    /** The glyphs drawn with the font texture, one string per text layer (a glyph's UV is its cell in the ASCII sheet). */
    private static Set<String> text(class_4597.class_4598 buffers) {
        // Each glyph is a quad of four vertices, so every fourth vertex is read. Its u and v times
        // 16, rounded, give the column and row in a 16x16 sheet, and the character is column + 16
        // * row. For example, 'S' (83) sits at u of about 3/16 and v of about 5/16. The
        // see-through and normal passes yield the same string, which the set keeps once.
        Set<String> out = new HashSet<>();
        for (class_1921 layer : buffers.buffers.keySet()) {
            if (layer.texture() == null || !layer.texture().method_12832().startsWith("textures/font/")) continue;
            List<class_287.Vertex> vertices = buffers.vertices(layer);
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < vertices.size(); i += 4) {
                s.append((char) (Math.round(vertices.get(i).u * 16) + 16 * Math.round(vertices.get(i).v * 16)));
            }
            out.add(s.toString());
        }
        return out;
    }
}
