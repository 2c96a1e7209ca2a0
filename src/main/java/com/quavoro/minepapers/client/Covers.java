/*
 * Keeps finished picture frames on disk, so a frame can be shown again without rebuilding it. Each
 * frame is stored in a file named by a hash of the world, the source and the placement. get
 * creates an Entry on the first lookup and queues a background read. Later calls turn the frame
 * that was read into a Variant, but only if its source key and layout key match the current
 * settings. remember writes frames in the background, and tick drops idle entries. All file work
 * runs in order on one background thread. LOADED and WRITTEN are used without locks, and only the
 * Entry fields that the background thread writes are volatile.
 */
package com.quavoro.minepapers.client;

import com.quavoro.minepapers.network.SharedImage;
import com.quavoro.minepapers.picture.PictureSettings;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Дисковый кеш готовых кадров картин в {@code covers/} рядом с кешем {@link ImageSync}:
 * при повторном заходе в мир кадр показывается сразу, без пересчёта.
 * <p>
 * Кадр годен, пока совпадают ключ исходника и ключ раскладки; иначе он отбрасывается.
 */
final class Covers {

    private static final Logger LOG = LogManager.getLogger("minepapers");

    /** Проверка формата: 0x4D504331 — "MPC1". */
    private static final int MAGIC = 0x4D504331;
    /** Файлы кадров, не читанные дольше месяца, удаляются. */
    private static final long FORGET_AFTER_MS = 30L * 24 * 3600 * 1000;

    /**
     * With one thread, reads, writes and pruning run one after another and never overlap on the
     * same file. It is a daemon thread, so it does not keep the JVM alive.
     */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> {
        final Thread t = new Thread(r, "MinePapers covers");
        t.setDaemon(true);
        t.setPriority(Thread.MIN_PRIORITY);
        return t;
    });

    /**
     * Maps each file name to the last byte array queued for writing. The check uses ==, so the
     * same array is not queued twice, while equal bytes in a new array are written again.
     */
    private static final Map<String, byte[]> WRITTEN = new HashMap<>();
    /**
     * The entry is added before its read finishes, so repeated get calls for the same name do not
     * start another read.
     */
    private static final Map<String, Entry> LOADED = new HashMap<>();
    /**
     * Static, so the cleanup of old files is queued at most once per process.
     */
    private static boolean pruned;

    private Covers() {}

    private static final class Entry {
        /** кадр, прочитанный с диска, пока он не превращён в вариант */
        volatile ImageStylizer.Result frame;
        volatile String sourceKey;
        volatile String layoutKey;
        volatile int origW;
        volatile int origH;
        /**
         * Set in a finally block, so tick can evict entries whose file was missing, unreadable or
         * had a wrong header.
         */
        volatile boolean done;

        PictureManager.Variant variant;
        /** Время последнего обращения к записи ({@link PictureManager#now()}). */
        long lastUsed;
    }

    /**
     * Returns null while the file is still being read, when no file was found, when the keys don't
     * match, or until the variant has been uploaded and reports ready.
     */
    static PictureManager.Variant get(final PictureSettings s, final Object src) {
        final String name = fileName(s, src);
        Entry e = LOADED.get(name);
        if (e == null) {
            e = new Entry();
            LOADED.put(name, e);
            read(name, e);
        }
        e.lastUsed = PictureManager.now();
        // The frame read from disk is used only once. It is cleared whether or not it matched, so
        // a mismatched frame is not checked again and its pixels can be freed.
        if (e.variant == null && e.frame != null) {
            if (e.sourceKey.equals(s.getSourceKey()) &&
                    e.layoutKey.equals(ImageStylizer.Layout.of(s, e.origW, e.origH).key)) {
                e.variant = PictureManager.Variant.fromCover(e.frame);
            }
            e.frame = null;
        }
        if (e.variant == null) return null;
        e.variant.upload();
        return e.variant.isReady() ? e.variant : null;
    }

    /**
     * Сохранить кадр варианта на диск в фоне, если этот кадр ещё не записан.
     */
    static void remember(final PictureSettings s, final Object src, final PictureManager.Variant v) {
        final byte[] cover = v.cover;
        // Nothing is written when there are no encoded bytes, or when isCover() is true for the
        // variant.
        if (cover == null || v.isCover()) return;
        final String name = fileName(s, src);
        if (WRITTEN.get(name) == cover) return;
        WRITTEN.put(name, cover);
        // Every value is copied before the task is submitted, so the background write does not
        // read v later.
        final String sourceKey = s.getSourceKey();
        final String layoutKey = v.layoutKey;
        final int origW = v.origW, origH = v.origH;
        final float x0 = v.x0, y0 = v.y0, x1 = v.x1, y1 = v.y1;

        IO.submit(() -> {
            try {
                final File dir = Covers.dir();
                Files.createDirectories(dir.toPath());
                final ByteArrayOutputStream bos = new ByteArrayOutputStream(cover.length + 256);
                final DataOutputStream o = new DataOutputStream(bos);
                // The order of fields here must match read exactly: magic, two UTF strings, two
                // ints, four floats, then the image bytes.
                o.writeInt(MAGIC);
                o.writeUTF(sourceKey);
                o.writeUTF(layoutKey);
                o.writeInt(origW);
                o.writeInt(origH);
                o.writeFloat(x0);
                o.writeFloat(y0);
                o.writeFloat(x1);
                o.writeFloat(y1);
                o.write(cover);
                o.flush();
                /* через временный файл, чтобы не оставить недописанный кадр */
                final File tmp = new File(dir, name + ".tmp");
                Files.write(tmp.toPath(), bos.toByteArray());
                // The move replaces an existing file, so an older frame under the same name is
                // overwritten.
                Files.move(tmp.toPath(), new File(dir, name).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
            catch (final Throwable t) {
                LOG.warn("Не удалось сохранить кадр картины: " + t);
            }
        });
    }

    /** Убрать записи с этим вариантом и освободить его. */
    static void release(final PictureManager.Variant v) {
        // All entries are scanned, because more than one name can point to the same variant.
        for (final Iterator<Entry> it = LOADED.values().iterator(); it.hasNext(); ) {
            if (it.next().variant == v) {
                v.release();
                it.remove();
            }
        }
    }

    /**
     * Выгрузить записи, к которым не обращались дольше 5 секунд (если их чтение уже
     * закончено или у них есть вариант).
     */
    static void tick(final long now) {
        for (final Iterator<Entry> it = LOADED.values().iterator(); it.hasNext(); ) {
            final Entry e = it.next();
            // The later of the two timestamps counts. For example, with now=20000, lastUsed=12000
            // and variant.lastUsed=16000, idle is 4000 and the entry stays; at now=21001 idle is
            // 5001 and it is evicted.
            final long idle = now - (e.variant != null ? Math.max(e.lastUsed, e.variant.lastUsed) : e.lastUsed);
            // Entries still being read that have no variant are kept, so the result of the read is
            // not lost.
            if (idle > 5000 && (e.done || e.variant != null)) {
                if (e.variant != null) e.variant.release();
                it.remove();
            }
        }
    }

    private static void read(final String name, final Entry e) {
        // The first read also queues the one-time cleanup of old files.
        prune();
        IO.submit(() -> {
            final File file = new File(dir(), name);
            try {
                // These early returns leave frame null, and the finally block still marks the
                // entry done.
                if (!file.isFile()) return;
                final byte[] data = Files.readAllBytes(file.toPath());
                final DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                if (in.readInt() != MAGIC) return;
                final String sourceKey = in.readUTF();
                final String layoutKey = in.readUTF();
                final int origW = in.readInt(), origH = in.readInt();
                final ImageStylizer.Result r = new ImageStylizer.Result();
                r.x0 = in.readFloat();
                r.y0 = in.readFloat();
                r.x1 = in.readFloat();
                r.y1 = in.readFloat();
                // Reads the rest of the stream as the image, and returns null if no registered
                // reader recognises the format.
                final BufferedImage image = ImageIO.read(in);
                if (image == null) return;
                r.width = image.getWidth();
                r.height = image.getHeight();
                r.pixels = image.getRGB(0, 0, r.width, r.height, null, 0, r.width);
                e.sourceKey = sourceKey;
                e.layoutKey = layoutKey;
                e.origW = origW;
                e.origH = origH;
                // frame is written last. A caller that sees it as non-null through the volatile
                // read also sees the keys and sizes written before it.
                e.frame = r;
                /* mtime обновляется, чтобы prune не удалил используемый кадр */
                file.setLastModified(System.currentTimeMillis());
            }
            catch (final Throwable t) {
                LOG.warn("Не удалось прочитать кадр картины " + file + ": " + t);
            }
            finally {
                /* чтение закончено, даже если кадра нет */
                e.done = true;
            }
        });
    }

    private static void prune() {
        if (pruned) return;
        pruned = true;
        IO.submit(() -> {
            // listFiles returns null when the folder does not exist or cannot be listed.
            final File[] files = dir().listFiles();
            if (files == null) return;
            // Any file older than the cutoff is deleted, including .tmp leftovers, and a failed
            // delete is ignored.
            final long cutoff = System.currentTimeMillis() - FORGET_AFTER_MS;
            for (final File f : files) if (f.lastModified() < cutoff) f.delete();
        });
    }

    /** Пиксели ARGB — в PNG; null при ошибке. */
    static byte[] encode(final int[] pixels, final int w, final int h) {
        // Only IOException is caught; a pixels array shorter than w*h makes setRGB throw an
        // exception that is not caught here.
        try {
            final BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0, 0, w, h, pixels, 0, w);
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(image, "png", bos);
            return bos.toByteArray();
        }
        catch (final IOException e) {
            return null;
        }
    }

    private static File dir() {
        return new File(ImageSync.cacheDir(), "covers");
    }

    private static String fileName(final PictureSettings s, final Object src) {
        // The separators keep parts apart: x=1,y=23 and x=12,y=3 give different strings. src
        // contributes through its toString, and the name is the hex form of the SHA-1 digest.
        return SharedImage.hex(SharedImage.sha1(
                (ClientHost.get().worldId() + '|' + src
                        + '|' + s.x + ',' + s.y + ',' + s.z
                        + '|' + s.getFacing() + '|' + s.getRotation()
                        + '|' + s.offsetX + ',' + s.offsetY + ',' + s.offsetInPixels
                ).getBytes(StandardCharsets.UTF_8)));
    }
}
