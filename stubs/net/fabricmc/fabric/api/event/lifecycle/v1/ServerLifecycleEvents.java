// Stand-in for Fabric API's ServerLifecycleEvents: only the members this mod calls.
package net.fabricmc.fabric.api.event.lifecycle.v1;

public class ServerLifecycleEvents {
}
