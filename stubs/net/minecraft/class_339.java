// Stand-in for Minecraft's ClickableWidget: only the members this mod calls.
package net.minecraft;

public class class_339 {

}
