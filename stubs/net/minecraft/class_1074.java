// Stand-in for Minecraft's I18n: only the members this mod calls.
package net.minecraft;

public class class_1074 {

}
