// Stand-in for Minecraft's EditBoxWidget: only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * A multi-line text box (with its EditBox model and ScrollableWidget frame folded in): text wrapped
 * by the text handler to the inner width, caret and selection, scrolling by rows of 9 pixels.
 */
public class class_7529 extends class_339 {
    private static final int LINE_HEIGHT = 9;

    private final class_327 textRenderer;
    private final class_2561 placeholder;
    private String text = "";
    private int cursor;
    private int selectionEnd;
    private boolean selecting;
    private final List<int[]> lines = new ArrayList<>();
    private double scrollY;
    private boolean scrollbarDragged;

    public class_7529(class_327 textRenderer, int x, int y, int width, int height, class_2561 placeholder,
                      class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
        this.placeholder = placeholder;
        rewrap();
    }

    /** getText */
    public String method_44405() {
        return text;
    }

    /** setText: replaces everything; the caret goes to the end. */
    public void method_44400(String text) {
        this.text = text;
        cursor = text.length();
        selectionEnd = cursor;
        onChange();
    }

    /** getPadding */
    protected int method_44381() {
        return 4;
    }

    /** getPaddingDoubled */
    protected int method_44385() {
        return 8;
    }

    private void onChange() {
        rewrap();
        keepCursorVisible();
    }

    /** Rows as start/end offsets, wrapped the way the game's EditBox wraps. */
    private void rewrap() {
        lines.clear();
        if (text.isEmpty()) {
            lines.add(new int[]{0, 0});
            return;
        }
        textRenderer.method_27527().method_27485(text, field_22758 - method_44385(), class_2583.field_24360, false,
            (style, start, end) -> lines.add(new int[]{start, end}));
        if (text.charAt(text.length() - 1) == '\n') lines.add(new int[]{text.length(), text.length()});
    }

    private int currentLine() {
        for (int i = 0; i < lines.size(); i++) {
            int[] l = lines.get(i);
            if (cursor >= l[0] && cursor <= l[1]) return i;
        }
        return lines.size() - 1;
    }

    private void replaceSelection(String insert) {
        StringBuilder clean = new StringBuilder();
        for (char c : insert.toCharArray()) if (c == '\n' || c != '\u00a7' && c >= ' ' && c != 127) clean.append(c);
        if (clean.length() == 0 && cursor == selectionEnd) return;
        int a = Math.min(cursor, selectionEnd), b = Math.max(cursor, selectionEnd);
        text = new StringBuilder(text).replace(a, b, clean.toString()).toString();
        cursor = a + clean.length();
        selectionEnd = cursor;
        onChange();
    }

    private void delete(int offset) {
        if (cursor == selectionEnd) {
            int target = Math.max(0, Math.min(text.length(), cursor + offset));
            selectionEnd = target;
        }
        replaceSelectionRaw();
    }

    private void replaceSelectionRaw() {
        int a = Math.min(cursor, selectionEnd), b = Math.max(cursor, selectionEnd);
        if (a == b) return;
        text = new StringBuilder(text).delete(a, b).toString();
        cursor = a;
        selectionEnd = a;
        onChange();
    }

    private void moveCursorTo(int position) {
        cursor = Math.max(0, Math.min(position, text.length()));
        if (!selecting) selectionEnd = cursor;
        keepCursorVisible();
    }

    private void moveCursorLine(int offset) {
        int line = currentLine();
        int[] from = lines.get(line);
        int x = textRenderer.method_1727(text.substring(from[0], cursor)) + 2;
        int[] to = lines.get(Math.max(0, Math.min(lines.size() - 1, line + offset)));
        moveCursorTo(to[0] + textRenderer.method_27523(text.substring(to[0], to[1]), x).length());
    }

    private String selectedText() {
        return text.substring(Math.min(cursor, selectionEnd), Math.max(cursor, selectionEnd));
    }

    private int contentsHeight() {
        return LINE_HEIGHT * lines.size();
    }

    private int maxScrollY() {
        return Math.max(0, contentsHeight() - (field_22759 - 4));
    }

    private void setScrollY(double y) {
        scrollY = Math.max(0, Math.min(y, maxScrollY()));
    }

    private void keepCursorVisible() {
        double top = currentLine() * LINE_HEIGHT;
        if (top < scrollY) setScrollY(top);
        else if (top + LINE_HEIGHT > scrollY + field_22759 - method_44385()) setScrollY(top + LINE_HEIGHT - field_22759 + method_44385());
        else setScrollY(scrollY);
    }

    private boolean withinBounds(double mouseX, double mouseY) {
        return mouseX >= method_46426() && mouseX < method_46426() + field_22758
            && mouseY >= method_46427() && mouseY < method_46427() + field_22759;
    }

    private boolean overflows() {
        return contentsHeight() > field_22759 - method_44385();
    }

    /** Puts the caret at the character under the pointer. */
    private void moveCursor(double mouseX, double mouseY) {
        double dx = mouseX - method_46426() - method_44381();
        double dy = mouseY - method_46427() - method_44381() + scrollY;
        int row = Math.max(0, Math.min(lines.size() - 1, (int) Math.floor(dy / LINE_HEIGHT)));
        int[] l = lines.get(row);
        moveCursorTo(l[0] + textRenderer.method_27523(text.substring(l[0], l[1]), (int) Math.floor(dx)).length());
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!field_22764) return false;
        boolean onScrollbar = overflows() && mouseX >= method_46426() + field_22758 && mouseX <= method_46426() + field_22758 + 8
            && mouseY >= method_46427() && mouseY < method_46427() + field_22759;
        if (onScrollbar && button == 0) {
            scrollbarDragged = true;
            return true;
        }
        scrollbarDragged = false;
        if (withinBounds(mouseX, mouseY) && button == 0) {
            selecting = class_437.method_25442();
            moveCursor(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (field_22764 && method_25370() && scrollbarDragged) {
            if (mouseY < method_46427()) setScrollY(0);
            else if (mouseY > method_46427() + field_22759) setScrollY(maxScrollY());
            else setScrollY(scrollY + deltaY * Math.max(1, maxScrollY() / (double) Math.max(1, field_22759 - 8)));
            return true;
        }
        if (withinBounds(mouseX, mouseY) && button == 0) {
            selecting = true;
            moveCursor(mouseX, mouseY);
            selecting = class_437.method_25442();
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (!field_22764) return false;
        setScrollY(scrollY - verticalAmount * LINE_HEIGHT / 2.0);
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        selecting = class_437.method_25442();
        class_309 keyboard = class_310.method_1551().field_1774;
        if (class_437.method_25439(keyCode)) {
            cursor = text.length();
            selectionEnd = 0;
            return true;
        }
        if (class_437.method_25438(keyCode)) {
            keyboard.method_1455(selectedText());
            return true;
        }
        if (class_437.method_25437(keyCode)) {
            replaceSelection(keyboard.method_1460());
            return true;
        }
        if (class_437.method_25436(keyCode)) {
            keyboard.method_1455(selectedText());
            replaceSelection("");
            return true;
        }
        switch (keyCode) {
            case 257, 335 -> replaceSelection("\n");
            case 259 -> delete(-1);
            case 261 -> delete(1);
            case 262 -> moveCursorTo(cursor + 1);
            case 263 -> moveCursorTo(cursor - 1);
            case 264 -> moveCursorLine(1);
            case 265 -> moveCursorLine(-1);
            case 266 -> moveCursorTo(0);
            case 267 -> moveCursorTo(text.length());
            case 268 -> moveCursorTo(class_437.method_25441() ? 0 : lines.get(currentLine())[0]);
            case 269 -> moveCursorTo(class_437.method_25441() ? text.length() : lines.get(currentLine())[1]);
            default -> { return false; }
        }
        return true;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (field_22764 && method_25370() && chr != '\u00a7' && chr >= ' ' && chr != 127) {
            replaceSelection(Character.toString(chr));
            return true;
        }
        return false;
    }

    /** The frame, then the rows scrolled by scrollY, then the scrollbar when the text overflows. */
    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427();
        context.method_25294(x, y, x + field_22758, y + field_22759, method_25370() ? -1 : -6250336);
        context.method_25294(x + 1, y + 1, x + field_22758 - 1, y + field_22759 - 1, -16777216);
        context.method_51448().method_22903();
        context.method_51448().method_22904(0, -scrollY, 0);
        method_44389(context, mouseX, mouseY, delta);
        context.method_51448().method_22909();
        if (overflows()) {
            int bar = Math.max(32, field_22759 * field_22759 / (contentsHeight() + 4));
            int top = (int) (scrollY * (field_22759 - bar) / Math.max(1, maxScrollY())) + y;
            context.method_25294(x + field_22758, top, x + field_22758 + 8, top + bar, -8355712);
        }
    }

    /** renderContents: the placeholder or the rows, the caret and the selection. */
    protected void method_44389(class_332 context, int mouseX, int mouseY, float delta) {
        int left = method_46426() + method_44381(), top = method_46427() + method_44381();
        if (text.isEmpty() && !method_25370()) {
            for (class_5481 row : textRenderer.method_1728(placeholder, field_22758 - method_44385())) {
                context.method_51430(textRenderer, row, left, top, -857677600, true);
                top += LINE_HEIGHT;
            }
            return;
        }
        int a = Math.min(cursor, selectionEnd), b = Math.max(cursor, selectionEnd);
        for (int i = 0; i < lines.size(); i++) {
            int[] l = lines.get(i);
            int ry = top + i * LINE_HEIGHT;
            context.method_51433(textRenderer, text.substring(l[0], l[1]), left, ry, -2039584, true);
            int s = Math.max(a, l[0]), e = Math.min(b, l[1]);
            if (s < e) {
                int x0 = left + textRenderer.method_1727(text.substring(l[0], s));
                int x1 = left + textRenderer.method_1727(text.substring(l[0], e));
                context.method_51739(class_1921.method_51785(), x0, ry, x1, ry + LINE_HEIGHT, 0xFF0000FF);
            }
            if (method_25370() && cursor >= l[0] && cursor <= l[1] && i == currentLine()) {
                int cx = left + textRenderer.method_1727(text.substring(l[0], cursor));
                context.method_25294(cx, ry - 1, cx + 1, ry + LINE_HEIGHT, -3092272);
            }
        }
    }
}
