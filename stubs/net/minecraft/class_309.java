// Stand-in for Minecraft's Keyboard: only the members this mod calls.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

/** The keyboard: the clipboard (kept in memory, no system clipboard here) and the keys held down. */
public class class_309 {
    /** GLFW key codes currently held (host side: tests press shift/control through this). */
    public final Set<Integer> heldKeys = new HashSet<>();
    private String clipboard = "";

    /** getClipboard */
    public String method_1460() {
        return clipboard;
    }

    /** setClipboard */
    public void method_1455(String text) {
        clipboard = text == null ? "" : text;
    }
}
