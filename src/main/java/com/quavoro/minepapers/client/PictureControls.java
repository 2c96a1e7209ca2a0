/*
 * Client-side handling of picture entities under the crosshair, driven by four entry points that
 * share the aimed and breaking state. onRenderLevel picks the nearest picture each frame and
 * stores it in the static aimed field, which onHighlightBlock and isAimed read. onInteraction
 * retargets the crosshair and sends the creative instant break. onClientTick counts down the
 * creative cooldown and accumulates held-break progress toward a START/FINISH packet pair.
 */
package com.quavoro.minepapers.client;

import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.item.ItemPictureFrame;
import com.quavoro.minepapers.network.PacketBreakPicture;
import com.quavoro.minepapers.picture.EntityPicture;
import com.quavoro.minepapers.picture.FrameGeometry;
import com.quavoro.minepapers.picture.PictureFrame;

import net.minecraft.class_1109;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1675;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2498;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5819;
import net.minecraft.class_761;

/**
 * Client-side picture controls: aim selection, left-click breaking (held, creative instant) and the
 * ghost outline preview shown while holding a picture frame against a wall.
 */
public class PictureControls
{
    /**
     * Ticks that must pass after a creative instant break before onInteraction sends another;
     * onClientTick counts it down by one per tick.
     */
    private static final int CREATIVE_BREAK_DELAY = 6;

    /**
     * Static, so every instance sees the same pick; it holds whatever the latest onRenderLevel
     * call found, or null.
     */
    private static EntityPicture aimed;

    private EntityPicture breaking;
    /**
     * Summed breakRate values for the current target; one break completes at 1.0, so a rate of 0.1
     * per tick takes 10 ticks.
     */
    private float progress;
    /**
     * Tick counter used only to space the hit sounds.
     */
    private int ticks;
    private int creativeDelay;

    /**
     * Resolve the picture frame the local player is aiming at, or null when a block under the
     * crosshair is closer than the picture.
     */
    static class_3966 pick(float partialTick)
    {
        class_310 mc = class_310.method_1551();
        class_1297 camera = mc.method_1560();

        if (mc.field_1724 == null)
        {
            return null;
        }

        double reach = ModClient.reach();

        class_243 eye = camera.method_5836(partialTick);
        class_243 look = camera.method_5828(partialTick);

        // The entity search box is the camera's box stretched along the full look vector and grown
        // by 35 in every direction, so pictures anywhere along the ray fall inside it.
        class_238 search = camera.method_5829().method_18804(look.method_1021(reach)).method_1014(35.0D);

        // The last argument is reach squared, so with a reach of 4.5 the entity trace is bounded
        // by 20.25.
        class_3966 hit = class_1675.method_18075(camera, eye, eye.method_1019(look.method_1021(reach)), search,
            entity -> entity instanceof EntityPicture && !entity.method_31481(), reach * reach);

        if (hit == null)
        {
            return null;
        }

        // A separate block trace over the same reach lets a wall in front of the picture win.
        class_239 block = camera.method_5745(reach, partialTick, false);

        if (block.method_17783() == class_239.class_240.field_1332
            && block.method_24801(camera) < hit.method_24801(camera))
        {
            return null;
        }

        return hit;
    }

    static boolean isAimed(EntityPicture picture)
    {
        return picture == aimed;
    }

    /** Input aimed at a picture: retargets the crosshair to it and, on left click, breaks it instantly in creative. Returns true when the input is consumed. */
    public boolean onInteraction(boolean leftClick)
    {
        class_310 mc = class_310.method_1551();

        if (mc.field_1687 == null || mc.field_1724 == null)
        {
            return false;
        }

        // Another entity already under the crosshair keeps priority; only a picture or a
        // non-entity target may be replaced.
        if (mc.field_1765 instanceof class_3966 current && !(current.method_17782() instanceof EntityPicture))
        {
            return false;
        }

        class_3966 hit = pick(1.0F);

        if (hit == null)
        {
            return false;
        }

        mc.field_1765 = hit;
        mc.field_1692 = hit.method_17782();

        // Other clicks still retarget the crosshair but return false so the input continues on.
        if (!leftClick)
        {
            return false;
        }

        // Survival breaking is not done here; it goes through the held-break path in onClientTick.
        if (mc.field_1724.method_7337() && this.creativeDelay == 0)
        {
            MinePapers.platform.sendToServer(new PacketBreakPicture(hit.method_17782().method_5628(), PacketBreakPicture.FINISH));
            mc.field_1724.method_6104(class_1268.field_5808);

            this.creativeDelay = CREATIVE_BREAK_DELAY;
        }

        return true;
    }

    public void onClientTick()
    {
        class_310 mc = class_310.method_1551();

        if (this.creativeDelay > 0)
        {
            this.creativeDelay--;
        }

        EntityPicture target = null;

        if (mc.field_1687 != null && mc.field_1724 != null && mc.field_1755 == null && mc.field_1729.method_1613()
            && mc.field_1690.field_1886.method_1434() && !mc.field_1724.method_7337())
        {
            class_3966 hit = pick(1.0F);

            if (hit != null)
            {
                target = (EntityPicture) hit.method_17782();
            }
        }

        // Switching pictures or losing the target resets progress, so a break never carries over
        // to another picture; a new target gets a START packet first.
        if (target != this.breaking)
        {
            this.stopBreaking();

            if (target == null)
            {
                return;
            }

            this.breaking = target;
            MinePapers.platform.sendToServer(new PacketBreakPicture(target.method_5628(), PacketBreakPicture.START));
        }

        if (this.breaking == null)
        {
            return;
        }

        this.progress += this.breaking.breakRate(mc.field_1724);
        mc.field_1724.method_6104(class_1268.field_5808);

        // Post-increment makes the sound play on the first tick and then on ticks 4, 8 and so on.
        if (this.ticks++ % 4 == 0)
        {
            class_2498 sound = class_2498.field_11547;

            // Volume is (sound volume + 1) / 8 and pitch is half the sound's pitch.
            mc.method_1483().method_4873(new class_1109(sound.method_10596(), class_3419.field_15245,
                (sound.method_10597() + 1.0F) / 8.0F, sound.method_10599() * 0.5F, class_5819.method_43047(),
                this.breaking.method_23317(), this.breaking.method_23318(), this.breaking.method_23321()));
        }

        // Once FINISH is sent, the state is reset; if the button stays held on the same picture,
        // the next tick treats it as a new target and sends START again.
        if (this.progress >= 1.0F)
        {
            MinePapers.platform.sendToServer(new PacketBreakPicture(this.breaking.method_5628(), PacketBreakPicture.FINISH));
            this.stopBreaking();
        }
    }

    private void stopBreaking()
    {
        this.breaking = null;
        this.progress = 0.0F;
        this.ticks = 0;
    }

    /** Block-highlight cancellation: hides the block outline while a picture is aimed, draws the placement ghost while holding a frame. */
    public boolean onHighlightBlock(class_4587 matrices, class_4597 buffers, class_243 camera, class_3965 hit)
    {
        if (aimed != null)
        {
            return true;
        }

        class_310 mc = class_310.method_1551();

        if (mc.field_1724 == null || mc.field_1687 == null || hit.method_17783() != class_239.class_240.field_1332)
        {
            return false;
        }

        class_1799 held = mc.field_1724.method_6047();

        // Main hand is checked first, so a frame in the main hand wins over one in the off hand.
        if (!held.method_31574(MinePapers.FRAME.get()))
        {
            held = mc.field_1724.method_6079();
        }

        if (!held.method_31574(MinePapers.FRAME.get()))
        {
            return false;
        }

        // Two extra blocks of range; the check compares squared distance from the block centre, so
        // a reach of 4.5 allows 6.5 squared, 42.25.
        double reach = ModClient.reach() + 2.0D;

        if (hit.method_17777().method_46558().method_1025(camera) > reach * reach)
        {
            return false;
        }

        PictureFrame ghost = ItemPictureFrame.ghostAt(mc.field_1687, hit.method_17777(), hit.method_17780(),
            mc.field_1724.method_36454(), held);

        // Returning false afterwards still lets the normal block outline draw beside the ghost.
        drawGhost(matrices, buffers, camera, ghost, !FrameGeometry.isBlocked(mc.field_1687, ghost, null));

        return false;
    }

    public void onRenderLevel(float partialTick)
    {
        class_3966 hit = pick(partialTick);

        aimed = hit != null ? (EntityPicture) hit.method_17782() : null;
    }

    private static void drawGhost(class_4587 matrices, class_4597 buffers, class_243 camera, PictureFrame frame,
        boolean valid)
    {
        // Alpha oscillates between 0.6 and 0.95, completing one cycle about every 1257 ms (2π
        // times 200).
        float pulse = 0.6F + 0.35F * (float) (0.5D + 0.5D * Math.sin(System.currentTimeMillis() / 200.0D));
        // The box is grown by 0.002 to avoid overlapping the canvas surface, then shifted by minus
        // the camera position into camera-relative coordinates.
        class_238 box = FrameGeometry.canvasBox(frame).method_1014(0.002D)
            .method_989(-camera.field_1352, -camera.field_1351, -camera.field_1350);

        // Green and blue drop when the spot is blocked, tinting the outline red
        float greenBlue = valid ? 1.0F : 0.3F;

        class_761.method_22982(matrices, buffers.getBuffer(PictureRenderTypes.GHOST_LINES), box,
            1.0F, greenBlue, greenBlue, pulse);
    }
}
