package com.quavoro.minepapers.client;

import com.quavoro.minepapers.picture.MapTag;
import com.quavoro.minepapers.picture.Numbers;
import com.quavoro.minepapers.picture.PictureConfig;
import com.quavoro.minepapers.picture.PictureSettings;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The picture frame editor's model: field texts, unit toggles, the status line, clipboard
 * copy/paste and saving into the tile. GUI-library-agnostic — the screen supplies its text
 * boxes and translations through the abstract accessors.
 */
public abstract class FrameEditor {

    public static final int TAB_SOURCE = 0;
    public static final int TAB_SIZE = 1;
    public static final int TAB_STYLE = 2;
    public static final int TAB_FRAME = 3;
    public static final int TAB_INFO = 4;
    public static final int TAB_COUNT = 5;

    public static final int F_PATH = 0;       // local file in the pictures folder
    public static final int F_URL = 1;        // Yandex Disk / Google Drive link
    public static final int F_FOLDER = 2;     // folder of slides
    public static final int F_IMAGE = 3;      // direct image URL
    public static final int F_INTERVAL = 4;
    public static final int F_WIDTH = 5;
    public static final int F_HEIGHT = 6;
    public static final int F_OFF_X = 7;
    public static final int F_OFF_Y = 8;
    public static final int F_PAD = 9;
    public static final int F_ZOOM = 10;
    public static final int F_IMAGE_X = 11;
    public static final int F_IMAGE_Y = 12;
    public static final int F_MOLDING = 13;
    public static final int F_TITLE = 14;
    public static final int F_DESC = 15;
    public static final int FIELD_COUNT = 16;

    /** Field → the tab it is shown on. */
    private static final int[] FIELD_TAB = {
            TAB_SOURCE, TAB_SOURCE, TAB_SOURCE, TAB_SOURCE, TAB_SOURCE,
            TAB_SIZE, TAB_SIZE, TAB_SIZE, TAB_SIZE, TAB_SIZE, TAB_SIZE, TAB_SIZE, TAB_SIZE,
            TAB_FRAME, TAB_INFO, TAB_INFO
    };

    /**
     * Static, so every editor opened later starts on the tab that was last selected, for any
     * panel.
     */
    private static int lastTab = TAB_SOURCE;

    public int tab = lastTab;

    /** The canvas this editor works with, fixed for its whole life. */
    public final PictureSettings tile;
    public final int target;
    public final UUID me;
    public final String myName;
    /** The game version; written into copied recipes and used to translate pasted item ids. */
    private final String gameVersion;

    public final boolean readOnly;

    public int source;
    public int fitMode;
    public int frameShape;
    public int canvasKind;
    public int glowPart;
    public boolean sharp;
    public boolean mapPalette;
    public int colors;

    /** Dither strength (0..100) and the dithering algorithm. */
    public int dither;
    public int ditherMode;
    public int ppb;
    public boolean sizePx;
    public boolean posPx;
    public boolean padPx;
    public boolean zoomPx;
    public boolean imagePx;

    public boolean locked;
    public boolean sign;
    public boolean nsfw;

    /** Set when the status line reports an error. */
    public boolean statusError;

    protected FrameEditor(PictureSettings tile, int target, UUID me, String myName,
                          String gameVersion) {
        this.tile = tile;
        this.target = target;
        this.me = me;
        this.myName = myName;
        this.gameVersion = gameVersion;
        this.readOnly = !tile.mayEdit(me);
        this.source = tile.source;
        this.fitMode = tile.fitMode;
        this.glowPart = tile.glowPart;
        this.sharp = tile.sharpPixels;
        this.mapPalette = tile.mapPalette;
        this.colors = tile.colors;
        this.dither = tile.dither;
        this.ditherMode = tile.ditherMode;
        this.ppb = tile.pixelsPerBlock;
        this.frameShape = tile.getFrameShape();
        this.canvasKind = tile.getCanvasKind();
        this.sizePx = tile.sizeInPixels;
        this.posPx = tile.offsetInPixels;
        this.padPx = tile.paddingInPixels;
        this.zoomPx = tile.zoomInPixels;
        this.imagePx = tile.imageInPixels;
        this.locked = tile.isLocked();
        this.nsfw = tile.nsfw;
    }

    // --- the screen provides text boxes and their labels; the editor is their model ---

    protected abstract String text(int field);

    protected abstract void setText(int field, String text);

    protected abstract String tr(String key, Object... args);

    protected abstract int count();

    protected abstract PictureConfig.Item material(int slot);

    protected abstract boolean itemExists(String itemId);

    protected abstract long worldTime();

    // --- filling the form ---

    /** The text a field starts with, taken from the tile. */
    public String initialText(int field) {
        // Any field not listed, including F_DESC, gets the description.
        return switch (field) {
            case F_PATH -> tile.localPath;
            case F_URL -> tile.yandexUrl;
            case F_FOLDER -> tile.folderPath;
            case F_IMAGE -> tile.imageUrl;
            case F_INTERVAL -> String.valueOf(tile.interval);
            case F_WIDTH -> Numbers.fmt(tile.width);
            case F_HEIGHT -> Numbers.fmt(tile.height);
            case F_OFF_X -> Numbers.fmt(tile.offsetX);
            case F_OFF_Y -> Numbers.fmt(tile.offsetY);
            case F_PAD -> Numbers.fmt(tile.padding);
            case F_ZOOM -> Numbers.fmt(tile.zoom);
            case F_IMAGE_X -> Numbers.fmt(tile.imageX);
            case F_IMAGE_Y -> Numbers.fmt(tile.imageY);
            // Shape 2 is the molding frame. Other shapes start with "0" so the box does not switch
            // the frame.
            case F_MOLDING -> tile.getFrameShape() == PictureSettings.FRAME_MOLDING
                    ? String.valueOf(tile.moldingWidth) : "0";
            case F_TITLE -> tile.title;
            default -> tile.description;
        };
    }

    // --- field metadata ---

    /** The Numbers field backing a numeric box, or null for free-text boxes. */
    public static Numbers.Field number(int field) {
        return switch (field) {
            case F_INTERVAL -> Numbers.INTERVAL;
            case F_WIDTH, F_HEIGHT -> Numbers.SIZE;
            case F_OFF_X, F_OFF_Y -> Numbers.OFFSET;
            case F_PAD -> Numbers.PADDING;
            case F_ZOOM -> Numbers.ZOOM;
            case F_IMAGE_X, F_IMAGE_Y -> Numbers.IMAGE;
            case F_MOLDING -> Numbers.MOLDING;
            default -> null;
        };
    }

    public static String fieldArrows(int field) {
        return switch (field) {
            case F_WIDTH -> "↔";
            case F_HEIGHT -> "↕";
            case F_OFF_X, F_IMAGE_X -> "◀ ▶";
            case F_OFF_Y, F_IMAGE_Y -> "▲ ▼";
            case F_PAD -> "▶ ◀";
            case F_ZOOM -> "◀ ▶";
            default -> null;
        };
    }

    /** The size card's row labels, top to bottom. */
    public static final String[] SIZE_ROW_LABELS = {
            "minepapers.gui.size", "minepapers.gui.offset", "minepapers.gui.padding",
            "minepapers.gui.zoom", "minepapers.gui.image"
    };

    public static int fieldTab(int field) {
        // Indexed directly by field, so the table must keep FIELD_COUNT entries in field order.
        // TAB_STYLE has no text boxes.
        return FIELD_TAB[field];
    }

    public static int pathField(int source) {
        return switch (source) {
            case PictureSettings.SOURCE_YANDEX -> F_URL;
            case PictureSettings.SOURCE_FOLDER -> F_FOLDER;
            case PictureSettings.SOURCE_URL -> F_IMAGE;
            default -> F_PATH; // local file
        };
    }

    public boolean fieldShown(int field) {
        // A read-only editor shows no boxes at all, whatever the tab.
        if (readOnly) return false;
        if (FIELD_TAB[field] != tab) return false;
        // Fields after F_IMAGE always show on their tab. Of the four path boxes (fields 0 to 3),
        // only the one matching the current source shows, so they must stay in that order.
        return field > F_IMAGE || field == pathField(source);
    }

    public void selectTab(int newTab) {
        lastTab = newTab;
        tab = newTab;
    }

    // --- number boxes: stepping, unit conversion ---

    /** Arrow stepping on a numeric box: 1 unit, or 16 when the field is in pixels. */
    public void step(int field, int dir) {
        boolean px = switch (field) {
            case F_WIDTH, F_HEIGHT -> sizePx;
            case F_PAD -> padPx;
            case F_ZOOM -> zoomPx;
            case F_IMAGE_X, F_IMAGE_Y -> imagePx;
            default -> false;
        };
        // Only valid for numeric boxes, because number() is null for free-text fields. The pixel
        // flags here cover size, padding, zoom and image; every other field steps by 1.
        setText(field, number(field).step(text(field), dir, px ? 16.0f : 1.0f));
        // Stepping the molding width can change the frame shape, just as typing into it does.
        if (field == F_MOLDING) moldingChanged();
    }

    /** A field's text as one trimmed line. */
    public String line(int field) {
        return text(field).replace("\r", "").replace("\n", "").trim();
    }

    public void toggleSizePx() {
        sizePx = !sizePx;
        convert(F_WIDTH, sizePx);
        convert(F_HEIGHT, sizePx);
    }

    public void togglePosPx() {
        posPx = !posPx;
        convert(F_OFF_X, posPx);
        convert(F_OFF_Y, posPx);
    }

    public void togglePadPx() {
        padPx = !padPx;
        convert(F_PAD, padPx);
    }

    public void toggleZoomPx() {
        zoomPx = !zoomPx;
        convert(F_ZOOM, zoomPx);
    }

    public void toggleImagePx() {
        imagePx = !imagePx;
        convert(F_IMAGE_X, imagePx);
        convert(F_IMAGE_Y, imagePx);
    }

    /** Converts a field between blocks and pixels (16 px per block). */
    private void convert(int field, boolean toPixels) {
        // Unparsable text is left as it is, yet the caller has already flipped the unit flag.
        // Example: 2 blocks becomes 32 px, and 40 px becomes 2.5 blocks.
        Float v = Numbers.parse(text(field));
        if (v == null) return;
        setText(field, Numbers.fmt(toPixels ? v * 16.0f : v / 16.0f));
    }

    // --- the look: typed fields, with a combined key ---

    /** The combined look key for the chosen frame shape and canvas kind. */
    public int look() {
        return PictureSettings.look(frameShape, canvasKind);
    }

    /** Picks a frame shape and clears the molding width. */
    public void chooseFrame(int shape) {
        frameShape = shape;
        setText(F_MOLDING, "0");
    }

    public void chooseCanvas(int canvas) {
        canvasKind = canvas;
    }

    /** A positive molding width switches to the molding frame (2); zero switches it back to 0. */
    public void moldingChanged() {
        int width = moldingWidth();
        // Only the molding frame (2) is switched back to 0. Other shapes survive a zero width.
        if (width > 0) frameShape = PictureSettings.FRAME_MOLDING;
        else if (frameShape == PictureSettings.FRAME_MOLDING) frameShape = PictureSettings.FRAME_NONE;
    }

    public int moldingWidth() {
        Float width = Numbers.parse(text(F_MOLDING));
        return width == null ? 0 : Math.round(width);
    }

    /** Is the given frame material consulted by the renderer at all? */
    public boolean materialUsed(int slot) {
        // Slot 0 is the frame and slot 1 the canvas, used only for canvas kind 1.
        if (slot == 0) return frameShape != PictureSettings.FRAME_NONE;   // frame slot
        if (slot == 1) return canvasKind == PictureSettings.CANVAS_BLOCK;   // canvas slot
        return true; // other slots are always used
    }

    // --- status ---

    private boolean hasUnusedMaterials() {
        for (int slot = 0; slot < PictureConfig.MATERIALS.length; slot++) {
            if (material(slot) != null && !materialUsed(slot)) return true;
        }
        return false;
    }

    /** The lock's owner: the stored owner, else this player; null when unlocked. */
    public UUID lockOwner() {
        if (!locked) return null;
        // A panel being locked in this editor has no stored owner yet, so this player is reported.
        return tile.owner != null ? tile.owner : me;
    }

    public String lockOwnerName() {
        if (!locked) return "";
        return tile.owner != null ? tile.ownerName : myName;
    }

    public UUID signer() {
        if (tile.signer != null) return tile.signer; // an existing signature is kept
        return sign ? me : null;
    }

    public String signerName() {
        // Falls back to this player's name even when not signing. Check signer() for null first.
        return tile.signer != null ? tile.signerName : myName;
    }

    /** Signing is offered on an editable, unlocked, unsigned single panel. */
    public boolean canSign() {
        // Multi-panel canvases (count() above 1) are never offered signing.
        return !readOnly && !tile.isSigned() && !sign && !locked && count() == 1;
    }

    /** The cache key of the source the form currently points at; null while it is unusable. */
    public String currentKey() {
        return PictureSettings.makeSourceKey(source, line(F_PATH), line(F_URL),
                line(F_FOLDER), line(F_IMAGE));
    }

    /** The key used for the status: the tile's shared source key when the form still points at
     *  its origin and it has shared files, else the current key. */
    public String shownKey() {
        String key = currentKey();
        if (key != null && key.equals(tile.getOriginKey()) && tile.hasSharedFiles()) {
            return tile.getSourceKey();
        }
        return key;
    }

    /** Steps through the local picture entries, cyclically. */
    public void cycleLocal(int dir) {
        List<String> entries = PictureManager.listLocalEntries();
        if (entries.isEmpty()) return;
        int at = entries.indexOf(line(F_PATH));
        // A path that is not in the list starts at the first entry going forward or the last going
        // back. Adding size keeps the index non-negative: with 3 entries, at 0 and dir -1, (0 - 1
        // + 3) % 3 = 2. This only holds while |dir| is at most the list size.
        int next = at < 0 ? (dir > 0 ? 0 : entries.size() - 1)
                : (at + dir + entries.size()) % entries.size();
        setText(F_PATH, entries.get(next));
    }

    /** Moves a pasted path into the box of its detected source when that is not the focused
     *  box. Returns the box that received the text, or −1. */
    public int pastePath(int focused, String text) {
        // Returns -1 when the detected box is already focused, so the caller can paste into it
        // normally.
        String line = text.replace("\r", "").replace("\n", "").trim();
        int src = detectSource(line);
        if (src >= 0 && pathField(src) != focused) {
            source = src;
            setText(pathField(src), line);
            return pathField(src);
        }
        return -1;
    }

    /** Classifies a pasted line into a source, or −1 when it fits none. */
    static int detectSource(String line) {
        if (line.isEmpty()) return -1;
        String lower = line.toLowerCase(Locale.ROOT);
        // Share links are tested before the generic http(s) check because they are http(s) URLs
        // too and would otherwise become a direct image.
        if (PictureManager.isYandexLink(line) || PictureManager.googleDriveId(line) != null) {
            return PictureSettings.SOURCE_YANDEX;
        }
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return PictureSettings.SOURCE_URL;
        }
        // Absolute and UNC paths are taken as a folder source.
        String unquoted = line.length() >= 2 && line.startsWith("\"") && line.endsWith("\"")
                ? line.substring(1, line.length() - 1) : line;
        if (unquoted.matches("^[A-Za-z]:[\\\\/].*") || unquoted.startsWith("\\\\")
                || unquoted.startsWith("/")) {
            return PictureSettings.SOURCE_FOLDER;
        }
        // A relative name counts as a local file only if it already exists in the pictures folder,
        // which means a disk check on every paste.
        if (new File(ClientHost.get().picturesDir(), unquoted).exists()) {
            return PictureSettings.SOURCE_LOCAL;
        }
        return -1;
    }

    public void reload() {
        String key = currentKey();
        if (key == null) return;
        PictureManager.reload(key);
        PictureManager.get(key);
        // The shared copy and the ImageSync offer are refreshed only while the form still points
        // at the tile's origin source.
        if (key.equals(tile.getOriginKey())) {
            if (tile.hasSharedFiles()) PictureManager.reload(tile.getSourceKey());
            ImageSync.offer(target, tile);
        }
    }

    /** The line under the form: what the panel is doing right now, or what is wrong. */
    public String statusText() {
        // Reset on every call, so the flag describes only the line returned last.
        statusError = false;
        String key = currentKey();
        if (key == null) return tr("minepapers.gui.status.none");
        // A running prepare or upload job for this key takes priority over the source's own state.
        // progress[0] == 1 means preparing, and the other two entries are the translation
        // arguments.
        int[] progress = ImageSync.jobStatus(key);
        if (progress != null) {
            return tr(progress[0] == ImageSync.STAGE_PREPARING ? "minepapers.gui.status.preparing"
                    : "minepapers.gui.status.uploading", progress[1], progress[2]);
        }
        String shown = shownKey();
        PictureManager.Source src = PictureManager.peek(shown);
        if (src == null) return tr("minepapers.gui.status.unknown");
        if (src.isLoading()) return tr("minepapers.gui.status.loading");
        if (src.getErrorKey() != null || src.getErrorDetail() != null) {
            statusError = true;
            String detail = src.getErrorKey() != null ? tr(src.getErrorKey()) : src.getErrorDetail();
            return tr("minepapers.gui.status.error", detail);
        }
        // Keys from a tile's shared files start with "shared:".
        return tr(shown.startsWith("shared:") ? "minepapers.gui.status.shared"
                : "minepapers.gui.status.count", src.count());
    }

    // --- recipe and clipboard ---

    /** The form as a picture config, for copying to the clipboard. */
    public PictureConfig copyConfig() {
        PictureConfig config = new PictureConfig();
        config.minecraft = gameVersion;
        // Title and description are only trimmed, not flattened, so line breaks inside them are
        // kept.
        config.title = text(F_TITLE).trim();
        config.description = text(F_DESC).trim();
        config.nsfw = nsfw;
        config.source = source;
        config.path = line(pathField(source));
        Float interval = Numbers.parse(text(F_INTERVAL));
        // An unparsable interval is left out of the recipe instead of being written as a default.
        if (interval != null) config.interval = Math.round(interval);
        config.width = Numbers.parse(text(F_WIDTH));
        config.height = Numbers.parse(text(F_HEIGHT));
        config.sizePixels = sizePx;
        config.offsetRight = Numbers.parse(text(F_OFF_X));
        config.offsetUp = Numbers.parse(text(F_OFF_Y));
        config.offsetPixels = posPx;
        config.padding = Numbers.parse(text(F_PAD));
        config.paddingPixels = padPx;
        config.zoom = Numbers.parse(text(F_ZOOM));
        config.zoomPixels = zoomPx;
        config.imageRight = Numbers.parse(text(F_IMAGE_X));
        config.imageUp = Numbers.parse(text(F_IMAGE_Y));
        config.imagePixels = imagePx;
        config.fit = fitMode;
        config.glowPart = glowPart;
        // The look is written both as the combined classic key and as separate frame and canvas
        // values. When pasting, the separate values override the combined one.
        config.look = PictureSettings.classicLook(look());
        config.frame = frameShape;
        if (frameShape == PictureSettings.FRAME_MOLDING) config.moldingWidth = moldingWidth();
        config.canvas = canvasKind;
        config.sharpPixels = sharp;
        config.mapPalette = mapPalette;
        config.colors = colors;
        config.dither = dither;
        config.ditherMode = ditherMode;
        // The legacy style is written next to the new fields. When pasting, those newer fields are
        // applied after it and override it.
        config.style = PictureSettings.legacyStyle(mapPalette, dither);
        config.pixelsPerBlock = ppb;
        for (int slot = 0; slot < PictureConfig.MATERIALS.length; slot++) {
            // The unused slots are marked present too, so a paste sets every slot.
            config.hasMaterial[slot] = true; // a copy lists every slot, even the unused ones
            config.materials[slot] = material(slot);
        }
        return config;
    }

    /**
     * Fills the form from a clipboard recipe. Absent fields keep what the form had; the returned
     * config carries the materials translated for this game version (see PictureConfig.translate).
     * Null when the text is not a readable recipe.
     */
    public PictureConfig paste(String json) {
        PictureConfig config;
        try {
            // Only IllegalArgumentException marks unreadable text. The form is untouched when this
            // returns null.
            config = PictureConfig.fromJson(json);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (config.title != null) setText(F_TITLE, config.title);
        if (config.description != null) setText(F_DESC, config.description);
        if (config.nsfw != null) nsfw = config.nsfw;
        // The source is set before the path so the pasted path lands in the box of the pasted
        // source.
        if (config.source != null) source = config.source;
        if (config.path != null) setText(pathField(source), config.path);
        if (config.interval != null) setText(F_INTERVAL, String.valueOf(config.interval));
        // Unit flags are taken as they are and the values are written without conversion, so each
        // number keeps the units the recipe gave it.
        if (config.sizePixels != null) sizePx = config.sizePixels;
        if (config.width != null) setText(F_WIDTH, Numbers.fmt(config.width));
        if (config.height != null) setText(F_HEIGHT, Numbers.fmt(config.height));
        if (config.offsetPixels != null) posPx = config.offsetPixels;
        if (config.offsetRight != null) setText(F_OFF_X, Numbers.fmt(config.offsetRight));
        if (config.offsetUp != null) setText(F_OFF_Y, Numbers.fmt(config.offsetUp));
        if (config.paddingPixels != null) padPx = config.paddingPixels;
        if (config.padding != null) setText(F_PAD, Numbers.fmt(config.padding));
        if (config.zoomPixels != null) zoomPx = config.zoomPixels;
        if (config.zoom != null) setText(F_ZOOM, Numbers.fmt(config.zoom));
        if (config.imagePixels != null) imagePx = config.imagePixels;
        if (config.imageRight != null) setText(F_IMAGE_X, Numbers.fmt(config.imageRight));
        if (config.imageUp != null) setText(F_IMAGE_Y, Numbers.fmt(config.imageUp));
        if (config.fit != null) fitMode = config.fit;
        if (config.glowPart != null) glowPart = config.glowPart;
        if (config.look != null) {
            frameShape = PictureSettings.frameShapeOf(config.look);
            canvasKind = PictureSettings.canvasKindOf(config.look);
        }
        if (config.frame != null) frameShape = config.frame;
        if (config.canvas != null) canvasKind = config.canvas;
        // The molding width travels with its frame; a stray width next to another frame would
        // switch it to the molding frame.
        setText(F_MOLDING, frameShape == PictureSettings.FRAME_MOLDING
                ? String.valueOf(config.moldingWidth != null && config.moldingWidth > 0
                ? config.moldingWidth : PictureSettings.DEFAULT_MOLDING) : "0");
        if (config.style != null) {
            mapPalette = sharp = config.style != PictureSettings.STYLE_ORIGINAL;
            dither = PictureSettings.legacyDither(config.style);
        }
        if (config.sharpPixels != null) sharp = config.sharpPixels;
        if (config.mapPalette != null) mapPalette = config.mapPalette;
        // Pasted values are clamped: colors to 2..25, dither to 0..100 and pixels per block to
        // 1..256. Interval, fit, glow part and dither mode are not clamped.
        if (config.colors != null) colors = Math.max(PictureSettings.MIN_COLORS,
                Math.min(PictureSettings.MAX_COLORS, config.colors));
        if (config.dither != null) dither = Math.max(0, Math.min(PictureSettings.MAX_DITHER, config.dither));
        if (config.ditherMode != null) ditherMode = config.ditherMode;
        if (config.pixelsPerBlock != null) ppb = Math.max(PictureSettings.MIN_PPB,
                Math.min(PictureSettings.MAX_PPB, config.pixelsPerBlock));
        // Item ids are translated to the running game version; the second pass looks them up
        // through itemExists.
        boolean flattened = PictureConfig.isFlattened(gameVersion);
        for (int slot = 0; slot < config.materials.length; slot++) {
            config.materials[slot] = config.translate(config.materials[slot], flattened, this::itemExists);
        }
        return config;
    }

    // --- saving ---

    /**
     * Writes the form into the tile. Returns true when the tile's stored tag changed, or when
     * {@code checkMaterials} is set and a material is assigned to a slot the current look does
     * not use.
     */
    public boolean save(boolean checkMaterials) {
        // The snapshot is taken before any field is written, so the comparison covers every change
        // this save makes.
        MapTag before = MapTag.of(tile);
        tile.title = text(F_TITLE).trim();
        tile.description = text(F_DESC).trim();
        tile.nsfw = nsfw;
        // Locking an already owned panel keeps its owner.
        if (locked && tile.owner == null) {
            tile.owner = me; // locking an unowned panel makes this player its owner
            tile.ownerName = myName;
        } else if (!locked) {
            tile.owner = null; // unlocking clears the owner
            tile.ownerName = "";
        }
        if (sign && tile.signer == null) {
            tile.signer = me; // an existing signature is never replaced
            tile.signerName = myName;
        }
        tile.source = source;
        // All four path boxes are stored, not only the one for the current source, so switching
        // source back restores the others.
        tile.localPath = line(F_PATH);
        tile.yandexUrl = line(F_URL);
        tile.folderPath = line(F_FOLDER);
        tile.imageUrl = line(F_IMAGE);
        Float interval = Numbers.parse(text(F_INTERVAL));
        // An unparsable interval keeps the tile's previous value.
        if (interval != null) tile.interval = Math.round(interval);
        tile.sizeInPixels = sizePx;
        float[] size = resolveSize(Numbers.parse(text(F_WIDTH)), Numbers.parse(text(F_HEIGHT)));
        tile.width = size[0];
        tile.height = size[1];
        tile.offsetInPixels = posPx;
        // The tile's current value is passed as the fallback for an unparsable box.
        tile.offsetX = Numbers.orDefault(Numbers.parse(text(F_OFF_X)), tile.offsetX);
        tile.offsetY = Numbers.orDefault(Numbers.parse(text(F_OFF_Y)), tile.offsetY);
        tile.paddingInPixels = padPx;
        tile.padding = Numbers.orDefault(Numbers.parse(text(F_PAD)), tile.padding);
        tile.zoomInPixels = zoomPx;
        tile.zoom = Numbers.orDefault(Numbers.parse(text(F_ZOOM)), tile.zoom);
        tile.imageInPixels = imagePx;
        tile.imageX = Numbers.orDefault(Numbers.parse(text(F_IMAGE_X)), tile.imageX);
        tile.imageY = Numbers.orDefault(Numbers.parse(text(F_IMAGE_Y)), tile.imageY);
        tile.fitMode = fitMode;
        tile.glowPart = glowPart;
        tile.sharpPixels = sharp;
        tile.mapPalette = mapPalette;
        tile.colors = colors;
        tile.dither = dither;
        tile.ditherMode = ditherMode;
        tile.mode = look();
        // With any other frame the stored molding width is left unchanged.
        if (frameShape == PictureSettings.FRAME_MOLDING) tile.moldingWidth = moldingWidth();
        tile.pixelsPerBlock = ppb;

        // Re-read the tile from its own tag so it matches what is derived from the stored tag.
        MapTag after = MapTag.of(tile);
        // Reading back the tag just written makes the tile hold exactly what its stored tag
        // yields.
        tile.readSettings(after);
        // && binds tighter than ||, so unused materials count only when checkMaterials is set.
        return !MapTag.of(tile).equals(before) || checkMaterials && hasUnusedMaterials();
    }

    /**
     * A dimension left empty (or not positive) is derived from the other one and the source
     * aspect; with both empty the width is one block. The results are snapped via Numbers.snap.
     */
    private float[] resolveSize(Float width, Float height) {
        // Example: in pixels with both boxes empty and an aspect of 0.75, width is 16 and height
        // is 12. In blocks with width 2 and an aspect of 0.5, height is 1. With height 3 and an
        // aspect of 1.5, width is 2.
        float unit = sizePx ? 16.0f : 1.0f;
        boolean noWidth = width == null || width <= 0;
        boolean noHeight = height == null || height <= 0;
        if (noWidth || noHeight) {
            double ratio = currentAspect();
            if (noWidth && noHeight) {
                width = unit;
                height = (float) (unit * ratio);
            } else if (noHeight) {
                height = (float) (width * ratio);
            } else {
                width = (float) (height / ratio);
            }
        }
        return new float[] { Numbers.snap(width, sizePx), Numbers.snap(height, sizePx) };
    }

    /** Height/width of the current slide of the shown source; 1 when it is not available. */
    private double currentAspect() {
        PictureManager.Source src = PictureManager.peek(shownKey());
        if (src != null) {
            // The slide is chosen with the tile's stored interval, not the text in the interval
            // box.
            PictureManager.Picture pic = src.slide(worldTime(), tile.interval, 0, tile.getSlideSeed());
            if (pic != null && pic.request() && pic.getOrigWidth() > 0) {
                return (double) pic.getOrigHeight() / pic.getOrigWidth();
            }
        }
        return 1.0;
    }
}
