// Stand-in for Minecraft's ClickEvent: only the members this mod calls.
package net.minecraft;

public class class_2558 {
    public enum class_2559 { }
}
