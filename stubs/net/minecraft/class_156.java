// Stand-in for Minecraft's Util: only the members this mod calls.
package net.minecraft;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class class_156 {
    /** getOperatingSystem */
    public static class_158 method_668() {
        String name = System.getProperty("os.name", "").toLowerCase();
        if (name.contains("win")) return class_158.field_1133;
        if (name.contains("mac")) return class_158.field_1137;
        return name.contains("linux") || name.contains("unix") ? class_158.field_1135 : class_158.field_1132;
    }

    /** Util.OperatingSystem */
    public enum class_158 {
        field_1135, field_1134, field_1133, field_1137, field_1132;

        /** Files and links opened through {@link #method_672} / {@link #method_673}, newest last (a headless run has no browser). */
        public static final List<Object> OPENED = new ArrayList<>();

        /** open(file): shows the file or folder in the desktop's browser when there is one. */
        public void method_672(File file) {
            OPENED.add(file);
            try {
                if (!java.awt.GraphicsEnvironment.isHeadless() && Desktop.isDesktopSupported()) {
                    Desktop.getDesktop().open(file);
                    return;
                }
            } catch (Exception e) {
                // falls through to the log line
            }
            System.out.println("[Util] open " + file);
        }

        /** open(uri): a link in the desktop's browser when there is one. */
        public void method_673(URI uri) {
            OPENED.add(uri);
            try {
                if (!java.awt.GraphicsEnvironment.isHeadless() && Desktop.isDesktopSupported()) {
                    Desktop.getDesktop().browse(uri);
                    return;
                }
            } catch (Exception e) {
                // falls through to the log line
            }
            System.out.println("[Util] open " + uri);
        }
    }
}
