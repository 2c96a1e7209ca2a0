package com.quavoro.minepapers.client;

import com.quavoro.minepapers.MinePapers;

import java.util.UUID;
import java.util.function.IntBinaryOperator;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_4264;

/**
 * The editor's widgets and panel drawing. Frames and panels are plain fills in the vanilla
 * container colours; icons come from the mod's widget sheet, a 256x256 texture laid out as:
 * <ul>
 *   <li>v 0: tab icons, 16x16, one per tab at u = index * 16;</li>
 *   <li>v 32: fit mode icons, v 48: source icons, v 64: look icons (frame, canvas, dither, glow),
 *       16x16 at the u the editor passes;</li>
 *   <li>v 80: small button icons, 10x10 at the u the editor passes;</li>
 *   <li>v 96: state icons, 16x16: NSFW off 0, on 16; unsigned 32, signed 48; unlocked 64,
 *       locked by the viewer 80, locked by someone else 96;</li>
 *   <li>v 112: check boxes, 10x10: clear at u 0, ticked at u 10.</li>
 * </ul>
 */
public final class GuiWidgets {

    /** The widget sheet. */
    public static final class_2960 TEXTURE = MinePapers.id("textures/gui/widgets.png");

    private static final int PANEL = 0xFFC6C6C6;
    private static final int LIGHT = 0xFFFFFFFF;
    private static final int SHADE = 0xFF555555;
    private static final int OUTLINE = 0xFF000000;
    private static final int SLOT = 0xFF8B8B8B;
    private static final int SLOT_SHADE = 0xFF373737;

    private static final int SMALL_ICON_V = 80;
    private static final int SMALL_ICON = 10;
    private static final int STATE_ICON_V = 96;
    private static final int CHECK_V = 112;
    private static final int CHECK = 10;

    private GuiWidgets() {
    }

    private static class_327 font() {
        return class_310.method_1551().field_1772;
    }

    /** The container background: outline, light top-left bevel, dark bottom-right bevel. */
    public static void panel(class_332 g, int x, int y, int w, int h) {
        // The outline leaves the four corner pixels out, which rounds the corners like vanilla's.
        g.method_25294(x + 1, y, x + w - 1, y + 1, OUTLINE);
        g.method_25294(x + 1, y + h - 1, x + w - 1, y + h, OUTLINE);
        g.method_25294(x, y + 1, x + 1, y + h - 1, OUTLINE);
        g.method_25294(x + w - 1, y + 1, x + w, y + h - 1, OUTLINE);
        g.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, PANEL);
        g.method_25294(x + 1, y + 1, x + w - 3, y + 3, LIGHT);
        g.method_25294(x + 1, y + 1, x + 3, y + h - 3, LIGHT);
        g.method_25294(x + 3, y + h - 3, x + w - 1, y + h - 1, SHADE);
        g.method_25294(x + w - 3, y + 3, x + w - 1, y + h - 1, SHADE);
    }

    /** An 18x18 slot frame: dark top and left edge, light bottom and right edge. */
    public static void slot(class_332 g, int x, int y) {
        g.method_25294(x, y, x + 18, y + 18, SLOT);
        g.method_25294(x, y, x + 17, y + 1, SLOT_SHADE);
        g.method_25294(x, y, x + 1, y + 17, SLOT_SHADE);
        g.method_25294(x + 1, y + 17, x + 18, y + 18, LIGHT);
        g.method_25294(x + 17, y + 1, x + 18, y + 18, LIGHT);
    }

    /** A button face; a pressed one (checked toggle) has its bevel reversed. */
    private static void face(class_332 g, class_339 w, boolean pressed, boolean hovered) {
        int x = w.method_46426(), y = w.method_46427(), x1 = x + w.field_22758, y1 = y + w.field_22759;
        g.method_25294(x, y, x1, y1, OUTLINE);
        int body = !w.field_22763 ? 0xFF8B8B8B : pressed ? 0xFFA0A0A0 : hovered ? 0xFFD8D8FF : PANEL;
        g.method_25294(x + 1, y + 1, x1 - 1, y1 - 1, body);
        g.method_25294(x + 1, y + 1, x1 - 2, y + 2, pressed ? SHADE : LIGHT);
        g.method_25294(x + 1, y + 1, x + 2, y1 - 2, pressed ? SHADE : LIGHT);
        g.method_25294(x + 2, y1 - 2, x1 - 1, y1 - 1, pressed ? LIGHT : SHADE);
        g.method_25294(x1 - 2, y + 2, x1 - 1, y1 - 1, pressed ? LIGHT : SHADE);
    }

    /** A 16x16 icon centred on the widget. */
    private static void icon(class_332 g, class_339 w, int u, int v) {
        g.method_25302(TEXTURE, w.method_46426() + (w.field_22758 - 16) / 2, w.method_46427() + (w.field_22759 - 16) / 2,
            u, v, 16, 16);
    }

    /** A button that runs its action when pressed. */
    private abstract static class Button extends class_4264 {
        private final Runnable onPress;

        Button(int x, int y, int w, int h, class_2561 message, Runnable onPress) {
            super(x, y, w, h, message);
            this.onPress = onPress;
        }

        @Override
        public void method_25306() {
            onPress.run();
        }
    }

    /** A tab hanging left of the panel. The screen draws its body and icon in the background pass. */
    public static final class Tab extends Button {
        public boolean selected;
        public final int index;

        public Tab(int x, int y, int index, class_2561 label, Runnable onPress) {
            // 32 wide, so the last 4 pixels reach under the panel's left edge.
            super(x, y, 32, 26, label, onPress);
            this.index = index;
        }

        /** The tab's body: the selected one in the panel colour, running into the panel. */
        public void drawBody(class_332 g) {
            if (!field_22764) return;
            int x = method_46426(), y = method_46427(), h = field_22759;
            int right = selected ? x + field_22758 : x + field_22758 - 4;
            g.method_25294(x + 1, y, right, y + 1, OUTLINE);
            g.method_25294(x + 1, y + h - 1, right, y + h, OUTLINE);
            g.method_25294(x, y + 1, x + 1, y + h - 1, OUTLINE);
            g.method_25294(x + 1, y + 1, right, y + h - 1, selected ? PANEL : SLOT);
            g.method_25294(x + 1, y + 1, right, y + 3, selected ? LIGHT : PANEL);
            g.method_25294(x + 1, y + 1, x + 3, y + h - 1, selected ? LIGHT : PANEL);
        }

        public void drawIcon(class_332 g) {
            if (!field_22764) return;
            g.method_25302(TEXTURE, method_46426() + 7, method_46427() + 5, index * 16, 0, 16, 16);
        }

        @Override
        protected void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
            // Body and icon are drawn with the background; only the hover tint goes on top.
            if (field_22762 && !selected)
                g.method_25294(method_46426() + 1, method_46427() + 1, method_46426() + field_22758 - 4,
                    method_46427() + field_22759 - 1, 0x30FFFFFF);
        }
    }

    /** A small button with a text label (icon -1) or a 10x10 icon from the sheet's small row. */
    public static final class Small extends Button {
        private final int icon;

        public Small(int x, int y, int w, int h, class_2561 message, int icon, Runnable onPress) {
            super(x, y, w, h, message, onPress);
            this.icon = icon;
        }

        @Override
        protected void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
            face(g, this, false, field_22762);
            int x = method_46426(), y = method_46427();
            if (icon >= 0) {
                g.method_25302(TEXTURE, x + (field_22758 - SMALL_ICON) / 2, y + (field_22759 - SMALL_ICON) / 2,
                    icon, SMALL_ICON_V, SMALL_ICON, SMALL_ICON);
            } else {
                class_327 font = font();
                // Text sits one pixel above centre, as the font's 8 rows leave a blank row below.
                g.method_51439(font, method_25369(), x + (field_22758 - font.method_27525(method_25369())) / 2,
                    y + (field_22759 - 8) / 2, field_22763 ? 0x404040 : 0xA0A0A0, false);
            }
        }
    }

    /** The NSFW mark; pressed looks when marked. */
    public static final class Nsfw extends Button {
        public boolean marked;

        public Nsfw(int x, int y, Runnable onPress) {
            super(x, y, 20, 20, class_2561.method_43471("minepapers.gui.nsfw"), onPress);
        }

        @Override
        protected void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
            face(g, this, marked, field_22762);
            icon(g, this, marked ? 16 : 0, STATE_ICON_V);
        }
    }

    /** The signature button; shows a signed icon once the frame has a signer. */
    public static final class Sign extends Button {
        public UUID signer;
        public String signerName;

        public Sign(int x, int y, Runnable onPress) {
            super(x, y, 20, 20, class_2561.method_43471("minepapers.gui.sign"), onPress);
        }

        @Override
        protected void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
            face(g, this, signer != null, field_22762);
            icon(g, this, signer != null ? 48 : 32, STATE_ICON_V);
        }
    }

    /** The lock button: open, locked by the viewer, or locked by someone else. */
    public static final class Lock extends Button {
        public UUID owner;
        public String ownerName;
        /** Whether the viewer may change the lock; a lock held by someone else shows its own icon. */
        public boolean mine;

        public Lock(int x, int y, Runnable onPress) {
            super(x, y, 20, 20, class_2561.method_43471("minepapers.gui.lock"), onPress);
        }

        @Override
        protected void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
            face(g, this, owner != null, field_22762);
            icon(g, this, owner == null ? 64 : mine ? 80 : 96, STATE_ICON_V);
        }
    }

    /** One choice of a group; the screen keeps exactly one checked per group. */
    public static final class Toggle extends Button {
        public boolean checked;
        public final int value;
        private final int iconU;
        private final int iconV;

        public Toggle(int x, int y, int value, int iconU, int iconV, class_2561 label, Runnable onPress) {
            super(x, y, 20, 20, label, onPress);
            this.value = value;
            this.iconU = iconU;
            this.iconV = iconV;
        }

        @Override
        protected void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
            face(g, this, checked, field_22762);
            icon(g, this, iconU, iconV);
        }
    }

    /** A check box with its label on the right: 10 for the box, 3 of gap, then the label. */
    public static final class Check extends Button {
        public boolean checked;

        public Check(int x, int y, class_2561 label, boolean checked, Runnable onPress) {
            super(x, y, CHECK + 3 + font().method_27525(label), CHECK, label, onPress);
            this.checked = checked;
        }

        /** Flips the box, then lets the screen apply it (the screen may set it again from its state). */
        @Override
        public void method_25306() {
            checked = !checked;
            super.method_25306();
        }

        @Override
        protected void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
            int x = method_46426(), y = method_46427();
            g.method_25302(TEXTURE, x, y, checked ? CHECK : 0, CHECK_V, CHECK, CHECK);
            if (field_22762 && field_22763) g.method_25294(x, y, x + CHECK, y + CHECK, 0x30FFFFFF);
            g.method_51439(font(), method_25369(), x + CHECK + 3, y + 1, field_22763 ? 0x404040 : 0xA0A0A0, false);
        }
    }

    /**
     * An integer slider. Clicks and drags set the value from the pointer; the wheel and the arrow
     * keys move it through the step function, clamped to min..max. Only user changes call onChange.
     */
    public static final class Slider extends class_339 {
        private static final int HANDLE = 8;

        private final int min;
        private final int max;
        private final IntBinaryOperator step;
        private final IntFunction<? extends class_2561> label;
        private final IntConsumer onChange;
        private int value;

        public Slider(int x, int y, int width, int min, int max, IntBinaryOperator step, int value,
                      IntFunction<? extends class_2561> label, IntConsumer onChange) {
            super(x, y, width, 20, label.apply(value));
            this.min = min;
            this.max = max;
            this.step = step;
            this.label = label;
            this.onChange = onChange;
            setInt(value);
        }

        public int getInt() {
            return value;
        }

        /** Sets the value without calling onChange, as the screen does when syncing from its state. */
        public void setInt(int v) {
            value = Math.max(min, Math.min(max, v));
            method_25355(label.apply(value));
        }

        /** A user change: clamped, and reported only when the value moved. */
        private void change(int v) {
            int clamped = Math.max(min, Math.min(max, v));
            if (clamped == value) return;
            setInt(clamped);
            onChange.accept(value);
        }

        private void fromMouse(double mouseX) {
            double fraction = (mouseX - (method_46426() + HANDLE / 2.0)) / (field_22758 - HANDLE);
            fraction = Math.max(0, Math.min(1, fraction));
            change(min + (int) Math.round(fraction * (max - min)));
        }

        @Override
        public void method_25348(double mouseX, double mouseY) {
            fromMouse(mouseX);
        }

        @Override
        protected void method_25349(double mouseX, double mouseY, double deltaX, double deltaY) {
            fromMouse(mouseX);
        }

        @Override
        public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
            if (!field_22763 || !field_22764 || vertical == 0) return false;
            change(step.applyAsInt(value, vertical > 0 ? 1 : -1));
            return true;
        }

        @Override
        public boolean method_25404(int key, int scanCode, int modifiers) {
            if (!field_22763 || !field_22764) return false;
            // Left and down step back; right and up step forward.
            int direction = key == 263 || key == 264 ? -1 : key == 262 || key == 265 ? 1 : 0;
            if (direction == 0) return false;
            change(step.applyAsInt(value, direction));
            return true;
        }

        @Override
        protected void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
            int x = method_46426(), y = method_46427(), w = field_22758, h = field_22759;
            g.method_25294(x, y, x + w, y + h, OUTLINE);
            g.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, field_22763 ? 0xFF6F6F6F : 0xFF3C3C3C);
            double fraction = max == min ? 0 : (value - min) / (double) (max - min);
            int hx = x + (int) (fraction * (w - HANDLE));
            g.method_25294(hx, y, hx + HANDLE, y + h, OUTLINE);
            g.method_25294(hx + 1, y + 1, hx + HANDLE - 1, y + h - 1,
                !field_22763 ? 0xFF8B8B8B : field_22762 || method_25370() ? LIGHT : PANEL);
            class_327 font = font();
            g.method_51439(font, method_25369(), x + (w - font.method_27525(method_25369())) / 2, y + (h - 8) / 2,
                field_22763 ? 0xFFFFFF : 0xA0A0A0, true);
        }
    }
}
