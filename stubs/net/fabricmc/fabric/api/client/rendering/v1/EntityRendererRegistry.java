// Stand-in for Fabric API's EntityRendererRegistry: only the members this mod calls.
package net.fabricmc.fabric.api.client.rendering.v1;

public class EntityRendererRegistry {
}
