// Stand-in for Fabric API's ResourceManagerHelper: only the members this mod calls.
package net.fabricmc.fabric.api.resource;

public class ResourceManagerHelper {
}
