// Stand-in for Minecraft's TextRenderer: only the members this mod calls.
package net.minecraft;

public class class_327 {
    public enum class_6415 { }
}
