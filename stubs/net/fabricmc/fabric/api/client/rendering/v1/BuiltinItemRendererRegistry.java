// Stand-in for Fabric API's BuiltinItemRendererRegistry: only the members this mod calls.
package net.fabricmc.fabric.api.client.rendering.v1;

public class BuiltinItemRendererRegistry {
}
