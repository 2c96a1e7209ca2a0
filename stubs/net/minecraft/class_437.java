// Stand-in for Minecraft's Screen: only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen: its widgets (children and drawables), focus and dragging, input routed as the game
 * routes it.
 */
public abstract class class_437 implements class_364 {
    /** title */
    protected final class_2561 field_22785;
    /** client */
    protected class_310 field_22787;
    /** textRenderer */
    protected class_327 field_22793;
    /** width */
    public int field_22789;
    /** height */
    public int field_22790;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_339> drawables = new ArrayList<>();
    private class_364 focused;
    private boolean dragging;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** init(client, width, height): forgets the old widgets and builds the screen again. */
    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        children.clear();
        drawables.clear();
        method_25395(null);
        method_25426();
    }

    /** init */
    protected void method_25426() {
    }

    /** addDrawableChild */
    protected <T extends class_339> T method_37063(T widget) {
        drawables.add(widget);
        children.add(widget);
        return widget;
    }

    /** children */
    public List<? extends class_364> method_25396() {
        return children;
    }

    /** render: the background, then every widget. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        for (class_339 d : new ArrayList<>(drawables)) d.method_25394(context, mouseX, mouseY, delta);
    }

    /** renderBackground: the dimmed world behind an in-game screen. */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    /** close */
    public void method_25419() {
        field_22787.method_1507(null);
    }

    /** removed: called when the screen is replaced or closed. */
    public void method_25432() {
    }

    /** shouldCloseOnEsc */
    public boolean method_25422() {
        return true;
    }

    /** shouldPause */
    public boolean method_25421() {
        return true;
    }

    /** getFocused */
    public class_364 method_25399() {
        return focused;
    }

    /** setFocused: the old element loses the focus, the new one gets it. */
    public void method_25395(class_364 element) {
        if (focused != null) focused.method_25365(false);
        if (element != null) element.method_25365(true);
        focused = element;
    }

    /** isDragging */
    public boolean method_25397() {
        return dragging;
    }

    /** setDragging */
    public void method_25398(boolean dragging) {
        this.dragging = dragging;
    }

    @Override
    public void method_25365(boolean focused) {
    }

    @Override
    public boolean method_25370() {
        return field_22787 != null && field_22787.field_1755 == this;
    }

    /**
     * handleTextClick: a link opens through the operating system, as with chat links set to open
     * without asking. True when the style had a click event that was handled.
     */
    public boolean method_25430(class_2583 style) {
        if (style == null || style.method_10970() == null) return false;
        class_2558 click = style.method_10970();
        if (click.method_10845() == class_2558.class_2559.field_11749) {
            try {
                java.net.URI uri = new java.net.URI(click.method_10844());
                String scheme = uri.getScheme();
                if (scheme == null || !(scheme.equals("http") || scheme.equals("https"))) return false;
                class_156.method_668().method_673(uri);
            } catch (java.net.URISyntaxException e) {
                System.err.println("[Screen] Can't open url for " + click + ": " + e);
            }
        }
        return true;
    }

    /** hoveredElement: the first child under the pointer. */
    private class_364 hovered(double mouseX, double mouseY) {
        for (class_364 e : children) if (e.method_25405(mouseX, mouseY)) return e;
        return null;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 e : new ArrayList<>(children)) {
            if (e.method_25402(mouseX, mouseY, button)) {
                method_25395(e);
                if (button == 0) method_25398(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == 0 && dragging) {
            dragging = false;
            if (focused != null) return focused.method_25406(mouseX, mouseY, button);
        }
        class_364 e = hovered(mouseX, mouseY);
        return e != null && e.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return focused != null && dragging && button == 0 && focused.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        class_364 e = hovered(mouseX, mouseY);
        return e != null && e.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /** keyPressed: Escape closes; otherwise the focused element gets the key. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && method_25422()) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }

    /** hasShiftDown */
    public static boolean method_25442() {
        return held(340) || held(344);
    }

    /** hasControlDown */
    public static boolean method_25441() {
        return held(341) || held(345);
    }

    /** hasAltDown */
    public static boolean method_25443() {
        return held(342) || held(346);
    }

    private static boolean held(int key) {
        class_310 client = class_310.method_1551();
        return client != null && client.field_1774.heldKeys.contains(key);
    }

    /** isCut */
    public static boolean method_25436(int code) {
        return code == 88 && method_25441() && !method_25442() && !method_25443();
    }

    /** isPaste */
    public static boolean method_25437(int code) {
        return code == 86 && method_25441() && !method_25442() && !method_25443();
    }

    /** isCopy */
    public static boolean method_25438(int code) {
        return code == 67 && method_25441() && !method_25442() && !method_25443();
    }

    /** isSelectAll */
    public static boolean method_25439(int code) {
        return code == 65 && method_25441() && !method_25442() && !method_25443();
    }
}
