/*
 * Implements an editable text box drawn inside a fixed rectangle, keeping the text plus a cursor
 * and an anchor index whose span is the selection. Layout is rebuilt from the text whenever needed
 * by lineStarts, which soft-wraps at the inner width and starts a new line after each newline;
 * lineOf, lineEnd and indexInLine convert between indices, lines and pixel offsets on top of it.
 * Keyboard and mouse handlers edit through insert and move, then adjust scroll, which clampScroll
 * keeps within the line count. Drag selection relies on the owner calling mouseDragged and
 * mouseReleased, and the blink counter advances only through func_146178_a.
 */
package com.quavoro.minepapers.client;

import com.quavoro.minepapers.picture.Links;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.ChatAllowedCharacters;

import org.lwjgl.input.Keyboard;

/**
 * A small text box: text soft-wrapped to its width, optionally multi-line,
 * cursor/selection editing (arrows, word jumps, Home/End, shift-select,
 * drag + double-click selection, ctrl+C/X/V/A), and scrolling.
 */
class GuiTextArea extends GuiTextField {
    /**
     * Inner padding in pixels between the box edge and the text, horizontal then vertical.
     */
    private static final int PAD_X = 4;
    private static final int PAD_Y = 3;
    /** Line pitch in pixels (text line + its underline row). */
    private static final int LINE = 10;
    /**
     * Two presses on the same character index within this many milliseconds count as a
     * double-click.
     */
    private static final int DOUBLE_CLICK_MS = 250;

    /**
     * The font and box geometry are stored here and used for all layout, hit-testing and drawing
     * in this class.
     */
    private final FontRenderer font;
    private final int x;
    private final int y;
    private final int w;
    private final int h;
    /** Current text (may contain \n in multiline mode). */
    private String text = "";
    /**
     * Default cap on length; func_146180_a truncates to it and insert clips insertions to it.
     */
    private int maxLength = 32;
    /**
     * When true, newlines are kept, Return inserts one, and link ranges are underlined; otherwise
     * Return is not consumed.
     */
    private boolean multiline;
    /** Moving end of the selection (where text is inserted). */
    private int cursor;
    /** Anchor of the selection; equals cursor when nothing is selected. */
    private int anchor;
    /** First visible line. */
    private int scroll;
    /**
     * Ticks since the last handled key, click or focus gain; the cursor is drawn while ticks / 6
     * is even, so it shows for 6 ticks, then hides for 6.
     */
    private int ticks;
    /**
     * Set by a single press inside the box and cleared by a double-click or mouseReleased;
     * mouseDragged moves the cursor only while it is set.
     */
    private boolean dragging;
    private long lastClick;
    /**
     * -1 means no earlier press and never matches, since indexAt never returns a negative index.
     */
    private int lastClickIndex = -1;

    GuiTextArea(int id, FontRenderer fontRenderer, int x, int y, int w, int h) {
        super(id, fontRenderer, x, y, w, h);
        this.font = fontRenderer;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    /**
     * Returns this so it can be chained after construction; text already stored keeps the
     * filtering it was given.
     */
    GuiTextArea multiline() {
        this.multiline = true;
        return this;
    }

    // ---- text

    /** Strip disallowed characters; newlines survive only in multiline mode. */
    private String filter(String s) {
        // Single-line mode filters the whole string in one call.
        if (!multiline) {
            return ChatAllowedCharacters.func_71565_a(s);
        }
        StringBuilder out = new StringBuilder();
        // Carriage returns are dropped, and the -1 limit keeps trailing empty pieces, so "a\n\n"
        // keeps both newlines; each piece is filtered and the newlines are put back between them.
        String[] lines = s.replace("\r", "").split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                out.append('\n');
            }
            out.append(ChatAllowedCharacters.func_71565_a(lines[i]));
        }
        return out.toString();
    }

    @Override
    public void func_146180_a(String text) {
        // Filtering comes before truncation, so the cap counts filtered characters; the cursor and
        // anchor both go to the end, clearing any selection, and scrolling returns to the top.
        this.text = filter(text);
        if (this.text.length() > this.maxLength) {
            this.text = this.text.substring(0, this.maxLength);
        }
        this.cursor = this.anchor = this.text.length();
        this.scroll = 0;
    }

    @Override
    public String func_146179_b() {
        return this.text;
    }

    @Override
    public void func_146203_f(int maxLength) {
        this.maxLength = maxLength;
        // Re-setting the current text truncates it and moves the cursor to the end; a larger cap
        // leaves the text and cursor untouched.
        if (this.text.length() > maxLength) {
            func_146180_a(this.text);
        }
    }

    /** Maximum text length. */
    public int func_146208_g() {
        return this.maxLength;
    }

    /** Selected text (what ctrl+C copies). */
    public String func_146207_c() {
        // Valid only while cursor and anchor lie within the text, which every path that sets them
        // keeps.
        return this.text.substring(selStart(), selEnd());
    }

    private int selStart() {
        return Math.min(this.cursor, this.anchor);
    }

    private int selEnd() {
        return Math.max(this.cursor, this.anchor);
    }

    /** Replace the selection with inserted text, respecting the max length. */
    private void insert(String inserted) {
        inserted = filter(inserted);
        int start = selStart();
        int end = selEnd();
        // budget is the room left once the selection is removed: with maxLength 10, text length 8
        // and a 3-character selection, budget is 10 - 5 = 5. Math.max keeps the substring bound
        // from going negative.
        int budget = this.maxLength - (this.text.length() - (end - start));
        if (inserted.length() > budget) {
            inserted = inserted.substring(0, Math.max(0, budget));
        }
        this.text = this.text.substring(0, start) + inserted + this.text.substring(end);
        // The selection collapses to just after the inserted text; inserting an empty string
        // simply deletes the selection.
        this.cursor = this.anchor = start + inserted.length();
    }

    // ---- layout

    /** Start index of every visual line at the box width (always at least 1). */
    private List<Integer> lineStarts() {
        // Breaks may fall between any two characters, not only at word boundaries.
        List<Integer> starts = new ArrayList<Integer>();
        starts.add(0);
        int width = 0;
        int lineStart = 0;
        int maxWidth = this.w - PAD_X * 2;
        for (int i = 0; i < this.text.length(); i++) {
            if (this.text.charAt(i) == '\n') {
                // A newline is never measured; the next line starts after it, so text ending in a
                // newline has an empty last line.
                starts.add(i + 1);
                lineStart = i + 1;
                width = 0;
                continue;
            }
            int cw = this.font.func_78263_a(this.text.charAt(i));
            // A character that would overflow starts a new line at its own index, except when it
            // is the first on its line, so a single over-wide character still gets a line of its
            // own.
            if (width + cw > maxWidth && i > lineStart) {
                starts.add(i);
                lineStart = i;
                width = 0;
            }
            width += cw;
        }
        return starts;
    }

    /** Line containing a given index (a wrap point belongs to the next line). */
    private static int lineOf(List<Integer> starts, int index) {
        int line = 0;
        for (int i = 1; i < starts.size(); i++) {
            if (starts.get(i) <= index) {
                line = i;
            }
        }
        return line;
    }

    /** End index of a line (before its '\n'), or the text length for the last one. */
    private int lineEnd(List<Integer> starts, int line) {
        if (line + 1 >= starts.size()) {
            return this.text.length();
        }
        int end = starts.get(line + 1);
        // After a hard break the next start follows the newline, so the line ends one index
        // earlier; at a soft wrap the next start is itself the end.
        return this.text.charAt(end - 1) == '\n' ? end - 1 : end;
    }

    private int visibleLines() {
        // Counts LINE-pixel rows in the inner height plus 2 pixels: a 30-pixel box gives (30 - 6 +
        // 2) / 10 = 2. Tiny boxes still get one line.
        return Math.max(1, (this.h - PAD_Y * 2 + 2) / LINE);
    }

    private int width(int from, int to) {
        return this.font.func_78256_a(this.text.substring(from, to));
    }

    /** Index within a line closest to the pixel x offset from the line start. */
    private int indexInLine(List<Integer> starts, int line, int px) {
        int start = starts.get(line);
        int end = lineEnd(starts, line);
        int width = 0;
        for (int i = start; i < end; i++) {
            int cw = this.font.func_78263_a(this.text.charAt(i));
            // Rounds to the nearer edge: with 6-pixel characters, px 2 returns the line start and
            // px 3 returns the next index.
            if (px < width + cw / 2) {
                return i;
            }
            width += cw;
        }
        // A point past the last character maps to the line end, before any newline.
        return end;
    }

    private int indexAt(int mouseX, int mouseY) {
        List<Integer> starts = lineStarts();
        // floorDiv keeps points just above the text negative: -5 / 10 gives -1 rather than 0. The
        // row is pinned to the visible lines, so the padding and points past the box take the edge
        // line, and the clamp below then pins the line to the text.
        int line = this.scroll + Math.max(0, Math.min(visibleLines() - 1, Math.floorDiv(mouseY - (this.y + PAD_Y), LINE)));
        line = Math.max(0, Math.min(starts.size() - 1, line));
        return indexInLine(starts, line, mouseX - (this.x + PAD_X));
    }

    private void showCursor() {
        // Scrolls only as far as needed: up to the cursor's line when it is above the view, or
        // until it is the bottom visible line when below.
        List<Integer> starts = lineStarts();
        int line = lineOf(starts, this.cursor);
        int visible = visibleLines();
        if (line < this.scroll) {
            this.scroll = line;
        }
        if (line >= this.scroll + visible) {
            this.scroll = line - visible + 1;
        }
        clampScroll(starts);
    }

    private void clampScroll(List<Integer> starts) {
        // The upper bound is line count minus visible lines; when the text fits this is negative
        // and the outer max pins scroll to 0. With 12 lines and 5 visible, scroll stays within
        // 0..7.
        this.scroll = Math.max(0, Math.min(this.scroll, starts.size() - visibleLines()));
    }

    /** Scrolls by a number of lines, clamped to the content. */
    void scrollBy(int lines) {
        this.scroll += lines;
        clampScroll(lineStarts());
    }

    boolean contains(int mouseX, int mouseY) {
        // Half-open bounds: the right and bottom edges fall outside.
        return mouseX >= this.x && mouseY >= this.y && mouseX < this.x + this.w && mouseY < this.y + this.h;
    }

    // ---- keyboard

    @Override
    public boolean func_146201_a(char c, int code) {
        if (!func_146206_l()) {
            return false;
        }
        // Ctrl chords are tested before the switch; any other key held with ctrl falls through to
        // the switch, where ctrl widens Backspace, Delete, the arrows, Home and End.
        boolean shift = GuiScreen.func_146272_n();
        if (GuiScreen.func_146271_m() && code == 30) { // ctrl+A
            this.anchor = 0;
            this.cursor = this.text.length();
        } else if (GuiScreen.func_146271_m() && code == 46) { // ctrl+C
            GuiScreen.func_146275_d(func_146207_c());
        } else if (GuiScreen.func_146271_m() && code == 45) { // ctrl+X
            GuiScreen.func_146275_d(func_146207_c());
            insert("");
        } else if (GuiScreen.func_146271_m() && code == 47) { // ctrl+V
            insert(GuiScreen.func_146277_j());
        } else {
            switch (code) {
                case Keyboard.KEY_BACK:
                    // With no selection, Backspace first pulls the anchor left by one character or
                    // one word, so the shared insert("") deletes that span; with a selection only
                    // the selection is deleted.
                    if (this.cursor == this.anchor && this.cursor > 0) {
                        this.anchor = GuiScreen.func_146271_m() ? wordLeft(this.cursor) : this.cursor - 1;
                    }
                    insert("");
                    break;
                case Keyboard.KEY_DELETE:
                    if (this.cursor == this.anchor && this.cursor < this.text.length()) {
                        this.anchor = GuiScreen.func_146271_m() ? wordRight(this.cursor) : this.cursor + 1;
                    }
                    insert("");
                    break;
                case Keyboard.KEY_LEFT:
                    // Without shift a selection collapses to its left edge; otherwise the cursor
                    // steps left, keeping the anchor when shift is held.
                    move(this.cursor == this.anchor || shift
                            ? (GuiScreen.func_146271_m() ? wordLeft(this.cursor) : this.cursor - 1)
                            : selStart(), shift);
                    break;
                case Keyboard.KEY_RIGHT:
                    move(this.cursor == this.anchor || shift
                            ? (GuiScreen.func_146271_m() ? wordRight(this.cursor) : this.cursor + 1)
                            : selEnd(), shift);
                    break;
                case Keyboard.KEY_HOME: {
                    List<Integer> starts = lineStarts();
                    // Ctrl goes to the start of the whole text; otherwise to the start of the
                    // cursor's visual line.
                    move(GuiScreen.func_146271_m() ? 0 : starts.get(lineOf(starts, this.cursor)), shift);
                    break;
                }
                case Keyboard.KEY_END: {
                    List<Integer> starts = lineStarts();
                    move(GuiScreen.func_146271_m() ? this.text.length() : lineEnd(starts, lineOf(starts, this.cursor)), shift);
                    break;
                }
                case Keyboard.KEY_UP:
                case Keyboard.KEY_DOWN: {
                    List<Integer> starts = lineStarts();
                    int line = lineOf(starts, this.cursor);
                    // Keeps the cursor's pixel column and picks the nearest index on the adjacent
                    // line; moving past the first or last line goes to the text start or end.
                    int px = width(starts.get(line), this.cursor);
                    line += code == Keyboard.KEY_UP ? -1 : 1;
                    if (line < 0) {
                        move(0, shift);
                    } else if (line >= starts.size()) {
                        move(this.text.length(), shift);
                    } else {
                        move(indexInLine(starts, line, px), shift);
                    }
                    break;
                }
                case Keyboard.KEY_RETURN:
                case Keyboard.KEY_NUMPADENTER:
                    // Single-line boxes leave Return unconsumed by returning false.
                    if (!this.multiline) {
                        return false;
                    }
                    insert("\n");
                    break;
                default:
                    // Disallowed characters return false before the blink reset and scrolling
                    // below.
                    if (!ChatAllowedCharacters.func_71566_a(c)) {
                        return false;
                    }
                    insert(Character.toString(c));
                    break;
            }
        }
        // Each handled key restarts the blink so the cursor shows at once, and scrolls to keep it
        // visible.
        this.ticks = 0;
        showCursor();
        return true;
    }

    private void move(int to, boolean select) {
        // Clamped to the text, so steps past either end, such as cursor - 1 at 0, stay put.
        this.cursor = Math.max(0, Math.min(this.text.length(), to));
        if (!select) {
            this.anchor = this.cursor;
        }
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c);
    }

    /**
     * Skips separators left of the position, then the word before them: in "ab, cd", from 6 it
     * returns 4, and from 4 it returns 0.
     */
    private int wordLeft(int from) {
        int i = from;
        while (i > 0 && !isWordChar(this.text.charAt(i - 1))) {
            i--;
        }
        while (i > 0 && isWordChar(this.text.charAt(i - 1))) {
            i--;
        }
        return i;
    }

    /**
     * Mirrors wordLeft: skips separators, then the following word, landing at that word's end.
     */
    private int wordRight(int from) {
        int i = from;
        while (i < this.text.length() && !isWordChar(this.text.charAt(i))) {
            i++;
        }
        while (i < this.text.length() && isWordChar(this.text.charAt(i))) {
            i++;
        }
        return i;
    }

    // ---- mouse

    @Override
    public boolean func_146192_a(int mouseX, int mouseY, int button) {
        boolean inside = contains(mouseX, mouseY);
        // Focus follows whether the press hit the box.
        func_146195_b(inside);
        if (inside && button == 0) {
            int index = indexAt(mouseX, mouseY);
            long now = Minecraft.func_71386_F();
            // A second press on the same index within DOUBLE_CLICK_MS selects all and starts no
            // drag.
            if (index == this.lastClickIndex && now - this.lastClick < DOUBLE_CLICK_MS) {
                // Double-click: select everything.
                this.anchor = 0;
                this.cursor = this.text.length();
                this.dragging = false;
            } else {
                this.cursor = index;
                // Shift keeps the old anchor, so a shift-click extends the selection.
                if (!GuiScreen.func_146272_n()) {
                    this.anchor = index;
                }
                this.dragging = true;
            }
            // Recorded for every press, including the second of a double-click, so a third quick
            // press on the same index selects all again.
            this.lastClick = now;
            this.lastClickIndex = index;
            this.ticks = 0;
            return true;
        }
        // Presses of other buttons inside the box return true without moving the cursor.
        return inside;
    }

    /** Drag-selection; returns whether this box was the one dragging. */
    boolean mouseDragged(int mouseX, int mouseY) {
        if (!this.dragging) {
            return false;
        }
        // Dragging above or below the box scrolls one line per call; y is then clamped into the
        // box so indexAt takes the edge line, while the anchor stays where the drag began.
        if (mouseY < this.y) {
            scrollBy(-1);
        } else if (mouseY >= this.y + this.h) {
            scrollBy(1);
        }
        this.cursor = indexAt(mouseX, Math.max(this.y, Math.min(this.y + this.h - 1, mouseY)));
        return true;
    }

    void mouseReleased() {
        this.dragging = false;
    }

    @Override
    public void func_146195_b(boolean focused) {
        // The blink restarts only on gaining focus, not when focus is set again while already
        // focused.
        if (focused && !func_146206_l()) {
            this.ticks = 0;
        }
        super.func_146195_b(focused);
    }

    @Override
    public void func_146178_a() {
        this.ticks++;
    }

    // ---- render

    @Override
    public void func_146194_f() {
        // A one-pixel grey border around the box, then the black interior over it.
        func_73734_a(this.x - 1, this.y - 1, this.x + this.w + 1, this.y + this.h + 1, 0xFFA0A0A0);
        func_73734_a(this.x, this.y, this.x + this.w, this.y + this.h, 0xFF000000);

        List<Integer> starts = lineStarts();
        int selStart = selStart();
        int selEnd = selEnd();
        int visible = visibleLines();
        // Clamped before drawing so a scroll past the current line count cannot leave the visible
        // lines empty.
        clampScroll(starts);

        // Each element's [0] and [1] are used as a start and end index; the part on each visible
        // line gets a one-pixel underline in the row below the text.
        List<int[]> links = this.multiline ? Links.find(this.text) : Collections.<int[]>emptyList();
        for (int line = this.scroll; line < starts.size() && line < this.scroll + visible; line++) {
            int lineStart = starts.get(line);
            int lineEnd = lineEnd(starts, line);
            int lx = this.x + PAD_X;
            int ly = this.y + PAD_Y + (line - this.scroll) * LINE;
            this.font.func_175063_a(this.text.substring(lineStart, lineEnd), lx, ly, 0xE0E0E0);
            for (int[] link : links) {
                int from = Math.max(link[0], lineStart);
                int to = Math.min(link[1], lineEnd);
                if (from < to) {
                    func_73734_a(lx + width(lineStart, from), ly + LINE - 2,
                            lx + width(lineStart, to), ly + LINE - 1, 0xFFE0E0E0);
                }
            }
            // The selection is clipped to each line and drawn after that line's text and
            // underlines.
            int from = Math.max(selStart, lineStart);
            int to = Math.min(selEnd, lineEnd);
            if (from < to) {
                highlight(lx + width(lineStart, from), ly - 1,
                        lx + width(lineStart, to), ly + this.font.field_78288_b);
            }
        }
        // The cursor is a one-pixel-wide bar at the pixel width of the text before it, drawn only
        // when its line is on screen.
        if (func_146206_l() && (this.ticks / 6) % 2 == 0) {
            int line = lineOf(starts, this.cursor);
            if (line >= this.scroll && line < this.scroll + visible) {
                int cx = this.x + PAD_X + width(starts.get(line), this.cursor);
                int cy = this.y + PAD_Y + (line - this.scroll) * LINE;
                func_73734_a(cx, cy - 1, cx + 1, cy + this.font.field_78288_b, 0xFFD0D0D0);
            }
        }
        // The thumb height is proportional to visible over total lines, at least 4 pixels: for an
        // 80-pixel box with 5 of 20 lines visible, thumbH is 78 * 5 / 20 = 19, and at scroll 15
        // its top sits 1 + 59 pixels below y. The condition keeps the divisor positive.
        if (starts.size() > visible) {
            int trackH = this.h - 2;
            int thumbH = Math.max(4, trackH * visible / starts.size());
            int thumbY = this.y + 1 + (trackH - thumbH) * this.scroll / (starts.size() - visible);
            func_73734_a(this.x + this.w - 3, thumbY, this.x + this.w - 1, thumbY + thumbH, 0xFF808080);
        }
    }

    /** Draws the selection as an inverted quad using a color logic op. */
    private static void highlight(int left, int top, int right, int bottom) {
        // Sets a blue colour and the OR_REVERSE logic op, draws one quad from four corners at z 0,
        // then resets the colour to opaque white.
        Tessellator tess = Tessellator.func_178181_a();
        BufferBuilder builder = tess.func_178180_c();
        GlStateManager.func_179131_c(0.0f, 0.0f, 1.0f, 1.0f);
        GlStateManager.func_179090_x();
        GlStateManager.func_179115_u();
        GlStateManager.func_187422_a(GlStateManager.LogicOp.OR_REVERSE);
        builder.func_181668_a(7, DefaultVertexFormats.field_181705_e);
        builder.func_181662_b(left, bottom, 0.0d).func_181675_d();
        builder.func_181662_b(right, bottom, 0.0d).func_181675_d();
        builder.func_181662_b(right, top, 0.0d).func_181675_d();
        builder.func_181662_b(left, top, 0.0d).func_181675_d();
        tess.func_78381_a();
        GlStateManager.func_179134_v();
        GlStateManager.func_179098_w();
        GlStateManager.func_179131_c(1.0f, 1.0f, 1.0f, 1.0f);
    }
}
