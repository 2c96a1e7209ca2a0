// Stand-in for Minecraft's SharedConstants: only the members this mod calls.
package net.minecraft;

public class class_155 {
    private static final class_6489 VERSION = () -> "1.21";

    /** getGameVersion */
    public static class_6489 method_16673() {
        return VERSION;
    }
}
