/*
 * Loads en_us.json from the classpath and checks two kinds of translation keys against it. The
 * first kind is quoted key literals found by a regex in the Java sources that are built. The
 * second is keys the code assembles from a prefix and an index, over the counts the code exposes.
 * Each test gathers all missing keys and fails once with the whole list.
 */
package com.quavoro.minepapers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavoro.minepapers.client.FrameEditor;
import com.quavoro.minepapers.picture.PictureSettings;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

/** Every translation key the Fabric build's code asks for has an English text in en_us.json. */
class LangKeysTest {

    /**
     * A relative path, resolved against the working directory; the non-empty assertion below fails
     * if it finds no sources there.
     */
    private static final Path SOURCES = Paths.get("src/main/java/com/quavoro/minepapers");
    /** Files of other game versions and loaders, kept in the tree but not built (see pom.xml). */
    private static final List<String> NOT_BUILT = List.of("forge/", "neoforge/", "block/",
        "client/MinePapersClient.java", "client/GuiTextArea.java", "network/Network.java");
    /**
     * Group 1 is a quoted literal starting with "minepapers.", optionally behind "item." or
     * "entity.", made only of letters, digits, underscores and dots. "minepapers.gui.tab." matches
     * with its trailing dot; a literal containing any other character before its closing quote
     * does not match at all.
     */
    private static final Pattern KEY =
        Pattern.compile("\"((?:item\\.|entity\\.)?minepapers\\.[A-Za-z0-9_.]*)\"");
    /** Literals shaped like keys that are system property names, not translation keys. */
    private static final Set<String> NOT_KEYS = Set.of("minepapers.yandexApi", "minepapers.googleDrive");

    /**
     * assertNotNull turns a missing resource into a clear failure instead of an exception from the
     * reader.
     */
    private static JsonObject lang() throws IOException {
        try (InputStream in = LangKeysTest.class.getResourceAsStream("/assets/minepapers/lang/en_us.json")) {
            assertNotNull(in, "en_us.json is not on the classpath");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Key literals in the built sources; one ending in '.' is a prefix that code completes. */
    @Test
    void everyKeyLiteralInTheCodeIsTranslated() throws IOException {
        JsonObject lang = lang();
        Set<String> literals = new TreeSet<>();
        try (Stream<Path> files = Files.walk(SOURCES)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Backslashes become '/', so the NOT_BUILT prefixes also match on Windows paths.
                String rel = SOURCES.relativize(file).toString().replace('\\', '/');
                // A plain prefix test: "forge/" does not cover "neoforge/...", which is why both
                // are listed.
                if (!rel.endsWith(".java") || NOT_BUILT.stream().anyMatch(rel::startsWith)) continue;
                // Each file is read whole and every match is collected; the TreeSet removes
                // duplicates and sorts the report.
                Matcher m = KEY.matcher(Files.readString(file, StandardCharsets.UTF_8));
                while (m.find()) if (!NOT_KEYS.contains(m.group(1))) literals.add(m.group(1));
            }
        }
        assertFalse(literals.isEmpty(), "no key literals found under " + SOURCES.toAbsolutePath());
        List<String> missing = new ArrayList<>();
        for (String key : literals) {
            // For example, the prefix "minepapers.gui.tab." passes if a key such as
            // "minepapers.gui.tab.0" exists; any other literal needs an exact key.
            boolean found = key.endsWith(".")
                ? lang.keySet().stream().anyMatch(k -> k.startsWith(key))
                : lang.has(key);
            if (!found) missing.add(key);
        }
        assertTrue(missing.isEmpty(), "en_us.json lacks " + missing);
    }

    /** Keys the code builds from a prefix and an index or a name, over their whole range. */
    @Test
    void everyBuiltKeyIsTranslated() throws IOException {
        JsonObject lang = lang();
        // For source index 0, for instance, four keys are added: minepapers.gui.source.0,
        // minepapers.gui.path.0, minepapers.gui.path.0.tip and minepapers.tooltip.source.0.
        List<String> keys = new ArrayList<>(List.of("item.minepapers.picture_frame", "entity.minepapers.picture",
            "minepapers.gui.row.border", "minepapers.gui.row.canvas", "minepapers.gui.row.glow"));
        for (String label : new String[]{"size", "offset", "padding", "zoom", "image"})
            keys.add("minepapers.gui." + label + ".tip");
        for (int i = 0; i < FrameEditor.TAB_COUNT; i++) keys.add("minepapers.gui.tab." + i);
        for (int i = 0; i < PictureSettings.SOURCE_COUNT; i++)
            keys.addAll(List.of("minepapers.gui.source." + i, "minepapers.gui.path." + i,
                "minepapers.gui.path." + i + ".tip", "minepapers.tooltip.source." + i));
        // named and counts are matched by position, so the two arrays must keep the same length
        // and order; frameShape is checked for indices 0 to 2.
        String[] named = {"fit.", "ditherMode.", "frameShape.", "canvasKind.", "glowPart."};
        int[] counts = {PictureSettings.FIT_COUNT, PictureSettings.DITHER_MODE_COUNT, 3, PictureSettings.CANVAS_COUNT,
            PictureSettings.GLOW_PART_COUNT};
        for (int n = 0; n < named.length; n++)
            for (int i = 0; i < counts[n]; i++)
                keys.addAll(List.of("minepapers.gui." + named[n] + i, "minepapers.gui." + named[n] + i + ".tip"));
        List<String> missing = new ArrayList<>();
        // All missing keys are collected before the single assertion, so one run reports every
        // gap.
        for (String key : keys) if (!lang.has(key)) missing.add(key);
        assertTrue(missing.isEmpty(), "en_us.json lacks " + missing);
    }
}
