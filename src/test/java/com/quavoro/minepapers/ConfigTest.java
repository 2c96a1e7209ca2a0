/*
 * Tests how ModConfig handles its file. A missing file is written with defaults, a complete one is
 * read and left byte-for-byte alone, an incomplete one is rewritten keeping its values, and an
 * unreadable one logs a warning and keeps the defaults. Expected and actual values are both built
 * as JsonObjects in KEYS order, so one equality covers all five keys. ModConfig keeps its values
 * in static fields, so defaults() resets them after every test, and also by hand where a second
 * load must start clean.
 */
package com.quavoro.minepapers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {

    /**
     * The order matches the arguments of values(), current() and the reset in defaults(); a new
     * config key must be added here in the same position.
     */
    private static final String[] KEYS = {"stackMaterials", "disassembleSigned", "disassembleLocked", "hideNsfw", "titleNeedsSneak"};

    @TempDir
    Path dir;

    /** The fields are static: each test starts from the defaults. */
    @AfterEach
    void defaults() {
        ModConfig.stackMaterials = true;
        ModConfig.disassembleSigned = false;
        ModConfig.disassembleLocked = false;
        ModConfig.hideNsfw = false;
        ModConfig.titleNeedsSneak = true;
    }

    /** The start writes the missing file: every key with its default, each under a comment. */
    @Test
    void startWritesMissingConfigWithDefaultsAndComments() throws IOException {
        TestGame.start(dir);

        String text = Files.readString(dir.resolve("config/minepapers.json"));
        // Defaults in KEYS order: stackMaterials and titleNeedsSneak start true, the other three
        // false.
        assertEquals(values(true, false, false, false, true), parse(text));
        assertCommented(text);
    }

    /** A complete file sets all five values and stays as the user wrote it. */
    @Test
    void presentFileIsRead() throws IOException {
        String text = "{\"stackMaterials\": false, \"disassembleSigned\": true, \"disassembleLocked\": true,"
                + " \"hideNsfw\": true, \"titleNeedsSneak\": false}";
        Path file = write(text);

        ModConfig.load(dir.toFile());

        assertEquals(values(false, true, true, true, false), current());
        // Comparing the raw text rather than the parsed object proves the file was not rewritten.
        assertEquals(text, Files.readString(file));
    }

    /** Missing checked keys: the file is written again, whole and commented, keeping what it held. */
    @Test
    void incompleteFileIsRewrittenKeepingValues() throws IOException {
        Path file = write("{\"stackMaterials\": false, \"hideNsfw\": true}");

        ModConfig.load(dir.toFile());

        // The two keys in the file keep their values and the three missing ones take defaults;
        // memory and the rewritten file must both match this.
        JsonObject expected = values(false, false, false, true, true);
        assertEquals(expected, current());
        String text = Files.readString(file);
        assertEquals(expected, parse(text));
        assertCommented(text);

        // Only stackMaterials missing: completed as well, with its default
        defaults();
        write("{\"disassembleSigned\": true, \"disassembleLocked\": true, \"hideNsfw\": true, \"titleNeedsSneak\": false}");
        ModConfig.load(dir.toFile());
        text = Files.readString(file);
        assertEquals(values(true, true, true, true, false), parse(text));
        assertCommented(text);
    }

    /** Not an object, or not JSON at all: one warning each, defaults stay, the file is left alone. */
    @Test
    void unreadableFileWarnsAndKeepsDefaults() throws IOException {
        List<String> warnings = captureWarnings();
        // The first text is valid JSON but an array; the second is an object cut off mid-value.
        // Both must leave every value at its default.
        for (String text : new String[] {"[{\"hideNsfw\": true}]", "{\"hideNsfw\": true, \"titleNeedsSneak\": "}) {
            Path file = write(text);
            ModConfig.load(dir.toFile());
            assertEquals(values(true, false, false, false, true), current());
            assertEquals(text, Files.readString(file));
        }
        // Exactly one warning per bad file, each at WARN and naming the file; this relies on the
        // appender being attached before the first load.
        assertEquals(2, warnings.size(), warnings.toString());
        assertTrue(warnings.stream().allMatch(w -> w.startsWith("WARN") && w.contains(ModConfig.FILE_NAME)), warnings.toString());
    }

    private Path write(String text) throws IOException {
        return Files.writeString(dir.resolve(ModConfig.FILE_NAME), text);
    }

    private static JsonObject parse(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static JsonObject values(boolean... values) {
        JsonObject o = new JsonObject();
        // values needs at least KEYS.length arguments; any extra are ignored.
        for (int i = 0; i < KEYS.length; i++) o.addProperty(KEYS[i], values[i]);
        return o;
    }

    private static JsonObject current() {
        return values(ModConfig.stackMaterials, ModConfig.disassembleSigned, ModConfig.disassembleLocked,
                ModConfig.hideNsfw, ModConfig.titleNeedsSneak);
    }

    /** Each key line comes right after a comment line. */
    private static void assertCommented(String text) {
        List<String> lines = text.lines().map(String::trim).toList();
        for (String key : KEYS) {
            // Scans for the first trimmed line starting with the quoted key; ending at
            // lines.size() means the key is absent.
            int at = 0;
            while (at < lines.size() && !lines.get(at).startsWith("\"" + key + "\"")) at++;
            // Requiring at > 0 also rejects a key on the very first line, which has no line above
            // it to hold a comment.
            assertTrue(at > 0 && at < lines.size() && lines.get(at - 1).startsWith("// "), key + " in\n" + text);
        }
    }

    /** Warnings of the mod's log4j logger, as "LEVEL message". */
    private static List<String> captureWarnings() {
        List<String> out = new CopyOnWriteArrayList<>();
        // Setting the logger to WARN lets warnings reach the appender whatever level it had
        // before, while lower levels stay out of the list.
        Configurator.setLevel(MinePapers.MODID, Level.WARN);
        AbstractAppender appender = new AbstractAppender("config-test", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                out.add(event.getLevel() + " " + event.getMessage().getFormattedMessage());
            }
        };
        // The appender is started before use, and the cast is needed because addAppender exists
        // only on the log4j core Logger.
        appender.start();
        ((org.apache.logging.log4j.core.Logger) LogManager.getLogger(MinePapers.MODID)).addAppender(appender);
        return out;
    }
}
