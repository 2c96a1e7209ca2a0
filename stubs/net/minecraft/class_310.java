// Stand-in for Minecraft's MinecraftClient: only the members this mod calls.
package net.minecraft;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.server.MinecraftServer;

/**
 * The client: world, player, screen, input, options and the managers the mod reaches. The host
 * makes one per player, sets {@link #current} and fills the plain host fields below.
 */
public class class_310 {
    /** The client method_1551() returns (host side). */
    public static class_310 current;

    /** runDirectory */
    public final File field_1697;
    /** world */
    public class_638 field_1687;
    /** player */
    public class_746 field_1724;
    /** currentScreen */
    public class_437 field_1755;
    /** crosshairTarget */
    public class_239 field_1765;
    /** targetedEntity */
    public class_1297 field_1692;
    /** cameraEntity: the player when unset */
    public class_1297 field_1719;
    /** keyboard */
    public final class_309 field_1774 = new class_309();
    /** mouse */
    public final class_312 field_1729 = new class_312();
    /** options */
    public final class_315 field_1690 = new class_315();
    /** textRenderer */
    public final class_327 field_1772 = new class_327();
    /** itemColors */
    public final class_325 field_1760 = new class_325();
    /** interactionManager */
    public class_636 field_1761 = new class_636(this);

    private final class_1144 soundManager = new class_1144();
    private final class_1060 textureManager = new class_1060();
    private final Map<class_2960, class_1059> atlases = new HashMap<>();
    private final class_776 blockRenderManager = new class_776(this);
    private final class_918 itemRenderer = new class_918(this);
    private final class_324 blockColors = new class_324();
    private final class_824 blockEntityRenderDispatcher = new class_824();
    private final class_5599 entityModelLoader = new class_5599();
    private final class_898 entityRenderDispatcher = new class_898(this);

    /** Host side: the connection (null = not connected), the integrated server, the server entry, pause. */
    public class_634 networkHandler;
    public MinecraftServer integratedServer;
    public class_642 serverEntry;
    public boolean paused;
    /** Host side: the scaled GUI size screens are laid out in. */
    public int screenWidth = 480, screenHeight = 270;

    public class_310(File runDir) {
        this.field_1697 = runDir;
    }

    /** getInstance */
    public static class_310 method_1551() {
        return current;
    }

    /** isHudEnabled: the HUD is not hidden (F1) */
    public static boolean method_1498() {
        return !current.field_1690.field_1842;
    }

    /**
     * setScreen: the old screen is told it was removed, the new one is built at the GUI size; with
     * no screen the cursor is grabbed again.
     */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) {
            field_1729.method_1610();
            screen.method_25423(this, screenWidth, screenHeight);
        } else {
            field_1729.method_1612();
        }
    }

    /** getNetworkHandler: null while not connected */
    public class_634 method_1562() {
        return field_1724 == null ? null : networkHandler;
    }

    /**
     * Host: one tick's input, as the game's handleInputEvents with no screen open: the crosshair
     * (the block looked at within reach; entities come under it here only as the mod aims them),
     * the presses of attack, use and pick in turn, then block breaking while attack is held.
     */
    public void handleInputEvents() {
        if (field_1724 == null || field_1687 == null || field_1755 != null) return;
        field_1765 = method_1560().method_5745(field_1724.method_55754(), 1f, false);
        field_1692 = null;
        boolean attacked = false;
        while (field_1690.field_1886.method_1436()) attacked |= method_1536();
        while (field_1690.field_1904.method_1436()) method_1583();
        while (field_1690.field_1871.method_1436()) method_1511();
        method_1590(!attacked && field_1690.field_1886.method_1434() && field_1729.method_1613());
    }

    /** doAttack: attacks the entity under the crosshair, or starts breaking the block; true when a block broke at once. */
    private boolean method_1536() {
        boolean broke = false;
        if (field_1765 instanceof class_3966 hit) {
            field_1761.method_2918(field_1724, hit.method_17782());
        } else if (aimedBlock() instanceof class_3965 hit) {
            field_1761.method_2910(hit.method_17777(), hit.method_17780());
            broke = field_1687.method_8320(hit.method_17777()).method_26215();
        }
        field_1724.method_6104(class_1268.field_5808);
        return broke;
    }

    /** handleBlockBreaking(breaking): breaking the aimed block goes on while breaking; otherwise it stops. */
    private void method_1590(boolean breaking) {
        if (breaking && aimedBlock() instanceof class_3965 hit) {
            field_1761.method_2902(hit.method_17777(), hit.method_17780());
            field_1724.method_6104(class_1268.field_5808);
        } else {
            field_1761.method_2925();
        }
    }

    /** doItemUse: each hand in turn uses its item on what the crosshair shows, else in the air, until one is accepted. */
    private void method_1583() {
        for (class_1268 hand : class_1268.values()) {
            class_1269 result = class_1269.field_5811;
            if (field_1765 instanceof class_3966 hit) result = field_1761.method_2905(field_1724, hit.method_17782(), hand);
            else if (aimedBlock() instanceof class_3965 hit) result = field_1761.method_2896(field_1724, hand, hit);
            if (!result.method_23665() && !field_1724.method_5998(hand).method_7960()) result = field_1761.method_2919(field_1724, hand);
            if (result == class_1269.field_5812) field_1724.method_6104(hand);
            if (result.method_23665()) return;
        }
    }

    /** doItemPick: in creative, the pick stack of the entity under the crosshair goes to the selected hotbar slot. */
    private void method_1511() {
        if (!(field_1765 instanceof class_3966 hit) || !field_1724.method_7337()) return;
        class_1799 stack = hit.method_17782().method_31480();
        if (stack == null || stack.method_7960()) return;
        class_1661 inventory = field_1724.method_31548();
        inventory.method_5447(inventory.field_7545, stack);
        field_1761.method_2909(stack, 36 + inventory.field_7545);
    }

    /** The block hit under the crosshair, if it is not air. */
    private class_239 aimedBlock() {
        return field_1765 instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332
                && !field_1687.method_8320(hit.method_17777()).method_26215() ? hit : null;
    }

    /** getCameraEntity */
    public class_1297 method_1560() {
        return field_1719 != null ? field_1719 : field_1724;
    }

    /** getSoundManager */
    public class_1144 method_1483() {
        return soundManager;
    }

    /** isIntegratedServerRunning */
    public boolean method_1496() {
        return integratedServer != null;
    }

    /** getServer: the integrated server, or null */
    public MinecraftServer method_1576() {
        return integratedServer;
    }

    /** getCurrentServerEntry */
    public class_642 method_1558() {
        return serverEntry;
    }

    /** isPaused */
    public boolean method_1493() {
        return paused;
    }

    /** getTextureManager */
    public class_1060 method_1531() {
        return textureManager;
    }

    /** getSpriteAtlas(atlasId): sprite lookup in that atlas */
    public Function<class_2960, class_1058> method_1549(class_2960 atlasId) {
        return atlases.computeIfAbsent(atlasId, id -> {
            class_1059 atlas = new class_1059(id);
            textureManager.method_4616(id, atlas);
            return atlas;
        })::method_4608;
    }

    /** getBlockRenderManager */
    public class_776 method_1541() {
        return blockRenderManager;
    }

    /** getBlockColors */
    public class_324 method_1505() {
        return blockColors;
    }

    /** getItemRenderer */
    public class_918 method_1480() {
        return itemRenderer;
    }

    /** getBlockEntityRenderDispatcher */
    public class_824 method_31975() {
        return blockEntityRenderDispatcher;
    }

    /** getEntityModelLoader */
    public class_5599 method_31974() {
        return entityModelLoader;
    }

    /** getEntityRenderDispatcher */
    public class_898 method_1561() {
        return entityRenderDispatcher;
    }
}
