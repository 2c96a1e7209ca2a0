// Stand-in for Minecraft's Tooltip: only the members this mod calls.
package net.minecraft;

/** A widget's tooltip: its text. */
public class class_7919 {
    private final class_2561 content;

    private class_7919(class_2561 content) {
        this.content = content;
    }

    /** of(Text) */
    public static class_7919 method_47407(class_2561 content) {
        return new class_7919(content);
    }

    @Override
    public String toString() {
        return "Tooltip{" + content.getString() + "}";
    }
}
