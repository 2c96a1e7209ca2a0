package com.quavoro.minepapers.client;

import java.io.File;

import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageReaderSpi;

import org.apache.logging.log4j.LogManager;

/**
 * Платформа-зависимая клиентская часть: пути, текстуры, сеть.
 */
public abstract class ClientHost {

    /**
     * The reader is loaded by name through reflection. If it is missing or fails, only WebP is
     * lost, not startup.
     */
    private static final String WEBP_READER = "com.quavoro.minepapers.lib.WebPImageReaderSpi";

    /**
     * Volatile so that threads other than the installing one see the host.
     */
    private static volatile ClientHost current;

    /**
     * Поставить реализацию для текущего рантайма. Одновременно регистрирует в ImageIO
     * WebP-ридер, чтобы WebP читался через стандартный {@code ImageIO.read}.
     */
    public static void install(final ClientHost host) {
        // The host is set before WebP registration, so a WebP failure never leaves it unset.
        current = host;
        registerWebP();
    }

    private static void registerWebP() {
        try {
            final Class<?> spiCls = Class.forName(WEBP_READER);
            final ImageReaderSpi spi =
                    (ImageReaderSpi) spiCls.getDeclaredConstructor().newInstance();
            IIORegistry.getDefaultInstance().registerServiceProvider(spi, ImageReaderSpi.class);
        }
        catch (final Throwable e) {
            LogManager.getLogger(com.quavoro.minepapers.MinePapers.MODID)
                    .warn("WebP не поддерживается: " + e);
        }
    }

    /**
     * Returns null until install has been called.
     */
    static ClientHost get() {
        return current;
    }

    // === Пути ===

    /** Корень игры. */
    public abstract File gameDir();

    /** Папка картин. */
    public abstract File picturesDir();

    // === Сеть ===

    /** @return строка User-Agent */
    public abstract String userAgent();

    /** @return палитра цветов карты */
    public abstract int[] mapColors();

    /** @return подключён ли клиент к серверу */
    public abstract boolean isConnected();

    /** @return это одиночная игра, а не чужой сервер */
    public abstract boolean isSingleplayerHost();

    /** @return id мира/сервера */
    public abstract String worldId();

    /** @return на паузе ли игра */
    public abstract boolean isPaused();

    // === Текстуры ===

    /**
     * Залить пиксели на GPU.
     *
     * @return хендл для {@link #releaseTexture}
     */
    public abstract Object uploadTexture(int[] pixels, int w, int h);

    public abstract void releaseTexture(Object handle);

    // === Пакеты на сервер ===

    /** Предложить серверу своё изображение. */
    public abstract void sendOffer(int target, String origin, byte[] hashes);

    /** Запросить у сервера изображения, которых нет в кеше. */
    public abstract void sendRequest(byte[] hashes);

    /** Отправить изображение на сервер. */
    public abstract void sendUpload(byte[] hash, int total, int offset, byte[] data);

}
