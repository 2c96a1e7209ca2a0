// Stand-in for Minecraft's ModelPredicateProviderRegistry: only the members this mod calls.
package net.minecraft;

public class class_5272 {

}
