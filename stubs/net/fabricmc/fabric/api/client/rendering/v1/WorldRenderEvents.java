// Stand-in for Fabric API's WorldRenderEvents: only the members this mod calls.
package net.fabricmc.fabric.api.client.rendering.v1;

public class WorldRenderEvents {
}
