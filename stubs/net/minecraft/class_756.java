// Stand-in for Minecraft's BuiltinModelItemRenderer: only the members this mod calls.
package net.minecraft;

public class class_756 {

}
