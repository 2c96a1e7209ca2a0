// Stand-in for Minecraft's Tooltip: only the members this mod calls.
package net.minecraft;

import java.util.List;

/** A widget's tooltip: its text, wrapped to 170 pixels when shown. */
public class class_7919 {
    private final class_2561 content;

    private class_7919(class_2561 content) {
        this.content = content;
    }

    /** of(Text) */
    public static class_7919 method_47407(class_2561 content) {
        return new class_7919(content);
    }

    /** getLines(client): the content wrapped as the game shows it. */
    public List<class_5481> method_47405(class_310 client) {
        return client.field_1772.method_1728(content, 170);
    }

    @Override
    public String toString() {
        return "Tooltip{" + content.getString() + "}";
    }
}
