// Stand-in for Minecraft's ClickableWidget: only the members this mod calls.
package net.minecraft;

/** A rectangular widget: position, size, message, active/visible/focused state and a tooltip. */
public abstract class class_339 implements class_364 {
    /** width */
    public int field_22758;
    /** height */
    public int field_22759;
    /** hovered: set on each render */
    protected boolean field_22762;
    /** active: takes clicks */
    public boolean field_22763 = true;
    /** visible */
    public boolean field_22764 = true;
    private int x;
    private int y;
    private class_2561 message;
    private boolean focused;
    private class_7919 tooltip;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    /** render: nothing while hidden. */
    public final void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        field_22762 = mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
        method_48579(context, mouseX, mouseY, delta);
    }

    /** renderWidget */
    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    /** onClick */
    public void method_25348(double mouseX, double mouseY) {
    }

    /** onRelease */
    public void method_25357(double mouseX, double mouseY) {
    }

    /** onDrag */
    protected void method_25349(double mouseX, double mouseY, double deltaX, double deltaY) {
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (field_22763 && field_22764 && method_25351(button) && method_25361(mouseX, mouseY)) {
            // Unlike the game, which plays the button click sound before onClick, this stub plays
            // no sound on a click.
            method_25348(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (!method_25351(button)) return false;
        method_25357(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (!method_25351(button)) return false;
        method_25349(mouseX, mouseY, deltaX, deltaY);
        return true;
    }

    /** isValidClickButton: the left button */
    protected boolean method_25351(int button) {
        return button == 0;
    }

    /** clicked: active, visible and inside */
    protected boolean method_25361(double mouseX, double mouseY) {
        return field_22763 && field_22764 && inside(mouseX, mouseY);
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && field_22764 && inside(mouseX, mouseY);
    }

    private boolean inside(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
    }

    @Override
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean method_25370() {
        return focused;
    }

    /** getX */
    public int method_46426() {
        return x;
    }

    /** getY */
    public int method_46427() {
        return y;
    }

    /** getWidth */
    public int method_25368() {
        return field_22758;
    }

    /** getMessage */
    public class_2561 method_25369() {
        return message;
    }

    /** setMessage */
    public void method_25355(class_2561 message) {
        this.message = message;
    }

    /** setTooltip */
    public void method_47400(class_7919 tooltip) {
        // The tooltip is only stored here and never drawn, whereas the game shows it while the
        // widget is hovered or focused.
        this.tooltip = tooltip;
    }
}
