// Stand-in for Minecraft's ConfirmScreen: only the members this mod calls.
package net.minecraft;

import java.util.function.Consumer;

/** A yes/no question: a title, a message and two buttons; Escape answers no. */
public class class_410 extends class_437 {
    private final class_2561 message;
    /** The answer callback (the game's BooleanConsumer; fastutil is not on this classpath). */
    protected final Consumer<Boolean> field_2403;

    public class_410(Consumer<Boolean> callback, class_2561 title, class_2561 message) {
        super(title);
        this.field_2403 = callback;
        this.message = message;
    }

    @Override
    protected void method_25426() {
        // The buttons sit on a row that does not depend on the message, whereas the game moves the
        // row down to clear a long wrapped message.
        int y = Math.min(field_22790 / 6 + 96, field_22790 - 24);
        method_37063(button(field_22789 / 2 - 155, y, class_2561.method_43471("gui.yes"), true));
        method_37063(button(field_22789 / 2 + 5, y, class_2561.method_43471("gui.no"), false));
    }

    private class_4264 button(int x, int y, class_2561 label, boolean answer) {
        return new class_4264(x, y, 150, 20, label) {
            @Override
            public void method_25306() {
                field_2403.accept(answer);
            }
        };
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 70, 0xFFFFFF);
        int y = 90;
        for (class_5481 row : field_22793.method_1728(message, field_22789 - 50)) {
            context.method_51430(field_22793, row, field_22789 / 2 - field_22793.method_30880(row) / 2, y, 0xFFFFFF, true);
            y += 9;
        }
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            field_2403.accept(false);
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
