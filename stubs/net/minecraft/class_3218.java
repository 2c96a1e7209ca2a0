// Stand-in for Minecraft's ServerWorld: only the members this mod calls.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

import standin.Host;

/** The server's world: spawned and removed entities are reported to the host, which keeps clients in step. */
public class class_3218 extends class_1937 {
    /** A world of the server (the server is not needed by anything here). */
    public class_3218(MinecraftServer server, class_5321<class_1937> key, class_7225.class_7874 registries) {
        super(false, key, registries);
    }

    /** setBlockState: a real change also reaches the clients' copies of this world (BlockUpdateS2CPacket, delivered at once). */
    @Override
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        if (!super.method_8652(pos, state, flags)) return false;
        for (Host.Session s : Host.sessions) {
            class_638 copy = s.client.field_1687;
            if (copy != null && copy.method_27983() == method_27983()) copy.method_8652(pos, state, flags);
        }
        return true;
    }

    /** spawnEntity: added, then its client copies are made. */
    @Override
    public boolean method_8649(class_1297 entity) {
        if (entity.method_31481()) return false;
        super.method_8649(entity);
        Host.onSpawn(entity);
        return true;
    }

    @Override
    void entityRemoved(class_1297 entity) {
        boolean present = method_8469(entity.method_5628()) == entity;
        super.entityRemoved(entity);
        if (present && !(entity instanceof class_3222)) Host.onRemove(entity);
    }

    /** Host: a joining player enters the world (players have no client copies made by spawning). */
    public void addPlayer(class_3222 player) {
        super.method_8649(player);
    }

    /** Host: a leaving player leaves the world. */
    public void removePlayer(class_3222 player) {
        super.entityRemoved(player);
    }
}
