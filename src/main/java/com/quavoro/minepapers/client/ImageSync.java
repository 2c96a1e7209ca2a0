/*
 * Moves packed picture files between this client and the server, each keyed by the hex SHA-1 of
 * its packed bytes and stored in the cache directory. Downloads start when ensure queues a missing
 * key in TO_REQUEST; tick sends those keys in batches, onFileChunk assembles the chunks in a
 * Partial, and the background worker checks the hash and writes the cache. Uploads start with
 * offer, which packs the source files on the worker and sends their hashes; the server's answer
 * reaches onFilesNeeded, which queues those hashes, and tick streams them out a few chunks at a
 * time. Worker results that touch the plain collections are posted to MAIN, which tick drains
 * before doing anything else.
 */
package com.quavoro.minepapers.client;

import com.quavoro.minepapers.network.PacketFileChunk;
import com.quavoro.minepapers.network.PacketHashes;
import com.quavoro.minepapers.network.SharedImage;
import com.quavoro.minepapers.picture.PictureSettings;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Обмен файлами картинок между клиентом и сервером.
 *
 * <p>Файлы источника пакуются (см. {@link SharedImage}) и кладутся в кэш под своим
 * SHA-1. Получатель запрашивает недостающие хеши и собирает файл по кускам; владелец
 * отдаёт куски понемногу за тик. Чтение, упаковка и запись кэша идут в фоновом
 * потоке, а их завершения выполняются в главном потоке на тике.
 */
public final class ImageSync {

    private static final Logger LOG = LogManager.getLogger("minepapers");

    /** Сколько кусков отправки уходит за один тик. */
    private static final int UPLOAD_CHUNKS_PER_TICK = 2;

    /**
     * A file in a known format up to 3,145,728 bytes whose longer side is at most MAX_SIDE is
     * packed without re-encoding; anything larger is scaled down and re-encoded.
     */
    private static final int KEEP_ORIGINAL_BYTES = 3 * 1024 * 1024;
    private static final int MAX_SIDE = 2048;
    /**
     * JPEG compression quality for re-encoded opaque pictures, on the writer's 0 to 1 scale.
     */
    private static final float JPEG_QUALITY = 0.92F;

    /** Единый фоновый воркер. */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "MinePapers sync");
        // Daemon, so a queued job does not keep the JVM running on exit; with one thread, reading,
        // packing and cache writes run one after another in the order they were submitted.
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    });

    /** Завершения воркера, ждущие главного потока. */
    private static final Queue<Runnable> MAIN = new ConcurrentLinkedQueue<>();

    /**
     * CACHED and FAILED are concurrent sets because the worker adds to them directly; REQUESTED
     * holds keys already asked for, so ensure does not queue them twice, and TO_REQUEST holds keys
     * not yet sent.
     */
    private static final Set<String> CACHED = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private static final Set<String> FAILED = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private static final Set<String> REQUESTED = new HashSet<>();
    private static final List<String> TO_REQUEST = new ArrayList<>();
    /**
     * Keyed by hex hash; an entry lives from the first valid chunk until the file is complete or
     * rejected.
     */
    private static final Map<String, Partial> DOWNLOADS = new ConcurrentHashMap<>();
    /**
     * Files the server asked for, in request order; only the head is being sent, and its data is
     * loaded on its first chunk.
     */
    private static final Queue<Upload> UPLOADS = new ArrayDeque<>();
    /** Путь|размер|время изменения -> хеш упакованного файла: повторно не перепаковывать. */
    private static final Map<String, String> PREPARED = new ConcurrentHashMap<>();

    /**
     * Frame, id and origin strings that autoOffer has already handled; cleared on disconnect so
     * the next session offers again.
     */
    private static final Set<String> AUTO_OFFERED = new HashSet<>();

    /**
     * One job at a time: a new offer overwrites these fields. They are volatile because the worker
     * writes them while jobStatus reads them from another thread.
     */
    private static volatile String jobOrigin;
    private static volatile int jobStage;
    private static volatile int jobDone;
    private static volatile int jobTotal;
    public static final int STAGE_NONE = 0;
    public static final int STAGE_PREPARING = 1;
    public static final int STAGE_UPLOADING = 2;

    private ImageSync() {
    }

    static File cacheDir() {
        return new File(ClientHost.get().gameDir(), "minepapers-cache");
    }

    private static File cacheFile(String key) {
        return new File(cacheDir(), key);
    }

    /**
     * Returns true only when the file is in the cache. A miss queues the key for the next tick's
     * request once; while it is requested or failed, the method returns false without queueing
     * again. A file already on disk from an earlier session is counted as cached without a
     * download.
     */
    static boolean ensure(String key) {
        if (CACHED.contains(key)) return true;
        if (REQUESTED.contains(key) || FAILED.contains(key)) return false;
        if (cacheFile(key).isFile()) {
            CACHED.add(key);
            return true;
        }
        REQUESTED.add(key);
        TO_REQUEST.add(key);
        return false;
    }

    static boolean isFailed(String key) {
        return FAILED.contains(key);
    }

    static byte[] read(String key) throws IOException {
        return Files.readAllBytes(cacheFile(key).toPath());
    }

    /** Провалы снова считаются незапрошенными и могут быть запрошены у сервера ещё раз. */
    static void retryFailed() {
        // Must run before the clear, otherwise the failed keys would stay in REQUESTED and ensure
        // would never queue them again.
        REQUESTED.removeAll(FAILED);
        FAILED.clear();
    }

    /**
     * A negative total means the sender could not provide the file, and the key is marked failed.
     * Each chunk must lie inside the file and match the total of the download already under way:
     * with total 100, a 30-byte chunk at offset 80 fails because 80 > 100 - 30. Any rejected chunk
     * drops the whole partial download.
     */
    public static void onFileChunk(byte[] hash, int total, int offset, byte[] chunk) {
        String key = SharedImage.hex(hash);
        if (total < 0) {
            DOWNLOADS.remove(key);
            failed(key);
            return;
        }
        Partial partial = DOWNLOADS.get(key);
        if (chunk == null || offset < 0 || offset > total - chunk.length
                || (partial != null && partial.data.length != total)) {
            DOWNLOADS.remove(key);
            failed(key);
            return;
        }
        if (partial == null) {
            partial = new Partial(total);
            DOWNLOADS.put(key, partial);
        }
        System.arraycopy(chunk, 0, partial.data, offset, chunk.length);
        partial.received += chunk.length;
        // received adds up chunk lengths, so the file counts as complete once the sum reaches
        // total; the SHA-1 check below then decides whether the bytes are kept.
        if (partial.received < partial.data.length) return;

        // Removed before the worker runs, so a later chunk for the same key starts a new Partial
        // instead of writing into bytes that are being hashed.
        DOWNLOADS.remove(key);
        byte[] data = partial.data;
        WORKER.submit(() -> {
            if (Arrays.equals(SharedImage.sha1(data), hash) && writeCache(key, data)) {
                CACHED.add(key);
                // CACHED is concurrent and is updated here on the worker, but REQUESTED is a plain
                // HashSet and is changed on the main thread through MAIN.
                MAIN.add(() -> REQUESTED.remove(key));
            } else {
                failed(key);
            }
        });
    }

    /**
     * FAILED is filled first, so once REQUESTED is cleared, ensure still returns false instead of
     * requesting the same key again.
     */
    private static void failed(String key) {
        FAILED.add(key);
        MAIN.add(() -> REQUESTED.remove(key));
    }

    /**
     * Creates the cache directory on every write; returns false after logging any I/O error, and
     * both callers treat that as a failure.
     */
    private static boolean writeCache(String key, byte[] data) {
        try {
            Files.createDirectories(cacheDir().toPath());
            Files.write(cacheFile(key).toPath(), data);
            return true;
        } catch (IOException e) {
            LOG.warn("Не удалось сохранить картинку в кэш: " + key, e);
            return false;
        }
    }

    /**
     * Pictures with no origin key or coming from the network are never offered. The job fields are
     * set before the worker starts, so jobStatus shows the preparing stage at once.
     */
    public static void offer(int id, PictureSettings props) {
        String origin = props.getOriginKey();
        if (origin == null || props.isNetworkSource()) return;
        jobOrigin = origin;
        jobStage = STAGE_PREPARING;
        jobDone = 0;
        jobTotal = 0;
        WORKER.submit(() -> {
            try {
                List<File> files = PictureManager.sourceFiles(origin);
                // At most MAX_FILES source files are packed; a file that prepare cannot handle is
                // skipped, and jobDone still moves past it.
                int count = Math.min(files.size(), PictureSettings.MAX_FILES);
                jobTotal = count;
                ByteArrayOutputStream hashes = new ByteArrayOutputStream();
                for (int i = 0; i < count; i++) {
                    String hash = prepare(files.get(i));
                    // The list sent to the server is the raw 20-byte hashes joined together, so 3
                    // packed files give 60 bytes.
                    if (hash != null) hashes.write(SharedImage.unhex(hash));
                    jobDone = i + 1;
                }
                byte[] list = hashes.toByteArray();
                // If no file could be packed there is nothing to offer, and the job simply ends.
                if (list.length == 0) {
                    finishJob(origin);
                    return;
                }
                MAIN.add(() -> {
                    if (isConnected()) {
                        ClientHost.get().sendOffer(id, origin, list);
                    }
                    // Resets the stage only if this origin still owns the job and is still
                    // preparing, so an upload stage already begun by onFilesNeeded is left
                    // running.
                    if (origin.equals(jobOrigin) && jobStage == STAGE_PREPARING) jobStage = STAGE_NONE;
                });
            } catch (Throwable e) {
                LOG.info("Картинки " + origin + " не отправлены на сервер: " + e);
                finishJob(origin);
            }
        });
    }

    /** В одиночной игре сам предлагает файлы своему локальному серверу, один раз на рамку и источник. */
    public static void autoOffer(Object frame, int id, PictureSettings props) {
        if (!ClientHost.get().isSingleplayerHost()) return;
        // The frame is part of the key through its string form, so each frame, id and origin
        // combination is offered once per connection.
        String task = frame + "," + id + "|" + props.getOriginKey();
        if (AUTO_OFFERED.add(task)) offer(id, props);
    }

    /**
     * Runs on the main thread through MAIN. The input is cut into 20-byte hashes, and leftover
     * bytes are ignored: 45 bytes give 2 uploads. jobTotal counts the whole queue, including
     * uploads still waiting from an earlier request.
     */
    public static void onFilesNeeded(byte[] hashes) {
        MAIN.add(() -> {
            for (int i = 0; i + 20 <= hashes.length; i += 20) {
                UPLOADS.add(new Upload(Arrays.copyOfRange(hashes, i, i + 20)));
            }
            jobStage = STAGE_UPLOADING;
            jobDone = 0;
            jobTotal = UPLOADS.size();
        });
    }

    /** Пакует один файл и кладёт его в кэш; возвращает хеш упакованного файла или null. */
    private static String prepare(File file) {
        // The path, size and modification time identify the source, so an edited file is packed
        // again; the remembered hash is reused only while its cache file still exists.
        String fileKey = file.getAbsolutePath() + "|" + file.length() + "|" + file.lastModified();
        String known = PREPARED.get(fileKey);
        if (known != null && cacheFile(known).isFile()) return known;
        try {
            byte[] bytes = encode(file);
            String hash = SharedImage.hex(SharedImage.sha1(bytes));
            if (!writeCache(hash, bytes)) return null;
            CACHED.add(hash);
            PREPARED.put(fileKey, hash);
            return hash;
        } catch (Throwable e) {
            LOG.warn("Не удалось подготовить картинку " + file + ": " + e);
            return null;
        }
    }

    /**
     * Анимация пакуется как есть, если помещается; знакомые форматы небольшого размера —
     * тоже без перекодирования; остальное уменьшается и пережимается в PNG или JPEG.
     */
    private static byte[] encode(File file) throws IOException {
        // Files over 268,435,456 bytes are refused before being read into memory.
        if (file.length() > 268435456L) throw new IOException("File is too large");
        byte[] bytes = Files.readAllBytes(file.toPath());
        int width;
        int height;
        String format;
        boolean animated;
        // Only the header is read here, for size, format and whether the file is animated; the
        // reader is disposed before any packing.
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) throw new IOException("Unsupported image format");
            ImageReader reader = readers.next();
            try {
                reader.setInput(in, false, false);
                animated = GifFrames.isAnimated(reader);
                int[] size = animated ? GifFrames.screenSize(reader)
                        : new int[]{reader.getWidth(0), reader.getHeight(0)};
                width = size[0];
                height = size[1];
                format = reader.getFormatName().toLowerCase(Locale.ROOT);
            } finally {
                reader.dispose();
            }
        }

        // Animated files are packed byte for byte while the length plus 12 fits in 16,777,216;
        // larger animations fall through to the checks below.
        if (animated && bytes.length + 12 <= 16777216) {
            return SharedImage.pack(width, height, bytes);
        }
        boolean knownFormat = format.equals("png") || format.equals("jpeg") || format.equals("jpg")
                || format.equals("gif") || format.equals("webp");
        if (knownFormat && bytes.length <= KEEP_ORIGINAL_BYTES && Math.max(width, height) <= MAX_SIDE) {
            return SharedImage.pack(width, height, bytes);
        }

        // pack receives the size that decode writes into actual, not the size of the scaled image.
        int[] actual = new int[2];
        BufferedImage image = PictureManager.limitSize(PictureManager.decode(bytes, actual), MAX_SIDE);
        // Pictures with any non-opaque pixel become PNG, so transparency is kept; all others
        // become JPEG.
        byte[] encoded = hasAlpha(image) ? writePng(image) : writeJpeg(image);
        return SharedImage.pack(actual[0], actual[1], encoded);
    }

    /**
     * Checks pixels, not just the colour model: an image that has an alpha channel but is fully
     * opaque returns false and is saved as JPEG. The scan goes row by row and stops at the first
     * pixel with alpha below 255.
     */
    private static boolean hasAlpha(BufferedImage image) {
        if (!image.getColorModel().hasAlpha()) return false;
        int width = image.getWidth();
        int height = image.getHeight();
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            image.getRGB(0, y, width, 1, row, 0, width);
            for (int argb : row) if (argb >>> 24 != 255) return true;
        }
        return false;
    }

    private static byte[] writePng(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(image, "png", out)) throw new IOException("No PNG writer");
        return out.toByteArray();
    }

    private static byte[] writeJpeg(BufferedImage image) throws IOException {
        // Drawn onto an RGB copy so that the JPEG writer gets no alpha channel.
        BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        rgb.getGraphics().drawImage(image, 0, 0, null);
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg");
        // With no JPEG writer installed, the picture is saved as PNG instead.
        if (!writers.hasNext()) return writePng(image);
        ImageWriter writer = writers.next();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(stream);
            ImageWriteParam param = writer.getDefaultWriteParam();
            // The quality setting only takes effect in explicit mode; ImageWriteParam throws if
            // the quality is set without it.
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(JPEG_QUALITY);
            writer.write(null, new IIOImage(rgb, null, null), param);
        } finally {
            writer.dispose();
        }
        return out.toByteArray();
    }

    private static void finishJob(String origin) {
        // A later offer for another origin owns the job fields, and they are left alone.
        if (origin.equals(jobOrigin)) jobStage = STAGE_NONE;
    }

    /** {стадия, готово, всего} или null, если для этого источника сейчас нет работы. */
    public static int[] jobStatus(String origin) {
        if (origin == null || !origin.equals(jobOrigin) || jobStage == STAGE_NONE) return null;
        return new int[]{jobStage, jobDone, jobTotal};
    }

    private static boolean isConnected() {
        return ClientHost.get().isConnected();
    }

    /**
     * Drains MAIN first, even while disconnected, so worker results and the reset from
     * onDisconnect are applied. Requests and uploads wait while offline and stay queued until the
     * connection is back.
     */
    public static void tick() {
        Runnable job;
        while ((job = MAIN.poll()) != null) job.run();
        if (!isConnected()) return;

        if (!TO_REQUEST.isEmpty()) {
            // Sends at most MAX_HASHES keys per tick as one 20-byte-per-key array; the rest stay
            // at the front of TO_REQUEST for the next tick.
            int count = Math.min(TO_REQUEST.size(), PacketHashes.MAX_HASHES);
            byte[] hashes = new byte[count * 20];
            for (int i = 0; i < count; i++) {
                System.arraycopy(SharedImage.unhex(TO_REQUEST.get(i)), 0,
                        hashes, i * 20, 20);
            }
            TO_REQUEST.subList(0, count).clear();
            ClientHost.get().sendRequest(hashes);
        }

        // At most UPLOAD_CHUNKS_PER_TICK chunks go out per tick, and an upload dropped because its
        // cache file is gone also uses up one of them. Each chunk is at most MAX_DATA bytes, so a
        // file of 2.5 × MAX_DATA bytes takes three chunks over two ticks.
        for (int sent = 0; sent < UPLOAD_CHUNKS_PER_TICK && !UPLOADS.isEmpty(); sent++) {
            Upload upload = UPLOADS.peek();
            if (upload.data == null) {
                try {
                    upload.data = read(SharedImage.hex(upload.hash));
                } catch (IOException e) {
                    LOG.warn("Картинка пропала из кэша, не отправлена: "
                            + SharedImage.hex(upload.hash));
                    UPLOADS.poll();
                    continue;
                }
            }
            int piece = Math.min(PacketFileChunk.Upload.MAX_DATA, upload.data.length - upload.offset);
            ClientHost.get().sendUpload(upload.hash, upload.data.length, upload.offset,
                    Arrays.copyOfRange(upload.data, upload.offset, upload.offset + piece));
            upload.offset += piece;
            if (upload.offset >= upload.data.length) {
                UPLOADS.poll();
                // jobDone counts whole files, matching jobTotal from onFilesNeeded.
                jobDone++;
                if (UPLOADS.isEmpty() && jobStage == STAGE_UPLOADING) jobStage = STAGE_NONE;
            }
        }
    }

    /**
     * Runs later on the main thread through MAIN. CACHED and PREPARED are kept because the cache
     * files stay on disk.
     */
    public static void onDisconnect() {
        MAIN.add(() -> {
            REQUESTED.clear();
            TO_REQUEST.clear();
            FAILED.clear();
            DOWNLOADS.clear();
            UPLOADS.clear();
            AUTO_OFFERED.clear();
            jobStage = STAGE_NONE;
        });
    }

    /**
     * Buffer for one download, sized from the first chunk's total.
     */
    private static final class Partial {
        final byte[] data;
        int received;

        Partial(int size) {
            data = new byte[size];
        }
    }

    /**
     * One file being sent: hash, bytes read from the cache on first use, and the offset of the
     * next chunk.
     */
    private static final class Upload {
        final byte[] hash;
        byte[] data;
        int offset;

        Upload(byte[] hash) {
            this.hash = hash;
        }
    }
}
