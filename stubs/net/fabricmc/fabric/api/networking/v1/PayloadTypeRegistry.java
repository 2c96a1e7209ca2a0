// Stand-in for Fabric API's PayloadTypeRegistry: only the members this mod calls.
package net.fabricmc.fabric.api.networking.v1;

public class PayloadTypeRegistry {
}
