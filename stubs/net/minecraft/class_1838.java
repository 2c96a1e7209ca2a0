// Stand-in for Minecraft's ItemUsageContext: only the members this mod calls.
package net.minecraft;

public class class_1838 {

}
