// Stand-in for Minecraft's SimpleNamedScreenHandlerFactory: only the members this mod calls.
package net.minecraft;

public class class_747 {

}
