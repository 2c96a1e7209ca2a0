// Stand-in for Fabric API's SimpleSynchronousResourceReloadListener: only the members this mod calls.
package net.fabricmc.fabric.api.resource;

public interface SimpleSynchronousResourceReloadListener {
}
