// Stand-in for Minecraft's PressableWidget: only the members this mod calls.
package net.minecraft;

/** A widget pressed by a left click, Enter or Space. */
public abstract class class_4264 extends class_339 {

    public class_4264(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    /** onPress */
    public abstract void method_25306();

    @Override
    public void method_25348(double mouseX, double mouseY) {
        method_25306();
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!field_22763 || !field_22764) return false;
        if (keyCode == 257 || keyCode == 32 || keyCode == 335) {
            method_25306();
            return true;
        }
        return false;
    }

    /** The plain button: a bevelled face and the centred message. */
    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427(), w = field_22758, h = field_22759;
        context.method_25294(x, y, x + w, y + h, 0xFF000000);
        context.method_25294(x + 1, y + 1, x + w - 1, y + h - 1,
            !field_22763 ? 0xFF2C2C2C : field_22762 || method_25370() ? 0xFF7F89C8 : 0xFF6F6F6F);
        class_327 font = class_310.method_1551().field_1772;
        context.method_27534(font, method_25369(), x + w / 2, y + (h - 8) / 2, field_22763 ? 0xFFFFFF : 0xA0A0A0);
    }
}
