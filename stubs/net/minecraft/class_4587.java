// Stand-in for Minecraft's MatrixStack: only the members this mod calls.
package net.minecraft;

public class class_4587 {
    public static final class class_4665 { }
}
