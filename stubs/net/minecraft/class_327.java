// Stand-in for Minecraft's TextRenderer: only the members this mod calls.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.joml.Matrix4f;

/**
 * The default font: widths from the ASCII sheet, wrapping by the game's rules. Drawing into the
 * world emits one textured quad per glyph (UVs are the glyph's cell in the 16x16 ASCII sheet) and
 * an optional background quad.
 */
public class class_327 {
    /** fontHeight */
    public final int field_2000 = 9;

    private static final class_2960 FONT = class_2960.method_60654("textures/font/ascii.png");
    private static final Map<class_6415, class_1921> GLYPH_LAYERS = new ConcurrentHashMap<>();
    private static final Map<class_6415, class_1921> BACKGROUND_LAYERS = new ConcurrentHashMap<>();

    private final class_5225 handler = new class_5225();

    public class_327() {
    }

    /** getWidth(String) */
    public int method_1727(String text) {
        float w = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            w += class_5225.width(cp, class_2583.field_24360);
            i += Character.charCount(cp);
        }
        return (int) Math.ceil(w);
    }

    /** getWidth(StringVisitable) */
    public int method_27525(class_2561 text) {
        return method_30880(class_5225.ordered(text));
    }

    /** getWidth(OrderedText) */
    public int method_30880(class_5481 text) {
        float[] w = {0};
        text.accept((index, style, cp) -> {
            w[0] += class_5225.width(cp, style);
            return true;
        });
        return (int) Math.ceil(w[0]);
    }

    /** wrapLines(StringVisitable, width) */
    public List<class_5481> method_1728(class_2561 text, int width) {
        return handler.wrap(text, width);
    }

    /** getTextHandler */
    public class_5225 method_27527() {
        return handler;
    }

    /** trimToWidth(String, width): the longest prefix no wider than width. */
    public String method_27523(String text, int width) {
        float w = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            w += class_5225.width(cp, class_2583.field_24360);
            if (w > width) return text.substring(0, i);
            i += Character.charCount(cp);
        }
        return text;
    }

    /**
     * draw(text, x, y, color, shadow, matrix, consumers, layerType, backgroundColor, light): glyph
     * quads in the text layer, and when backgroundColor is not 0 a quad behind them from (x - 1,
     * y - 1) to (x + width, y + 9). Returns the x after the text.
     */
    public int method_30882(class_2561 text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                            class_4597 vertexConsumers, class_6415 layerType, int backgroundColor, int light) {
        // As the game does: a colour with no alpha bits is drawn opaque.
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        final int argb = color;
        class_5481 ordered = class_5225.ordered(text);
        int width = method_30880(ordered);
        if (backgroundColor != 0) {
            class_4588 bg = vertexConsumers.getBuffer(BACKGROUND_LAYERS.computeIfAbsent(layerType, class_327::backgroundLayer));
            float a = (backgroundColor >>> 24) / 255f, r = (backgroundColor >> 16 & 255) / 255f;
            float g = (backgroundColor >> 8 & 255) / 255f, b = (backgroundColor & 255) / 255f;
            float x0 = x - 1, y0 = y - 1, x1 = x + width, y1 = y + 9;
            bg.method_22918(matrix, x0, y0, 0.01f).method_22915(r, g, b, a).method_60803(light);
            bg.method_22918(matrix, x0, y1, 0.01f).method_22915(r, g, b, a).method_60803(light);
            bg.method_22918(matrix, x1, y1, 0.01f).method_22915(r, g, b, a).method_60803(light);
            bg.method_22918(matrix, x1, y0, 0.01f).method_22915(r, g, b, a).method_60803(light);
        }
        class_4588 out = vertexConsumers.getBuffer(GLYPH_LAYERS.computeIfAbsent(layerType, class_327::glyphLayer));
        float[] pen = {x};
        // Each glyph becomes one plain quad. The shadow flag only adds 1 to the returned x and
        // draws no offset copy, unlike the game, which draws the text a second time as a shadow.
        // Style changes only the colour here, while the game also draws bold, italic, underline
        // and strikethrough.
        ordered.accept((index, style, cp) -> {
            float advance = class_5225.width(cp, style);
            if (cp != ' ') {
                int rgb = style.color != null ? style.color : argb & 0xFFFFFF;
                float a = (argb >>> 24) / 255f, r = (rgb >> 16 & 255) / 255f, g = (rgb >> 8 & 255) / 255f, b = (rgb & 255) / 255f;
                float u0 = (cp & 15) / 16f, v0 = (cp >> 4 & 15) / 16f;
                // Code points above 255 all use the sheet's first cell in this stub, whereas the
                // game draws them from its other font providers.
                if (cp > 255) u0 = v0 = 0;
                float u1 = u0 + 1 / 16f, v1 = v0 + 1 / 16f;
                float x0 = pen[0], x1 = pen[0] + advance - 1, y1 = y + 8;
                out.method_22918(matrix, x0, y, 0).method_22915(r, g, b, a).method_22913(u0, v0).method_60803(light);
                out.method_22918(matrix, x0, y1, 0).method_22915(r, g, b, a).method_22913(u0, v1).method_60803(light);
                out.method_22918(matrix, x1, y1, 0).method_22915(r, g, b, a).method_22913(u1, v1).method_60803(light);
                out.method_22918(matrix, x1, y, 0).method_22915(r, g, b, a).method_22913(u1, v0).method_60803(light);
            }
            pen[0] += advance;
            return true;
        });
        return (int) x + width + (shadow ? 1 : 0);
    }

    private static class_1921 glyphLayer(class_6415 type) {
        boolean seeThrough = type == class_6415.field_33994;
        class_1921.class_4688.class_4689 b = class_1921.class_4688.method_23598()
            .method_34578(seeThrough ? field(true) : field(false))
            .method_34577(new class_4668.class_4683(FONT, false, false)).method_23615(class_4668.field_21370)
            .method_23608(class_4668.field_21383);
        if (seeThrough) b.method_23604(class_4668.field_21346).method_23616(class_4668.field_21350);
        return class_1921.method_24049(seeThrough ? "text_see_through" : "text", class_290.field_20888,
            class_293.class_5596.field_27382, 786432, false, true, b.method_23617(false));
    }

    private static class_4668.class_5942 field(boolean seeThrough) {
        return seeThrough ? class_4668.field_29428 : class_4668.field_29427;
    }

    private static class_1921 backgroundLayer(class_6415 type) {
        boolean seeThrough = type == class_6415.field_33994;
        class_1921.class_4688.class_4689 b = class_1921.class_4688.method_23598()
            .method_34578(class_4668.field_29442).method_23615(class_4668.field_21370).method_23608(class_4668.field_21383);
        if (seeThrough) b.method_23604(class_4668.field_21346).method_23616(class_4668.field_21350);
        return class_1921.method_24049(seeThrough ? "text_background_see_through" : "text_background",
            class_290.field_1576, class_293.class_5596.field_27382, 1536, false, true, b.method_23617(false));
    }

    /** TextRenderer.TextLayerType */
    public enum class_6415 {
        /** NORMAL */
        field_33993,
        /** SEE_THROUGH */
        field_33994
    }
}
