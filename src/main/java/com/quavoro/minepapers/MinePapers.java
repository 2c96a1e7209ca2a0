/*
 * Holds the mod's shared constants, its static hooks and the factories for its content. init must
 * run before anything reads VERSION, platform or picturesDir, because those start empty or null
 * and only init assigns them. It loads the config file, creates the pictures folder and then calls
 * ServerImages.install. The make* methods build new content objects on each call. The Supplier
 * fields are not assigned in this class, so they stay null until code outside it fills them.
 */
package com.quavoro.minepapers;

import com.quavoro.minepapers.item.ItemPictureFrame;
import com.quavoro.minepapers.item.RecipePictureFrame;
import com.quavoro.minepapers.picture.ContainerPictureFrame;
import com.quavoro.minepapers.picture.EntityPicture;
import com.quavoro.minepapers.server.ServerImages;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1792;
import net.minecraft.class_1865;
import net.minecraft.class_1866;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_9135;
import net.minecraft.class_9331;

import org.slf4j.Logger;

/**
 * Общие константы и создание контента мода. Всё, что зависит от загрузчика
 * (отправка пакетов, открытие окна), идёт через {@link Platform}.
 */
public final class MinePapers {

    public static final String MODID = "minepapers";
    public static final String NAME = "Mine Papers Online";

    /** Версия мода; задаётся в {@link #init}. */
    public static String VERSION = "";

    private static final Logger LOG = LogUtils.getLogger();

    private MinePapers() {
    }

    /** Реализация для текущего загрузчика (заполняется в {@link #init}). */
    public static Platform platform;

    public static CommonProxy proxy = new CommonProxy();

    public static final String FRAME_ID = "picture_frame";
    public static final String PICTURE_ID = "picture";
    public static final String FRAME_COPY_ID = "frame_copy";
    /**
     * The menu id reuses the same "picture_frame" path as the frame item, so both resolve to the
     * same id path.
     */
    public static final String FRAME_MENU_ID = FRAME_ID;
    public static final String FRAME_SETTINGS_ID = "frame";

    /**
     * Each of these is null until it is assigned outside this class; calling get() on one before
     * that throws a NullPointerException.
     */
    public static Supplier<class_9331<class_2487>> FRAME_SETTINGS;
    public static Supplier<? extends ItemPictureFrame> FRAME;
    public static Supplier<class_1299<EntityPicture>> PICTURE;
    public static Supplier<class_1865<RecipePictureFrame>> FRAME_COPY;
    public static Supplier<class_3917<ContainerPictureFrame>> FRAME_MENU;

    /** {@code <config>/minepapers/} — папка картин. */
    public static Path picturesDir;

    /**
     * Общий старт: запоминает версию и платформу, читает конфиг, создаёт папку картин.
     */
    public static void init(Path configDir, String version, Platform loader) {
        // Version and platform are stored before the config is read, so they are already set by
        // the time ModConfig.load runs.
        VERSION = version;
        platform = loader;
        // The folder is the config directory plus the mod id, e.g. config/minepapers.
        picturesDir = configDir.resolve(MODID);
        ModConfig.load(configDir.toFile());

        // A failure here is only logged and start-up continues, so picturesDir stays set even when
        // the folder could not be made.
        try {
            Files.createDirectories(picturesDir);
        } catch (IOException e) {
            LOG.warn("Не удалось создать папку " + picturesDir, e);
        }

        // Runs last, after the config has been loaded and picturesDir has been set for this call.
        ServerImages.install();
    }

    public static class_2960 location(final String namespace, final String path) { return class_2960.method_60655(namespace, path); }

    /**
     * For example, id("picture") pairs the "minepapers" namespace with the path "picture" through
     * location.
     */
    public static class_2960 id(final String path) {
        return location(MODID, path);
    }

    public static class_2960 vanilla(final String path) {
        return location("minecraft", path);
    }

    /**
     * Unlike location, this takes the namespace and path as a single string such as
     * "minepapers:picture".
     */
    public static class_2960 parse(final String id) {
        return class_2960.method_60654(id);
    }

    public static class_9331<class_2487> makeFrameSettings() {
        return class_9331.<class_2487>method_57873()
                .method_57881(class_2487.field_25128)
                .method_57882(class_9135.field_48556)
                .method_57880();
    }

    public static ItemPictureFrame makeFrame() {
        return new ItemPictureFrame(new class_1792.class_1793());
    }

    public static class_1299<EntityPicture> makePicture() {
        // The id string is written out in full, but it spells the same thing as MODID + ":" +
        // PICTURE_ID.
        return class_1299.class_1300.<EntityPicture>method_5903(EntityPicture::new, class_1311.field_17715)
                .method_17687(0.5f, 0.5f)
                .method_27299(10)
                .method_27300(Integer.MAX_VALUE)
                .method_5905("minepapers:picture");
    }

    public static class_1865<RecipePictureFrame> makeFrameCopy() {
        return new class_1866<>(RecipePictureFrame::new);
    }

}
