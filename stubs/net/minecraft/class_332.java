// Stand-in for Minecraft's DrawContext: only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

/**
 * GUI drawing, recorded: every call adds a {@link Draw} with its corners already moved by the
 * matrix stack (as the game transforms them), so tests can read what a screen drew and where.
 */
public class class_332 {

    /**
     * One recorded call. kind: "fill", "text", "texture" or "tooltip"; x0/y0/x1/y1 the screen
     * rectangle; color as given; text the string drawn (tooltip rows joined by newlines, or a
     * fill's layer name); texture, u, v for textures.
     */
    public record Draw(String kind, int x0, int y0, int x1, int y1, int color, String text, class_2960 texture,
                       int u, int v) {
    }

    public final List<Draw> draws = new ArrayList<>();
    private final class_4587 matrices = new class_4587();

    public class_332() {
    }

    /** getMatrices */
    public class_4587 method_51448() {
        return matrices;
    }

    private void record(String kind, int x0, int y0, int x1, int y1, int color, String text, class_2960 texture,
                        int u, int v) {
        Vector3f a = matrices.method_23760().method_23761().transformPosition(x0, y0, 0, new Vector3f());
        Vector3f b = matrices.method_23760().method_23761().transformPosition(x1, y1, 0, new Vector3f());
        draws.add(new Draw(kind, Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)),
            Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y)), color, text, texture, u, v));
    }

    /** fill(x1, y1, x2, y2, color) in the GUI layer */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        fill("gui", x1, y1, x2, y2, color);
    }

    /** fill(layer, x1, y1, x2, y2, color) */
    public void method_51739(class_1921 layer, int x1, int y1, int x2, int y2, int color) {
        fill(layer.toString(), x1, y1, x2, y2, color);
    }

    private void fill(String layer, int x1, int y1, int x2, int y2, int color) {
        // The game swaps reversed corners; an empty rectangle still counts as a call.
        record("fill", Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color, layer, null, 0, 0);
    }

    /** drawTexture(texture, x, y, u, v, width, height) from a 256x256 texture */
    public void method_25302(class_2960 texture, int x, int y, int u, int v, int width, int height) {
        record("texture", x, y, x + width, y + height, -1, null, texture, u, v);
    }

    /** drawText(renderer, Text, x, y, color, shadow); returns the x after the text */
    public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51430(renderer, class_5225.ordered(text), x, y, color, shadow);
    }

    /** drawText(renderer, OrderedText, x, y, color, shadow) */
    public int method_51430(class_327 renderer, class_5481 text, int x, int y, int color, boolean shadow) {
        int width = renderer.method_30880(text);
        record("text", x, y, x + width, y + renderer.field_2000, color, class_5225.string(text), null, 0, 0);
        return x + width + (shadow ? 1 : 0);
    }

    /** drawText(renderer, String, x, y, color, shadow) */
    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        return method_51439(renderer, class_2561.method_43470(text), x, y, color, shadow);
    }

    /** drawTextWithShadow(renderer, Text, x, y, color) */
    public int method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        return method_51439(renderer, text, x, y, color, true);
    }

    /** drawCenteredTextWithShadow(renderer, Text, centerX, y, color) */
    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        method_27535(renderer, text, centerX - renderer.method_27525(text) / 2, y, color);
    }

    /** drawTooltip(renderer, lines, x, y) */
    public void method_51434(class_327 renderer, List<class_2561> lines, int x, int y) {
        List<class_5481> rows = new ArrayList<>();
        for (class_2561 line : lines) rows.add(class_5225.ordered(line));
        tooltip(renderer, rows, x, y);
    }

    /** drawHoverEvent(renderer, style, x, y): a text hover event's text, wrapped to 200 or half the screen. */
    public void method_51441(class_327 renderer, class_2583 style, int x, int y) {
        if (style == null || style.method_10969() == null) return;
        class_2561 text = style.method_10969().method_10891(class_2568.class_5247.field_24342);
        if (text == null) return;
        class_310 client = class_310.method_1551();
        int width = client != null ? client.screenWidth : 400;
        tooltip(renderer, renderer.method_1728(text, Math.max(width / 2, 200)), x, y);
    }

    /** Records a tooltip box placed as the game does: 12 right of and 12 above the pointer. */
    void tooltip(class_327 renderer, List<class_5481> rows, int x, int y) {
        if (rows.isEmpty()) return;
        int w = 0;
        StringBuilder text = new StringBuilder();
        for (class_5481 row : rows) {
            w = Math.max(w, renderer.method_30880(row));
            if (text.length() > 0) text.append('\n');
            text.append(class_5225.string(row));
        }
        int h = rows.size() == 1 ? 8 : 10 + (rows.size() - 1) * 10;
        record("tooltip", x + 12, y - 12, x + 12 + w, y - 12 + h, 0xF0100010, text.toString(), null, 0, 0);
    }

    /** The texts drawn so far, in order (host side). */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (Draw d : draws) if (d.kind().equals("text")) out.add(d.text());
        return out;
    }
}
