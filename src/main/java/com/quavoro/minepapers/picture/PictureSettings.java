/*
 * Holds a picture's settings: where its images come from, size and offsets, padding, zoom, look,
 * colour reduction, glow, ownership and placement in the world. Static tables map each of the nine
 * look modes to a frame shape, a canvas kind and one of the four classic modes. The instance
 * getters read these tables and convert pixel-unit fields to blocks by dividing by 16.
 * writeSettings and readSettings store the settings through the Tag interface, with placement kept
 * separately. readSettings clamps every range it loads and turns older style and padding keys into
 * the newer fields.
 */
package com.quavoro.minepapers.picture;

import com.quavoro.minepapers.network.SharedImage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Настраиваемые параметры картины. Одни и те же поля хранят и настройки поставленной картины,
 * и заготовку в предмете.
 */
public class PictureSettings {
    /** Где взять набор картинок. */
    public static final int SOURCE_LOCAL = 0;
    /**
     * isNetworkSource counts YANDEX and URL as network sources; makeSourceKey and getSourcePath
     * send LOCAL and any unknown value to the local path.
     */
    public static final int SOURCE_YANDEX = 1;
    public static final int SOURCE_FOLDER = 2;
    public static final int SOURCE_URL = 3;
    public static final int SOURCE_COUNT = 4;

    /** Как картинка вписывается в полотно. */
    public static final int FIT_FILL = 0;
    /**
     * readSettings falls back to FIT_COVER when the Fit key is absent.
     */
    public static final int FIT_CONTAIN = 1;
    public static final int FIT_COVER = 2;
    public static final int FIT_NONE = 3;
    public static final int FIT_SCALE_DOWN = 4;
    public static final int FIT_COUNT = 5;

    /** Какая часть светится: картинка, рамка или обе. */
    public static final int GLOW_PICTURE = 0;
    /**
     * glowsFrame is true for FRAME and ALL, glowsPicture for PICTURE and ALL; writeSettings leaves
     * out GLOW_PICTURE, which is 0, the lower clamp bound used by readSettings.
     */
    public static final int GLOW_FRAME = 1;
    public static final int GLOW_ALL = 2;
    public static final int GLOW_PART_COUNT = 3;
    /** Стиль вывода задаёт связка флага карты и дизеринга; в настройках отдельного ползунка нет. */
    public static final int STYLE_ORIGINAL = 0;
    /**
     * legacyStyle and legacyDither convert between these styles and the mapPalette and dither
     * pair, e.g. STYLE_MAP_DITHER gives dither 100.
     */
    public static final int STYLE_MAP = 1;
    public static final int STYLE_MAP_DITHER = 2;
    /** Старый «мягкий дизеринг» — с уменьшенной силой дизеринга. */
    public static final int STYLE_MAP_SOFT_DITHER = 3;

    /**
     * readSettings clamps the colour count into 2..25.
     */
    public static final int MIN_COLORS = 2;
    public static final int MAX_COLORS = 25;
    /** Вся шкала дизеринга; нижняя граница — когда дизеринг выключен. */
    public static final int MAX_DITHER = 100;
    /** Сила дизеринга, которую получает старый стиль «мягкого» дизеринга. */
    private static final int LEGACY_SOFT_DITHER = 45;
    /** Способ дизеринга: рассеивание ошибки или упорядоченный. */
    public static final int DITHER_DIFFUSION = 0;
    /**
     * readSettings clamps ditherMode into 0..1.
     */
    public static final int DITHER_ORDERED = 1;
    public static final int DITHER_MODE_COUNT = 2;

    /**
     * Как оформлена картина. Каждый вариант — сочетание рельефа рамки и полотна внутри неё.
     */
    public static final int MODE_PANEL = 0;
    /**
     * The first four modes are the classic looks; modes 4..8 are the remaining frame and canvas
     * pairs, and LOOK_CLASSIC maps each of them back to one of these four.
     */
    public static final int MODE_REALISTIC = 1;
    public static final int MODE_DECAL = 2;
    public static final int MODE_PLATE = 3;
    /**
     * Equals the length of the three LOOK tables; readSettings clamps mode into 0..LOOK_COUNT-1.
     */
    public static final int LOOK_COUNT = 9;
    /** Рельеф рамки. */
    public static final int FRAME_NONE = 0;
    public static final int FRAME_EDGES = 1;
    public static final int FRAME_MOLDING = 2;

    /** Полотно внутри рамки. */
    public static final int CANVAS_NONE = 0;
    public static final int CANVAS_BLOCK = 1;
    public static final int CANVAS_PICTURE = 2;
    /** Число видов полотна. */
    public static final int CANVAS_COUNT = 3;

    /**
     * The tables are indexed by mode. The nine frame and canvas pairs are distinct and together
     * cover all 3×3 combinations, e.g. mode 5 is molding with no canvas.
     */
    private static final int[] LOOK_FRAME = {
            FRAME_EDGES, FRAME_MOLDING, FRAME_NONE, FRAME_NONE, FRAME_NONE,
            FRAME_MOLDING, FRAME_EDGES, FRAME_MOLDING, FRAME_EDGES
    };
    private static final int[] LOOK_CANVAS = {
            CANVAS_BLOCK, CANVAS_BLOCK, CANVAS_NONE, CANVAS_PICTURE, CANVAS_BLOCK,
            CANVAS_NONE, CANVAS_PICTURE, CANVAS_PICTURE, CANVAS_NONE
    };

    /** Базовое оформление из первых четырёх, соответствующее каждому варианту. */
    private static final int[] LOOK_CLASSIC = {
            MODE_PANEL, MODE_REALISTIC, MODE_DECAL, MODE_PLATE, MODE_PANEL,
            MODE_REALISTIC, MODE_PANEL, MODE_REALISTIC, MODE_DECAL
    };

    /**
     * Scans the tables for the first matching pair. Because every valid pair occurs exactly once,
     * look(FRAME_MOLDING, CANVAS_NONE) returns 5, and only out-of-range arguments reach the
     * MODE_PANEL fallback.
     */
    public static int look(int frame, int canvas) {
        for (int mode = 0; mode < LOOK_COUNT; mode++) {
            if (LOOK_FRAME[mode] == frame && LOOK_CANVAS[mode] == canvas) {
                return mode;
            }
        }
        return MODE_PANEL;
    }

    /**
     * There is no bounds check: a mode outside 0..8 throws ArrayIndexOutOfBoundsException, which
     * is why readSettings clamps mode.
     */
    public static int frameShapeOf(int mode) {
        return LOOK_FRAME[mode];
    }

    public static int canvasKindOf(int mode) {
        return LOOK_CANVAS[mode];
    }

    /**
     * For example, classicLook(7) is MODE_REALISTIC.
     */
    public static int classicLook(int mode) {
        return LOOK_CLASSIC[mode];
    }

    /** Шаг прокрутки пикселей на блок: к соседней степени двойки вверх или вниз. */
    public static int ppbWheel(int ppb, int direction) {
        // Snaps to a power of two. At 100, up gives highestOneBit(100)<<1 = 128 and down gives
        // highestOneBit(99) = 64. At 128, down gives highestOneBit(127) = 64. At 1, down stays at
        // 1 through max(1, 0). At 256, up gives 512, which is clamped back to 256.
        return Math.max(MIN_PPB,
                Math.min(MAX_PPB, direction > 0 ? Integer.highestOneBit(ppb) << 1 : Integer.highestOneBit(Math.max(1, ppb - 1))));
    }

    /** Сила дизеринга для старого стиля. */
    public static int legacyDither(int style) {
        // STYLE_MAP gives 0, soft dither gives 45, and STYLE_ORIGINAL, STYLE_MAP_DITHER or any
        // other value give 100.
        if (style == STYLE_MAP) {
            return 0;
        }
        return style == STYLE_MAP_SOFT_DITHER ? LEGACY_SOFT_DITHER : MAX_DITHER;
    }

    /** Старый стиль по флагу палитры карт и силе дизеринга. */
    public static int legacyStyle(boolean mapPalette, int dither) {
        // The threshold of 75 makes the round trip hold: 45 maps back to soft dither and 100 to
        // full dither. STYLE_ORIGINAL depends only on mapPalette being false.
        if (!mapPalette) {
            return STYLE_ORIGINAL;
        }
        if (dither == 0) {
            return STYLE_MAP;
        }
        return dither >= 75 ? STYLE_MAP_DITHER : STYLE_MAP_SOFT_DITHER;
    }

    /** Пределы числа пикселей на блок. */
    public static final int MIN_PPB = 1;
    /**
     * ppbWheel and readSettings both keep pixelsPerBlock within these bounds.
     */
    public static final int MAX_PPB = 256;

    /** Наибольшая длина заголовка. */
    public static final int MAX_TITLE = 64;

    /** Один пиксель в блоках; меньше картину не сделать. */
    public static final float PIXEL = 1F / 16F;
    /**
     * In pixel units readSettings clamps width and height to 1..1024, because it multiplies these
     * limits by 16.
     */
    public static final float MIN_SIZE_BLOCKS = PIXEL;
    public static final float MAX_SIZE_BLOCKS = 64F;

    /**
     * Measured in pixels: readSettings keeps the width in 1..512 and defaults to 2, which
     * getMoldingBlocks turns into 0.125 blocks.
     */
    public static final int DEFAULT_MOLDING = 2;
    public static final int MAX_MOLDING = 512;

    public static final int MAX_FILES = 256;
    /**
     * A shared empty array; any non-network source with this array has no shared files.
     */
    public static final byte[] NO_FILES = new byte[0];

    /** Запас дальности редактирования сверх половины диагонали картины. */
    public static final double EDIT_DISTANCE = 10.0;

    /** Координаты картины в мире. */
    public int x;
    public int y;
    public int z;
    /** Сторона, куда обращена картина. */
    public int facing = 3;
    /** Поворот картины четвертями оборота. */
    public int rotation;
    public float surface;
    /** Откуда берутся картинки. */
    public int source = SOURCE_LOCAL;
    /** Общие файлы картинок; для сетевых источников не используются. */
    public byte[] files = NO_FILES;
    /** Массив, для которого уже посчитан filesKey. */
    private byte[] keyFiles;
    /**
     * The cache is checked by array identity, so a new key needs a new array to be assigned to
     * files; changing bytes inside the same array keeps the old key.
     */
    private String filesKey;

    /**
     * All four paths are stored, but only the one chosen by source is read by getSourcePath and
     * getOriginKey.
     */
    public String localPath = "";
    public String yandexUrl = "";
    public String folderPath = "";
    public String imageUrl = "";
    /**
     * readSettings raises stored values below 1 to 1.
     */
    public int interval = 10;

    /**
     * The unit depends on sizeInPixels; the block getters divide by 16 when it is set, e.g. width
     * 24 in pixels is 1.5 blocks.
     */
    public float width = 1F;
    public float height = 1F;
    public boolean sizeInPixels;

    /** Смещение полотна. */
    public float offsetX;
    public float offsetY;
    public boolean offsetInPixels;

    /** Поле между краем полотна и картинкой. */
    public float padding;
    /**
     * readSettings assumes pixels when PadPx is missing.
     */
    public boolean paddingInPixels = true;

    /** >0 увеличивает картинку относительно её вписанного размера; <0 показывает поле вокруг. */
    public float zoom;
    public boolean zoomInPixels = true;

    /** Смещение самой картинки внутри холста после масштаба. */
    public float imageX;
    public float imageY;
    public boolean imageInPixels = true;

    public String title = "";
    public String description = "";
    public UUID owner;
    public String ownerName = "";
    /** Игрок, подписавший картину. */
    public UUID signer;
    public String signerName = "";
    /** Картина для взрослых. */
    public boolean nsfw;

    public int fitMode = FIT_COVER;
    public int glowPart = GLOW_PICTURE;
    /**
     * Also the value used when the PPB key is absent.
     */
    public int pixelsPerBlock = 128;
    /** Чёткие пиксели без сглаживания. */
    public boolean sharpPixels = true;
    /** Приводить цвета к палитре карт. */
    public boolean mapPalette;
    public int colors = MAX_COLORS;
    /** 0 — без дизеринга, 100 — наибольшая сила. */
    public int dither = MAX_DITHER;
    public int ditherMode = DITHER_DIFFUSION;
    public int mode = MODE_REALISTIC;
    /** Ширина багета в пикселях. */
    public int moldingWidth = DEFAULT_MOLDING;
    /** Состояние рендера на клиенте; не сохраняется. */
    public Object clientRenderState;

    /**
     * Masking with & 3 keeps the two low bits, so any int maps into 0..3, e.g. -1 becomes 3 and 5
     * becomes 1.
     */
    public int getRotation() {
        return rotation & 3;
    }

    /** Зерно смены кадров из координат картины. */
    public long getSlideSeed() {
        // Multiplies each coordinate by its own fixed factor in long arithmetic and XORs the
        // three, so the same position always yields the same seed.
        return ((long) x * 73856093L) ^ ((long) y * 19349663L) ^ ((long) z * 83492791L);
    }

    /** Ключ источника: по общим файлам, если они есть, иначе по выбранному пути. */
    public String getSourceKey() {
        // Network sources never use shared files, so they fall through to the origin key, which is
        // null when the chosen path is blank.
        if (!hasSharedFiles()) {
            return getOriginKey();
        }
        if (keyFiles != files) {
            // Built on first use and reused for as long as the same array stays in files.
            filesKey = "shared:" + SharedImage.hex(files);
            keyFiles = files;
        }
        return filesKey;
    }

    /** Ключ по выбранному источнику и его пути. */
    public String getOriginKey() {
        return makeSourceKey(source, localPath, yandexUrl, folderPath, imageUrl);
    }

    public boolean hasSharedFiles() {
        return !isNetworkSource() && files.length > 0;
    }

    public boolean isNetworkSource() {
        return source == SOURCE_YANDEX || source == SOURCE_URL;
    }

    /** Пустой путь даёт null. */
    public static String makeSourceKey(int source, String localPath, String yandexUrl, String folderPath, String imageUrl) {
        // Trims the chosen path, so a path of only spaces also gives null; e.g. SOURCE_FOLDER with
        // " pics " gives "folder:pics".
        return switch (source) {
            case SOURCE_YANDEX -> yandexUrl.trim().isEmpty() ? null : "yandex:" + yandexUrl.trim();
            case SOURCE_FOLDER -> folderPath.trim().isEmpty() ? null : "folder:" + folderPath.trim();
            case SOURCE_URL -> imageUrl.trim().isEmpty() ? null : "url:" + imageUrl.trim();
            default -> localPath.trim().isEmpty() ? null : "local:" + localPath.trim();
        };
    }

    /**
     * Returns the raw string without trimming, unlike makeSourceKey.
     */
    public String getSourcePath() {
        return switch (source) {
            case SOURCE_YANDEX -> yandexUrl;
            case SOURCE_FOLDER -> folderPath;
            case SOURCE_URL -> imageUrl;
            default -> localPath;
        };
    }

    public float getWidthBlocks() {
        return sizeInPixels ? width / 16F : width;
    }

    public float getHeightBlocks() {
        return sizeInPixels ? height / 16F : height;
    }

    public float getOffsetXBlocks() {
        return offsetInPixels ? offsetX / 16F : offsetX;
    }

    public float getOffsetYBlocks() {
        return offsetInPixels ? offsetY / 16F : offsetY;
    }

    /** Поле не больше того, что оставляет хотя бы пиксель под картинку. */
    public float getPaddingBlocks() {
        // Limits padding to half of the short side minus one pixel. For a 1×0.5 block picture with
        // 8 px padding: 0.5 blocks is capped to (0.5 − 0.0625)/2 = 0.21875, leaving one pixel for
        // the image; negative padding becomes 0.
        return Math.max(0F, Math.min(paddingInPixels ? padding / 16F : padding, (Math.min(getWidthBlocks(), getHeightBlocks()) - PIXEL) / 2F));
    }

    public float getImageXBlocks() {
        return imageInPixels ? imageX / 16F : imageX;
    }

    public float getImageYBlocks() {
        return imageInPixels ? imageY / 16F : imageY;
    }

    public float getZoomBlocks() {
        // Only a lower bound: shrinking can leave at most one pixel of image inside the padded
        // area. For a 1×1 picture with no padding the floor is (0.0625 − 1)/2 = −0.46875, so zoom
        // −16 px (−1 block) becomes −0.46875.
        return Math.max(zoomInPixels ? zoom / 16F : zoom, (PIXEL - (Math.min(getWidthBlocks(), getHeightBlocks()) - 2F * getPaddingBlocks())) / 2F);
    }

    /** Чем крупнее картина, тем дальше её можно редактировать. */
    public double editReach() {
        double w = getWidthBlocks();
        double h = getHeightBlocks();
        double d = getDepth();
        // Adds half of the 3D diagonal to the fixed margin, e.g. 2×2 blocks with molding depth
        // 0.125: sqrt(8.015625)/2 ≈ 1.416, giving about 11.416.
        return EDIT_DISTANCE + Math.sqrt(w * w + h * h + d * d) / 2.0;
    }

    /** Толщина картины в блоках. */
    public float getDepth() {
        // A molding is two pixels deep; the frameless, canvasless decal is half a pixel; every
        // other look is one pixel.
        if (getFrameShape() == FRAME_MOLDING) {
            return 0.125F;
        }
        return getCanvasKind() == CANVAS_NONE && getFrameShape() == FRAME_NONE ? 0.03125F : PIXEL;
    }

    public float getMoldingBlocks() {
        return moldingWidth / 16F;
    }

    public int getFrameShape() {
        return frameShapeOf(mode);
    }

    public int getCanvasKind() {
        return canvasKindOf(mode);
    }

    public boolean glowsFrame() {
        return glowPart != GLOW_PICTURE;
    }

    public boolean glowsPicture() {
        return glowPart != GLOW_FRAME;
    }

    public boolean usesBorder() {
        return getFrameShape() != FRAME_NONE;
    }

    /**
     * True only for a block canvas; CANVAS_PICTURE does not count.
     */
    public boolean usesCanvas() {
        return getCanvasKind() == CANVAS_BLOCK;
    }

    /**
     * An unowned picture can be edited by anyone; an owned one only by its owner.
     */
    public boolean mayEdit(UUID player) {
        return owner == null || owner.equals(player);
    }

    public boolean isLocked() {
        return owner != null;
    }

    public boolean isSigned() {
        return signer != null;
    }

    /** Переносит с сервера файлы и права; файлы остаются, только если источник не менялся. */
    public void keepServerFields(String originKey, byte[] files, UUID owner, String ownerName, UUID signer, String signerName, UUID fallbackSigner, String fallbackSignerName) {
        // Shared files are kept only when the server's origin key matches the current source; any
        // other case, including a null key, resets them to NO_FILES.
        this.files = originKey != null && originKey.equals(getOriginKey()) ? files : NO_FILES;
        // If a signature existed locally but the server has neither signer nor owner, the fallback
        // identity becomes the signer. If the server sends an owner but no signer, the signature
        // is cleared.
        boolean keepSigner = this.signer != null;
        this.signer = signer;
        this.signerName = signerName;
        if (keepSigner && signer == null && owner == null) {
            this.signer = fallbackSigner;
            this.signerName = fallbackSignerName;
        }
        // The local lock state decides: unowned stays unowned whatever the server sends, and owned
        // takes the server owner or, when that is null, the fallback identity.
        boolean keepOwner = this.owner != null;
        this.owner = owner;
        this.ownerName = ownerName;
        if (keepOwner && owner == null) {
            this.owner = fallbackSigner;
            this.ownerName = fallbackSignerName;
        } else if (!keepOwner) {
            this.owner = null;
            this.ownerName = "";
        }
    }

    public void writePlacement(Tag tag) {
        tag.putInt("FX", x);
        tag.putInt("FY", y);
        tag.putInt("FZ", z);
        // Rotation is written masked to 0..3; readPlacement reads every value back without
        // clamping.
        tag.putInt("Facing", getFacing());
        tag.putInt("Rot", getRotation());
        tag.putFloat("Surface", surface);
    }

    public int getFacing() {
        return facing;
    }

    public void readPlacement(Tag tag) {
        x = tag.getInt("FX");
        y = tag.getInt("FY");
        z = tag.getInt("FZ");
        facing = tag.getInt("Facing");
        rotation = tag.getInt("Rot");
        surface = tag.getFloat("Surface");
    }

    /**
     * Booleans are stored as 0/1 ints, and optional keys are written only when they differ from
     * their defaults. readSettings uses contains to tell older data apart.
     */
    public void writeSettings(Tag tag) {
        tag.putInt("Src", source);
        tag.putString("Local", localPath);
        tag.putString("Url", yandexUrl);
        tag.putString("Folder", folderPath);
        tag.putString("ImageUrl", imageUrl);
        tag.putInt("Interval", interval);
        tag.putFloat("W", width);
        tag.putFloat("H", height);
        tag.putInt("SizePx", sizeInPixels ? 1 : 0);
        tag.putFloat("OX", offsetX);
        tag.putFloat("OY", offsetY);
        tag.putInt("PosPx", offsetInPixels ? 1 : 0);
        tag.putFloat("Pad", padding);
        tag.putInt("PadPx", paddingInPixels ? 1 : 0);
        tag.putFloat("Zoom", zoom);
        tag.putInt("ZoomPx", zoomInPixels ? 1 : 0);
        tag.putFloat("IX", imageX);
        tag.putFloat("IY", imageY);
        tag.putInt("ImagePx", imageInPixels ? 1 : 0);
        if (!title.isEmpty()) {
            tag.putString("Title", title);
        }
        if (!description.isEmpty()) {
            tag.putString("Desc", description);
        }
        if (owner != null) {
            tag.putUuid("Owner", owner);
            tag.putString("OwnerName", ownerName);
        }
        if (signer != null) {
            tag.putUuid("Signer", signer);
            tag.putString("SignerName", signerName);
        }
        if (nsfw) {
            tag.putInt("Nsfw", 1);
        }
        tag.putInt("Fit", fitMode);
        if (glowPart != GLOW_PICTURE) {
            tag.putInt("GlowPart", glowPart);
        }
        tag.putInt("PPB", pixelsPerBlock);
        tag.putInt("Sharp", sharpPixels ? 1 : 0);
        tag.putInt("MapPalette", mapPalette ? 1 : 0);
        tag.putInt("Colors", colors);
        tag.putInt("Dither", dither);
        tag.putInt("DitherMode", ditherMode);
        tag.putInt("Mode", mode);
        tag.putInt("Molding", moldingWidth);
        if (files.length > 0) {
            tag.putByteArray("Files", files);
        }
    }

    public void readSettings(Tag tag) {
        // Size must be read before offsets, because the offset bounds call getWidthBlocks and
        // getHeightBlocks on the values just loaded.
        source = tag.getInt("Src");
        localPath = tag.getString("Local");
        yandexUrl = tag.getString("Url");
        folderPath = tag.getString("Folder");
        imageUrl = tag.getString("ImageUrl");
        interval = Math.max(1, tag.getInt("Interval"));
        sizeInPixels = tag.getInt("SizePx") != 0;
        float sizeUnit = sizeInPixels ? 16F : 1F;
        float loadedWidth = tag.contains("W") ? tag.getFloat("W") : 1F;
        float loadedHeight = tag.contains("H") ? tag.getFloat("H") : 1F;
        // The negated test also catches NaN. A bad width takes a positive height, or else one
        // block in the current unit; a bad height then copies the width, e.g. W=0, H=3 gives 3×3.
        if (!(loadedWidth > 0F)) {
            loadedWidth = loadedHeight > 0F ? loadedHeight : sizeUnit;
        }
        if (!(loadedHeight > 0F)) {
            loadedHeight = loadedWidth;
        }
        width = clamp(loadedWidth, MIN_SIZE_BLOCKS * sizeUnit, MAX_SIZE_BLOCKS * sizeUnit);
        height = clamp(loadedHeight, MIN_SIZE_BLOCKS * sizeUnit, MAX_SIZE_BLOCKS * sizeUnit);
        offsetInPixels = tag.getInt("PosPx") != 0;
        float offsetUnit = offsetInPixels ? 16F : 1F;
        // These bounds keep the span from offset to offset plus size overlapping 0..1 by at least
        // a pixel. For a 2-block width in pixels, offsetX stays within −31..15.
        float minOffsetX = (MIN_SIZE_BLOCKS - getWidthBlocks()) * offsetUnit;
        float maxOffsetX = (1F - PIXEL) * offsetUnit;
        float minOffsetY = (MIN_SIZE_BLOCKS - getHeightBlocks()) * offsetUnit;
        float maxOffsetY = (1F - PIXEL) * offsetUnit;
        offsetX = clamp(tag.getFloat("OX"), minOffsetX, maxOffsetX);
        offsetY = clamp(tag.getFloat("OY"), minOffsetY, maxOffsetY);
        paddingInPixels = !tag.contains("PadPx") || tag.getInt("PadPx") != 0;
        float legacyPadding = tag.getFloat("Pad");
        // Older data has no Zoom key and stored shrinking as negative padding: Pad −4 becomes zoom
        // 4 and padding 0.
        if (tag.contains("Zoom")) {
            zoomInPixels = tag.getInt("ZoomPx") != 0;
            zoom = tag.getFloat("Zoom");
        } else {
            zoomInPixels = paddingInPixels;
            zoom = Math.max(0F, -legacyPadding);
        }
        // Padding and zoom are each limited to 32 blocks (512 px); image offsets to 64 blocks
        // (1024 px).
        padding = clamp(legacyPadding, 0F, MAX_SIZE_BLOCKS / 2F * (paddingInPixels ? 16F : 1F));
        float zoomLimit = MAX_SIZE_BLOCKS / 2F * (zoomInPixels ? 16F : 1F);
        zoom = clamp(zoom, -zoomLimit, zoomLimit);
        imageInPixels = !tag.contains("ImagePx") || tag.getInt("ImagePx") != 0;
        float imageLimit = MAX_SIZE_BLOCKS * (imageInPixels ? 16F : 1F);
        imageX = clamp(tag.getFloat("IX"), -imageLimit, imageLimit);
        imageY = clamp(tag.getFloat("IY"), -imageLimit, imageLimit);
        // The title is kept to one line, while the description keeps its newlines, which wrap
        // splits on.
        title = tag.getString("Title").replace("\r", "").replace("\n", " ");
        description = tag.getString("Desc").replace("\r", "");
        owner = tag.getUuid("Owner");
        ownerName = tag.getString("OwnerName");
        signer = tag.getUuid("Signer");
        signerName = tag.getString("SignerName");
        nsfw = tag.getInt("Nsfw") != 0;
        fitMode = tag.contains("Fit") ? tag.getInt("Fit") : FIT_COVER;
        glowPart = range(tag.getInt("GlowPart"), GLOW_PICTURE, GLOW_ALL);
        pixelsPerBlock = tag.contains("PPB") ? range(tag.getInt("PPB"), MIN_PPB, MAX_PPB) : 128;
        // The Colors key marks the newer format. Otherwise a legacy Style, defaulting to soft
        // dither, is expanded: Style 3 gives sharp pixels, map palette, 25 colours and dither 45,
        // while Style 0 gives smooth, unpaletted output.
        if (tag.contains("Colors")) {
            sharpPixels = !tag.contains("Sharp") || tag.getInt("Sharp") != 0;
            mapPalette = tag.getInt("MapPalette") != 0;
            colors = range(tag.getInt("Colors"), MIN_COLORS, MAX_COLORS);
            dither = range(tag.getInt("Dither"), 0, MAX_DITHER);
        } else {
            int legacyStyle = tag.contains("Style") ? tag.getInt("Style") : STYLE_MAP_SOFT_DITHER;
            sharpPixels = legacyStyle != STYLE_ORIGINAL;
            mapPalette = legacyStyle != STYLE_ORIGINAL;
            colors = MAX_COLORS;
            dither = legacyDither(legacyStyle);
        }
        ditherMode = range(tag.getInt("DitherMode"), DITHER_DIFFUSION, DITHER_ORDERED);
        // Номер вне таблицы прижимается к ближайшему допустимому.
        mode = range(tag.getInt("Mode"), MODE_PANEL, LOOK_COUNT - 1);
        moldingWidth = tag.contains("Molding") ? range(tag.getInt("Molding"), 1, MAX_MOLDING) : DEFAULT_MOLDING;
        files = tag.getByteArray("Files");
    }

    /** Разбивает текст на строки не длиннее line; слишком длинные слова режутся на куски. */
    public static List<String> wrap(String text, int line) {
        // line must be at least 1. Blank paragraphs add nothing. For example, wrap("hello
        // wonderful world", 6) gives hello, wonder, ful, world.
        List<String> out = new ArrayList<>();
        for (String paragraph : text.split("\n")) {
            StringBuilder buffer = new StringBuilder();
            for (String word : paragraph.trim().split(" +")) {
                // A word longer than line first flushes the buffer, then emits full line-length
                // chunks, and the remainder continues as a normal word.
                for (; word.length() > line; word = word.substring(line)) {
                    if (buffer.length() > 0) {
                        out.add(buffer.toString());
                        buffer.setLength(0);
                    }
                    out.add(word.substring(0, line));
                }
                // Counts the separating space before deciding whether the word still fits on the
                // current line.
                if (buffer.length() > 0 && buffer.length() + 1 + word.length() > line) {
                    out.add(buffer.toString());
                    buffer.setLength(0);
                }
                if (buffer.length() > 0) {
                    buffer.append(' ');
                }
                buffer.append(word);
            }
            if (buffer.length() > 0) {
                out.add(buffer.toString());
            }
        }
        return out;
    }

    /**
     * A null, empty or malformed string gives null instead of an exception.
     */
    public static UUID parseUuid(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return UUID.fromString(text);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * When min exceeds max, the result is min.
     */
    private static int range(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Хранилище значений для чтения и записи настроек, общее для блока и предмета.
     */
    public interface Tag {
        /**
         * readSettings relies on contains to tell an absent key from a stored zero before it
         * applies a default.
         */
        boolean contains(String key);

        int getInt(String key);

        float getFloat(String key);

        String getString(String key);

        byte[] getByteArray(String key);

        UUID getUuid(String key);

        void putInt(String key, int value);

        void putFloat(String key, float value);

        void putString(String key, String value);

        void putByteArray(String key, byte[] value);

        void putUuid(String key, UUID value);
    }
}
