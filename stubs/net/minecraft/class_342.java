// Stand-in for Minecraft's TextFieldWidget: only the members this mod calls.
package net.minecraft;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

/** A one-line text field: text, caret and selection, length limit, filter and change listener. */
public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private boolean editable = true;
    private int firstCharacterIndex;
    private int selectionStart;
    private int selectionEnd;
    private Consumer<String> changedListener;
    private Predicate<String> textPredicate = Objects::nonNull;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
        this.textRenderer = textRenderer;
    }

    /** setChangedListener */
    public void method_1863(Consumer<String> listener) {
        this.changedListener = listener;
    }

    /** setText: refused when the filter rejects it; cut to the length limit; caret to the end. */
    public void method_1852(String text) {
        if (!textPredicate.test(text)) return;
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        setCursor(this.text.length(), false);
        setSelectionEnd(selectionStart);
        onChanged(text);
    }

    /** getText */
    public String method_1882() {
        return text;
    }

    private String selectedText() {
        int i = Math.min(selectionStart, selectionEnd), j = Math.max(selectionStart, selectionEnd);
        return text.substring(i, j);
    }

    /** setTextPredicate */
    public void method_1890(Predicate<String> predicate) {
        this.textPredicate = predicate;
    }

    /** write: replaces the selection, within the length limit and the filter. */
    private void write(String insert) {
        int i = Math.min(selectionStart, selectionEnd), j = Math.max(selectionStart, selectionEnd);
        int room = maxLength - text.length() - (i - j);
        if (room <= 0) return;
        String s = stripInvalid(insert);
        int l = s.length();
        if (room < l) {
            if (Character.isHighSurrogate(s.charAt(room - 1))) room--;
            s = s.substring(0, room);
            l = room;
        }
        String result = new StringBuilder(text).replace(i, j, s).toString();
        if (!textPredicate.test(result)) return;
        text = result;
        setSelectionStart(i + l);
        setSelectionEnd(selectionStart);
        onChanged(text);
    }

    private static String stripInvalid(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) if (c != '\u00a7' && c >= ' ' && c != 127) out.append(c);
        return out.toString();
    }

    private void onChanged(String newText) {
        if (changedListener != null) changedListener.accept(newText);
    }

    /** Deletes the selection, or the characters between the caret and caret + offset. */
    private void erase(int offset) {
        if (text.isEmpty()) return;
        if (selectionEnd != selectionStart) {
            write("");
            return;
        }
        int target = moved(selectionStart, offset);
        int i = Math.min(target, selectionStart), j = Math.max(target, selectionStart);
        if (i == j) return;
        String result = new StringBuilder(text).delete(i, j).toString();
        if (textPredicate.test(result)) {
            text = result;
            setCursor(i, false);
        }
    }

    /** The caret moved by offset code points. */
    private int moved(int from, int offset) {
        int pos = from;
        for (int n = Math.abs(offset); n > 0; n--) {
            if (offset > 0) {
                if (pos >= text.length()) break;
                pos += Character.isHighSurrogate(text.charAt(pos)) && pos + 1 < text.length() ? 2 : 1;
            } else {
                if (pos <= 0) break;
                pos -= pos > 1 && Character.isLowSurrogate(text.charAt(pos - 1)) ? 2 : 1;
            }
        }
        return pos;
    }

    /** setCursor(cursor, shift): without shift the selection collapses to the caret. */
    private void setCursor(int cursor, boolean shift) {
        setSelectionStart(cursor);
        if (!shift) setSelectionEnd(selectionStart);
        onChanged(text);
    }

    private void setSelectionStart(int cursor) {
        selectionStart = Math.max(0, Math.min(cursor, text.length()));
        updateFirstCharacterIndex(selectionStart);
    }

    /** getCursor */
    public int method_1881() {
        return selectionStart;
    }

    /** setSelectionEnd */
    public void method_1884(int index) {
        setSelectionEnd(index);
    }

    private void setSelectionEnd(int index) {
        selectionEnd = Math.max(0, Math.min(index, text.length()));
        updateFirstCharacterIndex(selectionEnd);
    }

    /** setMaxLength: a longer text is cut. */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
            onChanged(text);
        }
    }

    /** isVisible */
    public boolean method_1885() {
        return field_22764;
    }

    /** isActive: visible, focused and editable */
    public boolean method_20315() {
        return method_1885() && method_25370() && editable;
    }

    private int innerWidth() {
        // Fixed at the width minus 8, as the game does when the field draws its background; the
        // game uses the full width when the background is turned off, and the 4-pixel offset in
        // onClick is fixed here in the same way.
        return field_22758 - 8;
    }

    /** Keeps the caret inside the shown part of the text. */
    private void updateFirstCharacterIndex(int cursor) {
        firstCharacterIndex = Math.min(firstCharacterIndex, text.length());
        int w = innerWidth();
        String shown = textRenderer.method_27523(text.substring(firstCharacterIndex), w);
        int end = shown.length() + firstCharacterIndex;
        if (cursor == firstCharacterIndex) firstCharacterIndex -= fittingSuffix(text, w).length();
        if (cursor > end) firstCharacterIndex += cursor - end;
        else if (cursor <= firstCharacterIndex) firstCharacterIndex -= firstCharacterIndex - cursor;
        firstCharacterIndex = Math.max(0, Math.min(firstCharacterIndex, text.length()));
    }

    private String fittingSuffix(String s, int width) {
        int start = s.length();
        while (start > 0 && textRenderer.method_1727(s.substring(start - 1)) <= width) start--;
        return s.substring(start);
    }

    /** onClick: the caret goes to the character under the pointer; shift extends the selection. */
    @Override
    public void method_25348(double mouseX, double mouseY) {
        int i = (int) Math.floor(mouseX) - method_46426() - 4;
        String shown = textRenderer.method_27523(text.substring(firstCharacterIndex), innerWidth());
        setCursor(textRenderer.method_27523(shown, i).length() + firstCharacterIndex, class_437.method_25442());
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!method_20315()) return false;
        boolean shift = class_437.method_25442();
        if (class_437.method_25439(keyCode)) {
            setCursor(text.length(), false);
            setSelectionEnd(0);
            return true;
        }
        if (class_437.method_25438(keyCode)) {
            class_310.method_1551().field_1774.method_1455(selectedText());
            return true;
        }
        if (class_437.method_25437(keyCode)) {
            if (editable) write(class_310.method_1551().field_1774.method_1460());
            return true;
        }
        if (class_437.method_25436(keyCode)) {
            class_310.method_1551().field_1774.method_1455(selectedText());
            if (editable) write("");
            return true;
        }
        switch (keyCode) {
            // Unlike the game, where Control with Backspace, Delete or the arrow keys works on
            // whole words, this stub always deletes or moves by one character.
            case 259 -> { if (editable) erase(-1); }
            case 261 -> { if (editable) erase(1); }
            case 262 -> setCursor(moved(selectionStart, 1), shift);
            case 263 -> setCursor(moved(selectionStart, -1), shift);
            case 268 -> setCursor(0, shift);
            case 269 -> setCursor(text.length(), shift);
            default -> { return false; }
        }
        return true;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!method_20315()) return false;
        if (chr != '\u00a7' && chr >= ' ' && chr != 127) {
            if (editable) write(Character.toString(chr));
            return true;
        }
        return false;
    }

    /** A black box with a grey (white when focused) border, the visible text and the caret. */
    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427();
        context.method_25294(x - 1, y - 1, x + field_22758 + 1, y + field_22759 + 1, method_25370() ? -1 : -6250336);
        context.method_25294(x, y, x + field_22758, y + field_22759, -16777216);
        String shown = textRenderer.method_27523(text.substring(firstCharacterIndex), innerWidth());
        int tx = x + 4, ty = y + (field_22759 - 8) / 2;
        context.method_51433(textRenderer, shown, tx, ty, editable ? 14737632 : 7368816, true);
        int caret = selectionStart - firstCharacterIndex;
        // The caret here is a steady bar drawn whenever the field is active, whereas the game
        // makes it blink and draws an underscore when it sits at the end of the text.
        if (method_20315() && caret >= 0 && caret <= shown.length()) {
            int cx = tx + textRenderer.method_1727(shown.substring(0, caret));
            context.method_25294(cx, ty - 1, cx + 1, ty + 10, 0xFFD0D0D0);
        }
        int sel = Math.max(0, Math.min(selectionEnd - firstCharacterIndex, shown.length()));
        if (sel != caret && caret >= 0 && caret <= shown.length()) {
            int a = tx + textRenderer.method_1727(shown.substring(0, Math.min(caret, sel)));
            int b = tx + textRenderer.method_1727(shown.substring(0, Math.max(caret, sel)));
            context.method_51739(class_1921.method_51785(), a, ty - 1, b, ty + 10, 0xFF0000FF);
        }
    }
}
