package com.quavoro.minepapers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Тумблеры поведения мода. Файл {@code <config>/minepapers.json} читается при старте
 * ({@link MinePapers#init}).
 */
public final class ModConfig {

    private static final Logger LOG = LogManager.getLogger(MinePapers.MODID);

    public static final String FILE_NAME = MinePapers.MODID + ".json";

    /**
     * {@code true} — пачка картин в руке меняет материалы (рамка, холст, свечение) вся сразу,
     * по одному блоку на картину. {@code false} — материалы меняются только у одиночной картины в руке.
     */
    public static boolean stackMaterials = true;

    /**
     * Разрешить разбирать подписанные картины в крафт-сетке (сброс к пустой картине снимает подпись).
     */
    public static boolean disassembleSigned = false;

    /** То же для закрытых картин (сброс снимает замок). */
    public static boolean disassembleLocked = false;

    /**
     * Можно ли пустить картину в крафт: открытые и неподписанные — всегда; закрытые и подписанные
     * копии — никогда; подлинники — только если это разрешено настройками.
     */
    public static boolean mayCraft(final boolean locked, final boolean signed, final boolean copy) {
        // Worked cases: open and unsigned always passes. A signed copy is always refused. A
        // signed, open original passes only with disassembleSigned. A signed and locked original
        // needs both flags.
        if (!locked && !signed) {
            return true;
        }
        if (copy) {
            return false;
        }
        // Each restriction present on the picture must be allowed by its own flag.
        return (!locked || disassembleLocked) && (!signed || disassembleSigned);
    }

    /**
     * Только клиент: прятать картины 18+ — вместо них пустой холст, изображения не качаются.
     * Применяется после перезапуска игры.
     */
    public static boolean hideNsfw = false;

    /**
     * Только клиент: название и подпись видны, лишь когда смотришь на картину с зажатым Shift.
     * {@code false} — показывать сразу.
     */
    public static boolean titleNeedsSneak = true;

    private ModConfig() {
    }

    /**
     * True only when the picture is flagged and the player turned hiding on.
     */
    public static boolean hides(final boolean nsfw) {
        return nsfw && hideNsfw;
    }

    /** Читает файл из папки <em>config</em> загрузчика; при его отсутствии создаёт с умолчаниями. */
    public static void load(final File configDir) {
        final File file = new File(configDir, FILE_NAME);
        // A missing file is written with the current field values, which are still the defaults
        // here. Nothing is read back.
        if (!file.isFile()) {
            save(file);
            return;
        }

        try {
            final String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            final JsonReader jr = new JsonReader(
                    new StringReader(text));
            // Lenient mode lets the // comments written by save() parse. A strict reader would
            // throw on them.
            jr.setLenient(true); /* файл содержит комментарии */
            final JsonElement parsed = new JsonParser().parse(jr);
            // Any exception, including this one, goes to the catch below. Fields not yet assigned
            // keep their defaults.
            if (!parsed.isJsonObject()) throw new IllegalStateException("not a JSON object");
            final JsonObject obj = parsed.getAsJsonObject();

            // An absent key keeps the previous value. A non-boolean value makes getAsBoolean
            // throw. Keys read before it stay applied, and the rest keep their defaults.
            if (obj.has("stackMaterials")) {
                stackMaterials = obj.get("stackMaterials").getAsBoolean();
            }
            if (obj.has("hideNsfw")) {
                hideNsfw = obj.get("hideNsfw").getAsBoolean();
            }
            if (obj.has("titleNeedsSneak")) {
                titleNeedsSneak = obj.get("titleNeedsSneak").getAsBoolean();
            }
            if (obj.has("disassembleSigned")) {
                disassembleSigned = obj.get("disassembleSigned").getAsBoolean();
            }
            if (obj.has("disassembleLocked")) {
                disassembleLocked = obj.get("disassembleLocked").getAsBoolean();
            }

            /* в файле не хватает ключей — переписать его полностью */
            if (!obj.has("stackMaterials") || !obj.has("hideNsfw") || !obj.has("titleNeedsSneak")
                    || !obj.has("disassembleSigned") || !obj.has("disassembleLocked")) {
                // The rewrite uses the values just read, so the user's choices survive and only
                // the missing keys and comments come back.
                save(file);
            }
        }
        catch (final Exception e) {
            // Only the exception text is logged, without a stack trace.
            LOG.warn("Не удалось прочитать " + file + ", действуют настройки по умолчанию: " + e);
        }
    }

    /**
     * Пишет конфиг вручную, чтобы в нём были комментарии к каждому ключу.
     */
    private static void save(final File file) {
        // Writes whatever the fields hold at call time, so it must run after they are set.
        final String json =
            "{\n" +
            "  // true: a stack of pictures held in hand changes its materials (frame, canvas, glow) all at once,\n" +
            "  // one block per picture. false: materials can be changed only for a single picture in hand.\n" +
            "  \"stackMaterials\": " + stackMaterials + ",\n" +
            "\n" +
            "  // true: signed pictures can be taken apart in the crafting grid (materials out, then reset to an empty picture,\n" +
            "  // which removes the signature). Signed pictures can never be copied.\n" +
            "  \"disassembleSigned\": " + disassembleSigned + ",\n" +
            "\n" +
            "  // true: private (locked) pictures can be taken apart in the crafting grid (the reset removes the lock).\n" +
            "  // Private pictures can never be copied.\n" +
            "  \"disassembleLocked\": " + disassembleLocked + ",\n" +
            "\n" +
            "  // Client only: true hides pictures marked as NSFW (18+). Instead of the picture you see an empty canvas,\n" +
            "  // and its images are not downloaded. Takes effect after restarting the game.\n" +
            "  \"hideNsfw\": " + hideNsfw + ",\n" +
            "\n" +
            "  // Client only: true shows the picture title and signer only while looking at it with Shift held (sneaking).\n" +
            "  // false shows them as soon as you look at the picture.\n" +
            "  \"titleNeedsSneak\": " + titleNeedsSneak + "\n" +
            "}\n";

        try {
            final File dir = file.getParentFile();
            // getParentFile is null for a bare relative name. In that case there is nothing to
            // create.
            if (dir != null) dir.mkdirs();
            Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        }
        catch (final IOException e) {
            LOG.warn("Не удалось создать " + file, e);
        }
    }

}
