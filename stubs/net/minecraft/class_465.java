// Stand-in for Minecraft's HandledScreen: only the members this mod calls.
package net.minecraft;

/**
 * A screen over a menu: the panel is centred, slots are drawn and clicked in panel coordinates,
 * clicks go to the interaction manager, closing tells the player the menu closed.
 */
public abstract class class_465<T extends class_1703> extends class_437 {
    /** backgroundWidth */
    protected int field_2792 = 176;
    /** backgroundHeight */
    protected int field_2779 = 166;
    /** titleX, titleY */
    protected int field_25267 = 8, field_25268 = 6;
    /** playerInventoryTitleX, playerInventoryTitleY */
    protected int field_25269 = 8, field_25270;
    /** handler */
    protected final T field_2797;
    /** playerInventoryTitle */
    protected final class_2561 field_29347;
    /** x, y: the panel's top-left corner */
    protected int field_2776, field_2800;
    /** focusedSlot: the slot under the pointer at the last render */
    protected class_1735 field_2787;

    public class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
        this.field_29347 = class_2561.method_43471("container.inventory");
        this.field_25270 = field_2779 - 94;
    }

    /** getScreenHandler */
    public T method_17577() {
        return field_2797;
    }

    @Override
    protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }

    /** drawBackground */
    protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

    /** drawForeground: the title and the inventory title, in panel coordinates. */
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        context.method_51439(field_22793, field_22785, field_25267, field_25268, 0x404040, false);
        context.method_51439(field_22793, field_29347, field_25269, field_25270, 0x404040, false);
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25420(context, mouseX, mouseY, delta);
        method_2389(context, delta, mouseX, mouseY);
    }

    /** render: background and widgets, then slots and the foreground moved to the panel corner. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_51448().method_22903();
        context.method_51448().method_22904(field_2776, field_2800, 0);
        field_2787 = null;
        for (class_1735 slot : field_2797.field_7761) {
            if (!slot.method_7682()) continue;
            drawSlot(context, slot);
            if (isPointOverSlot(slot, mouseX, mouseY)) {
                field_2787 = slot;
                context.method_51739(class_1921.method_51785(), slot.field_7873, slot.field_7872,
                    slot.field_7873 + 16, slot.field_7872 + 16, 0x80FFFFFF);
            }
        }
        method_2388(context, mouseX, mouseY);
        context.method_51448().method_22909();
    }

    /** A slot's stack, recorded as a 16x16 "item" texture draw named by the item id and count. */
    private void drawSlot(class_332 context, class_1735 slot) {
        class_1799 stack = slot.method_7677();
        if (stack.method_7960()) return;
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        context.draws.add(new class_332.Draw("item", field_2776 + slot.field_7873, field_2800 + slot.field_7872,
            field_2776 + slot.field_7873 + 16, field_2800 + slot.field_7872 + 16, -1,
            id + " x" + stack.method_7947(), id, 0, 0));
    }

    /** drawMouseoverTooltip: the hovered slot's item tooltip while the cursor holds nothing. */
    protected void method_2380(class_332 context, int x, int y) {
        if (field_2787 == null || !field_2787.method_7681() || !field_2797.method_34255().method_7960()) return;
        class_1799 stack = field_2787.method_7677();
        context.method_51434(field_22793, stack.method_7950(class_1792.class_9635.method_59528(field_22787.field_1687),
            field_22787.field_1724, class_1836.field_41070), x, y);
    }

    private boolean isPointOverSlot(class_1735 slot, double pointX, double pointY) {
        double px = pointX - field_2776, py = pointY - field_2800;
        return px >= slot.field_7873 - 1 && px < slot.field_7873 + 16 + 1 && py >= slot.field_7872 - 1 && py < slot.field_7872 + 16 + 1;
    }

    private class_1735 slotAt(double x, double y) {
        for (class_1735 slot : field_2797.field_7761) if (slot.method_7682() && isPointOverSlot(slot, x, y)) return slot;
        return null;
    }

    /** mouseClicked: widgets first; then a slot click (shift = quick move), or a throw outside the panel. */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (super.method_25402(mouseX, mouseY, button)) return true;
        if (button != 0 && button != 1) return false;
        class_1735 slot = slotAt(mouseX, mouseY);
        boolean outside = mouseX < field_2776 || mouseY < field_2800 || mouseX >= field_2776 + field_2792
            || mouseY >= field_2800 + field_2779;
        if (slot != null) {
            method_2383(slot, slot.field_7874, button, method_25442() ? class_1713.field_7794 : class_1713.field_7790);
        } else if (outside && !field_2797.method_34255().method_7960()) {
            method_2383(null, -999, button, class_1713.field_7790);
        }
        return true;
    }

    /** onMouseClick */
    protected void method_2383(class_1735 slot, int slotId, int button, class_1713 actionType) {
        if (slot != null) slotId = slot.field_7874;
        field_22787.field_1761.method_2906(field_2797.field_7763, slotId, button, actionType, field_22787.field_1724);
    }

    /** keyPressed: Escape or the inventory key (E) close; a hotbar key (1-9) swaps with the slot under the pointer. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (super.method_25404(keyCode, scanCode, modifiers)) return true;
        if (keyCode == 69) {
            method_25419();
            return true;
        }
        if (keyCode >= 49 && keyCode <= 57 && field_2787 != null && field_2797.method_34255().method_7960()) {
            method_2383(field_2787, field_2787.field_7874, keyCode - 49, class_1713.field_7791);
            return true;
        }
        return false;
    }

    /** close: the player closes the menu, then the screen goes. */
    @Override
    public void method_25419() {
        field_22787.field_1724.method_7346();
        super.method_25419();
    }

    /** removed: the client menu hears it closed. */
    @Override
    public void method_25432() {
        if (field_22787.field_1724 != null) field_2797.method_7595(field_22787.field_1724);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
