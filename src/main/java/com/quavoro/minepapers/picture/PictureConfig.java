/*
 * Converts a picture's settings between an object of nullable fields and a nested JSON document,
 * and maps material item ids between the pre-flattening and flattened id forms. toJson always
 * writes the source, size, offset, padding, zoom, image and materials sub-objects, even when they
 * are empty, and writes enumerated settings by name. fromJson reads the same layout through small
 * helpers that turn missing or JSON-null keys into null, and it wraps any runtime failure in
 * IllegalArgumentException. translate uses the minecraft field to decide whether an id needs
 * conversion, and it loads a bundled mapping table on first use.
 */
package com.quavoro.minepapers.picture;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * A picture's settings as a JSON record. Every key is optional; absent keys stay null.
 * Enumerated settings are stored as indices into the name arrays below.
 */
public final class PictureConfig
{
    /**
     * The order of each array sets the meaning of the stored indices, so reordering entries
     * changes what existing Integer fields and numeric JSON values refer to.
     */
    public static final String[] SOURCES = {"config", "yandex", "folder", "url"};
    public static final String[] FITS = {"fill", "contain", "cover", "none", "scale-down"};
    public static final String[] LOOKS = {"panel", "frame", "graffiti", "plate"};
    public static final String[] FRAMES = {"none", "edges", "molding"};
    public static final String[] CANVASES = {"none", "block", "picture"};
    public static final String[] STYLES = {"original", "map", "map-dither", "map-soft-dither"};
    public static final String[] DITHER_MODES = {"diffusion", "ordered"};
    public static final String[] MATERIALS = {"frame", "canvas", "glow"};
    public static final String[] GLOW_PARTS = {"picture", "frame", "all"};

    /** Game version the file was written for. */
    public String minecraft;

    public String title;
    public String description;
    public Boolean nsfw;

    /**
     * source, fit, look, frame, canvas, style, ditherMode and glowPart hold indices into their
     * name arrays. toJson passes them to name() unchecked, so an index outside its array makes it
     * throw ArrayIndexOutOfBoundsException.
     */
    public Integer source;
    public String path;
    public Integer interval;

    /**
     * Each Boolean pixels flag is written into the same JSON sub-object as its numbers. For
     * example, width, height and sizePixels all go under "size".
     */
    public Float width;
    public Float height;
    public Boolean sizePixels;
    public Float offsetRight;
    public Float offsetUp;
    public Boolean offsetPixels;
    public Float padding;
    public Boolean paddingPixels;
    public Float zoom;
    public Boolean zoomPixels;
    public Float imageRight;
    public Float imageUp;
    public Boolean imagePixels;
    public Integer fit;
    public Integer look;
    public Integer frame;
    public Integer canvas;
    public Integer style;
    public Integer pixelsPerBlock;
    public Integer glowPart;

    public Integer moldingWidth;
    public Boolean sharpPixels;
    public Boolean mapPalette;
    public Integer colors;
    /**
     * dither is a plain integer written as is, while ditherMode is an index into DITHER_MODES.
     */
    public Integer dither;
    public Integer ditherMode;

    /** An item id with an optional meta; meta -1 means none. */
    public static final class Item
    {
        public final String id;
        public final int meta;

        public Item(String id, int meta)
        {
            this.id = id;
            this.meta = meta;
        }
    }

    /**
     * The materials block. A set flag means the key was present in the file; a null item with
     * its flag set means the material is explicitly none.
     */
    public final boolean[] hasMaterial = new boolean[MATERIALS.length];
    /**
     * Runs parallel to hasMaterial, and both are indexed like MATERIALS: 0 is frame, 1 is canvas
     * and 2 is glow.
     */
    public final Item[] materials = new Item[MATERIALS.length];

    /**
     * Has no bounds check, so callers must pass a valid index.
     */
    private static String name(String[] names, int index)
    {
        return names[index];
    }

    /** Whole values are written as integers, others as floats. */
    private static Number number(float value)
    {
        // Math.round(float) returns an int, so 3.0f compares equal and is written as the integer
        // 3. 2.5f rounds to 3, which differs, so it stays 2.5. Values beyond int range clamp in
        // Math.round, fail the comparison and are written as floats.
        return value == Math.round(value) ? (Number) Math.round(value) : value;
    }

    /**** Json ****/

    /** The record as pretty-printed JSON; unset keys are left out. */
    public String toJson()
    {
        JsonObject root = new JsonObject();
        // fromJson never reads these two keys, so they are written for identification only.
        root.addProperty("mod", "minepapers");
        root.addProperty("format", 1);

        if (minecraft != null) root.addProperty("minecraft", minecraft);
        if (title != null) root.addProperty("title", title);
        if (description != null) root.addProperty("description", description);
        if (nsfw != null) root.addProperty("nsfw", nsfw);

        JsonObject src = new JsonObject();

        if (this.source != null) src.addProperty("type", name(SOURCES, this.source));
        if (path != null) src.addProperty("path", path);
        if (interval != null) src.addProperty("interval", interval);
        root.add("source", src);

        JsonObject size = new JsonObject();
        if (width != null) size.addProperty("width", number(width));
        if (height != null) size.addProperty("height", number(height));
        if (sizePixels != null) size.addProperty("pixels", sizePixels);
        root.add("size", size);

        JsonObject offset = new JsonObject();
        if (offsetRight != null) offset.addProperty("right", number(offsetRight));
        if (offsetUp != null) offset.addProperty("up", number(offsetUp));
        if (offsetPixels != null) offset.addProperty("pixels", offsetPixels);
        root.add("offset", offset);

        JsonObject pad = new JsonObject();
        if (padding != null) pad.addProperty("size", number(padding));
        if (paddingPixels != null) pad.addProperty("pixels", paddingPixels);
        root.add("padding", pad);

        JsonObject zoomObj = new JsonObject();
        if (zoom != null) zoomObj.addProperty("size", number(zoom));
        if (zoomPixels != null) zoomObj.addProperty("pixels", zoomPixels);
        root.add("zoom", zoomObj);

        JsonObject image = new JsonObject();
        if (imageRight != null) image.addProperty("right", number(imageRight));
        if (imageUp != null) image.addProperty("up", number(imageUp));
        if (imagePixels != null) image.addProperty("pixels", imagePixels);
        root.add("image", image);

        if (fit != null) root.addProperty("fit", name(FITS, fit));
        if (glowPart != null) root.addProperty("glowPart", name(GLOW_PARTS, glowPart));
        if (look != null) root.addProperty("look", name(LOOKS, look));
        if (frame != null) root.addProperty("frame", name(FRAMES, frame));
        if (moldingWidth != null) root.addProperty("moldingWidth", moldingWidth);
        if (canvas != null) root.addProperty("canvas", name(CANVASES, canvas));
        if (style != null) root.addProperty("style", name(STYLES, style));
        if (sharpPixels != null) root.addProperty("sharpPixels", sharpPixels);
        if (mapPalette != null) root.addProperty("mapPalette", mapPalette);
        if (colors != null) root.addProperty("colors", colors);
        if (dither != null) root.addProperty("dither", dither);
        if (ditherMode != null) root.addProperty("ditherMode", name(DITHER_MODES, ditherMode));
        if (pixelsPerBlock != null) root.addProperty("pixelsPerBlock", pixelsPerBlock);

        JsonObject mats = new JsonObject();
        for (int i = 0; i < MATERIALS.length; i++)
        {
            // Materials whose key was absent are skipped, so they also stay absent after a read
            // and write round trip.
            if (!hasMaterial[i]) continue;

            Item item = materials[i];

            if (item == null)
            {
                // An explicit none is written as JSON null. This survives output only because
                // serializeNulls is set below.
                mats.add(MATERIALS[i], JsonNull.INSTANCE);
            }
            else
            {
                JsonObject o = new JsonObject();
                o.addProperty("item", item.id);
                // meta is written only when it is positive, so both 0 and -1 are omitted. An item
                // stored with meta 0 therefore reads back with meta -1.
                if (item.meta > 0) o.addProperty("meta", item.meta);
                mats.add(MATERIALS[i], o);
            }
        }
        root.add("materials", mats);

        // serializeNulls keeps the JsonNull material entries. disableHtmlEscaping leaves
        // characters such as < and & literal in titles and paths.
        return new GsonBuilder()
            .setPrettyPrinting()
            .serializeNulls()
            .disableHtmlEscaping()
            .create()
            .toJson(root);
    }

    public static PictureConfig fromJson(String json)
    {
        PictureConfig config = new PictureConfig();

        try
        {
            // getAsJsonObject throws IllegalStateException when the top level is not an object.
            // That is a RuntimeException, so the catch below reports it as
            // IllegalArgumentException.
            JsonObject root = new JsonParser().parse(json).getAsJsonObject();

            config.minecraft = string(root, "minecraft");
            config.title = string(root, "title");
            config.description = string(root, "description");
            config.nsfw = bool(root, "nsfw");

            // When a sub-object is missing or is not an object, all of its fields stay null.
            JsonObject src = object(root, "source");

            if (src != null)
            {
                // Throws for an unknown type name, which aborts the whole read.
                config.source = value(src, "type", SOURCES);
                config.path = string(src, "path");
                config.interval = integer(src, "interval");
            }

            JsonObject size = object(root, "size");

            if (size != null)
            {
                config.width = decimal(size, "width");
                config.height = decimal(size, "height");
                config.sizePixels = bool(size, "pixels");
            }

            JsonObject offset = object(root, "offset");

            if (offset != null)
            {
                config.offsetRight = decimal(offset, "right");
                config.offsetUp = decimal(offset, "up");
                config.offsetPixels = bool(offset, "pixels");
            }

            JsonObject pad = object(root, "padding");

            if (pad != null)
            {
                config.padding = decimal(pad, "size");
                config.paddingPixels = bool(pad, "pixels");
            }

            JsonObject zoomObj = object(root, "zoom");

            if (zoomObj != null)
            {
                config.zoom = decimal(zoomObj, "size");
                config.zoomPixels = bool(zoomObj, "pixels");
            }

            JsonObject image = object(root, "image");

            if (image != null)
            {
                config.imageRight = decimal(image, "right");
                config.imageUp = decimal(image, "up");
                config.imagePixels = bool(image, "pixels");
            }

            config.fit = value(root, "fit", FITS);
            config.glowPart = value(root, "glowPart", GLOW_PARTS);
            config.look = value(root, "look", LOOKS);
            config.frame = value(root, "frame", FRAMES);
            config.moldingWidth = integer(root, "moldingWidth");
            config.canvas = value(root, "canvas", CANVASES);
            config.style = value(root, "style", STYLES);
            config.sharpPixels = bool(root, "sharpPixels");
            config.mapPalette = bool(root, "mapPalette");
            config.colors = integer(root, "colors");
            config.dither = integer(root, "dither");
            config.ditherMode = value(root, "ditherMode", DITHER_MODES);
            config.pixelsPerBlock = integer(root, "pixelsPerBlock");

            JsonObject mats = object(root, "materials");

            if (mats != null)
            {
                for (int i = 0; i < MATERIALS.length; i++)
                {
                    // A key holding JSON null (or an array) is present but is neither a primitive
                    // nor an object. It therefore sets the flag and leaves the item null, meaning
                    // explicitly none.
                    if (!mats.has(MATERIALS[i])) continue;

                    config.hasMaterial[i] = true;

                    JsonElement el = mats.get(MATERIALS[i]);

                    if (el.isJsonPrimitive())
                    {
                        // A bare id string; an empty one means none.
                        String id = el.getAsString().trim();
                        config.materials[i] = id.isEmpty() ? null : new Item(id, -1);
                    }
                    else if (el.isJsonObject())
                    {
                        String id = string(el.getAsJsonObject(), "item");
                        Integer meta = integer(el.getAsJsonObject(), "meta");
                        // meta goes through integer(), so a float such as 2.6 becomes 3. A missing
                        // meta becomes -1, matching the bare-string form.
                        config.materials[i] = id == null || id.trim().isEmpty() ? null : new Item(id.trim(), meta == null ? -1 : meta);
                    }
                }
            }

            return config;
        }
        catch (RuntimeException e)
        {
            // Malformed JSON, wrong value types, unknown enum names and unparsable numbers all
            // reach the caller as this one exception type, with the original as the cause.
            throw new IllegalArgumentException(e);
        }
    }

    /**** Flattening ****/
    
    // Loaded from flattening.txt: pre-flattening "id.meta" keys and post-flattening ids.
    private static Map<String, String> oldToNew;
    private static Map<String, String> newToOld;

    /**
     * Being synchronized together with the null check makes concurrent first calls load the table
     * only once. Later calls return immediately.
     */
    private static synchronized void loadFlattening()
    {
        if (oldToNew != null) return;

        oldToNew = new HashMap<>();
        newToOld = new HashMap<>();

        // The table is a classpath resource read as UTF-8.
        InputStream stream = PictureConfig.class.getResourceAsStream("/assets/minepapers/flattening.txt");

        try (BufferedReader in = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8)))
        {
            String line;

            while ((line = in.readLine()) != null)
            {
                String[] cols = line.split(" ");

                // Each usable line holds three space-separated columns: old id, meta and new id.
                // Lines with any other column count are skipped.
                if (cols.length != 3) continue;

                oldToNew.put(cols[0] + "." + cols[1], cols[2]);

                // When several old id.meta pairs map to one new id, the first line in the file
                // wins for reverse lookups. For example, with "a 0 x" followed by "a 1 x", x maps
                // back to a.0.
                if (!newToOld.containsKey(cols[2]))
                {
                    newToOld.put(cols[2], cols[0] + "." + cols[1]);
                }
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Versions from 1.13 on use flattened item ids. */
    public static boolean isFlattened(String minecraft)
    {
        // "1.12.2" gives major 1 and minor 12, which is false. "1.20.1" is true, "2" is true by
        // its major alone, and "1" is false because it has no minor part. A non-numeric part
        // throws NumberFormatException.
        String[] parts = minecraft.split("\\.");

        return Integer.parseInt(parts[0]) > 1 || parts.length > 1 && Integer.parseInt(parts[1]) >= 13;
    }

    /** Whether any materials key is present. */
    public boolean anyMaterial()
    {
        for (boolean has : hasMaterial)
        {
            if (has) return true;
        }

        return false;
    }

    /**
     * Converts an item id to the flattened or pre-flattened form the world needs. An item from a
     * file of the same generation, or from a file without a readable version whose id exists, is
     * returned as is; ids without a mapping are returned unchanged.
     */
    public Item translate(Item item, boolean flattened, Predicate<String> exists)
    {
        if (item == null) return null;

        // Stays null when the file has no version or the version cannot be parsed.
        Boolean stored = null;

        try
        {
            if (minecraft != null) stored = isFlattened(minecraft);
        }
        catch (NumberFormatException e) {}

        // A file from the same generation as the world needs no conversion.
        if (stored != null && stored == flattened) return item;
        // With an unknown version, an id the world already recognizes is kept. Only unrecognized
        // ids go on to a table lookup.
        if (stored == null && exists.test(item.id)) return item;

        loadFlattening();

        if (flattened)
        {
            // Old keys always carry a meta, so meta -1 is looked up as 0. For example, an item a
            // with meta -1 looks up "a.0". The converted item gets meta -1 because flattened ids
            // carry none.
            String id = oldToNew.get(item.id + "." + Math.max(item.meta, 0));

            return id != null ? new Item(id, -1) : item;
        }

        String old = newToOld.get(item.id);

        if (old == null) return item;

        // The last dot separates the meta, because the meta column is the final part of the stored
        // key. For example, "a:b.14" becomes id a:b with meta 14.
        int dot = old.lastIndexOf('.');

        return new Item(old.substring(0, dot), Integer.parseInt(old.substring(dot + 1)));
    }

    /**** Helpers ****/

    private static JsonObject object(JsonObject json, String key)
    {
        JsonElement el = json.get(key);

        // A non-object value under the key is treated the same as an absent key.
        return el != null && el.isJsonObject() ? el.getAsJsonObject() : null;
    }

    private static JsonElement present(JsonObject json, String key)
    {
        JsonElement el = json.get(key);

        // JSON null counts as absent, so "title": null leaves the field null rather than failing.
        return el != null && !el.isJsonNull() ? el : null;
    }

    private static String string(JsonObject json, String key)
    {
        JsonElement el = present(json, key);

        // getAsString throws on objects and arrays, and fromJson turns that into
        // IllegalArgumentException.
        return el != null ? el.getAsString() : null;
    }

    private static Integer integer(JsonObject json, String key)
    {
        JsonElement el = present(json, key);

        // Read as a float and then rounded, so 2.6 gives 3. A numeric string such as "4" is also
        // accepted.
        return el != null ? Math.round(el.getAsFloat()) : null;
    }

    private static Float decimal(JsonObject json, String key)
    {
        JsonElement el = present(json, key);

        return el != null ? el.getAsFloat() : null;
    }

    private static Boolean bool(JsonObject json, String key)
    {
        JsonElement el = present(json, key);

        return el != null ? el.getAsBoolean() : null;
    }

    /** An index into names, given either as a name or as a number. */
    private static Integer value(JsonObject json, String key, String[] names)
    {
        JsonElement el = present(json, key);

        if (el == null) return null;

        // Names match without regard to case, so "Cover" gives 2. "2" matches no name, parses as 2
        // and is in range. "7" is out of range and throws here. "abc" fails in parseFloat with
        // NumberFormatException.
        String value = el.getAsString().trim();

        for (int i = 0; i < names.length; i++)
        {
            if (names[i].equalsIgnoreCase(value)) return i;
        }

        int index = Math.round(Float.parseFloat(value));

        if (index >= 0 && index < names.length) return index;

        throw new IllegalArgumentException(key + ": " + value);
    }

}
