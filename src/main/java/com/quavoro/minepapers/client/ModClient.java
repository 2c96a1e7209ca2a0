/*
 * Installs the client proxy and host at startup and runs the per-tick client work: ImageSync every
 * tick, PictureManager every 40th tick, and then the picture controls.
 */
package com.quavoro.minepapers.client;

import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.item.ItemPictureFrame;

import java.util.function.Supplier;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_325;

/**
 * Общий клиентский стартап и клиентский тик.
 */
public final class ModClient {

    public static final PictureControls CONTROLS = new PictureControls();

    /** Поставщик цветов предметов. */
    public static Supplier<class_325> itemColors;

    private static int tickCounter;

    private ModClient() {
    }

    public static void init() {
        MinePapers.proxy = new ClientProxy();
        // ImageSync reaches the game only through ClientHost.get(), so this must run before the
        // first tick.
        ClientHost.install(new MinePapersClientHost());
    }

    public static void onClientTick() {
        ImageSync.tick();
        // PictureManager.tick runs on ticks 40, 80, 120 and so on.
        if (++tickCounter % 40 == 0) PictureManager.tick();
        CONTROLS.onClientTick();
    }

    public static void onDisconnect() {
        // The reset is deferred and takes effect at the start of the next ImageSync.tick.
        ImageSync.onDisconnect();
    }

    public static double reach() {
        return class_310.method_1551().field_1724.method_55754();
    }

    public static float configured(class_1799 stack) {
        // Gives 1 for stacks that have picture settings and 0 otherwise.
        return ItemPictureFrame.settings(stack) != null ? 1F : 0F;
    }
}
