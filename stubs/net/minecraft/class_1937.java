// Stand-in for Minecraft's World: only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * A world: block states by position (air where none is set), entities by id, game time, game rules.
 * Sounds and game events are kept in {@link #events} for the host to read.
 */
public abstract class class_1937 {
    /** isClient */
    public final boolean field_9236;

    private final class_5321<class_1937> key;
    private final class_7225.class_7874 registries;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Map<Integer, class_1297> entities = new LinkedHashMap<>();
    private final class_1928 gameRules = new class_1928();
    private long time;
    private class_1863 recipeManager;

    /** Host: sounds played and game events emitted, oldest first, e.g. "sound minecraft:block.wood.place block 1.0 0.8 @ x y z". */
    public final List<String> events = new ArrayList<>();

    protected class_1937(boolean isClient, class_5321<class_1937> key, class_7225.class_7874 registries) {
        this.field_9236 = isClient;
        this.key = key;
        this.registries = registries;
    }

    /** getRegistryKey: the dimension. */
    public class_5321<class_1937> method_27983() {
        return key;
    }

    /** getRegistryManager */
    public class_7225.class_7874 method_30349() {
        return registries;
    }

    /** getTime: game ticks so far. */
    public long method_8510() {
        return time;
    }

    /** getGameRules */
    public class_1928 method_8450() {
        return gameRules;
    }

    /** getRecipeManager: the recipes on the classpath, read on first use. */
    public class_1863 method_8433() {
        if (recipeManager == null) recipeManager = new class_1863(Thread.currentThread().getContextClassLoader());
        return recipeManager;
    }

    // --- blocks

    /** getBlockState */
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos);
        return state != null ? state : class_2246.field_10124.method_9564();
    }

    /** setBlockState: false when the state was already there. */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        class_2680 old = method_8320(pos);
        if (old == state) return false;
        if (state.method_26215()) blocks.remove(pos);
        else blocks.put(pos.method_10062(), state);
        return true;
    }

    /** removeBlock: replaced with air. */
    public boolean method_8650(class_2338 pos, boolean move) {
        return method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    /**
     * getLightLevel: block light is the brightest source's luminance less its block distance (light
     * is not stopped by blocks here); sky light is 15 unless an opaque block stands above.
     */
    public int method_8314(class_1944 type, class_2338 pos) {
        int level = 0;
        for (Map.Entry<class_2338, class_2680> e : blocks.entrySet()) {
            class_2338 p = e.getKey();
            if (type == class_1944.field_9282) {
                int distance = Math.abs(p.x - pos.x) + Math.abs(p.y - pos.y) + Math.abs(p.z - pos.z);
                level = Math.max(level, e.getValue().method_26213() - distance);
            } else if (p.x == pos.x && p.z == pos.z && p.y > pos.y && e.getValue().method_26216(this, p)) {
                return 0;
            }
        }
        return type == class_1944.field_9282 ? level : 15;
    }

    /** The first block outline the segment crosses, or a miss at its end (as BlockView.raycast). */
    class_3965 raycastBlocks(class_243 start, class_243 end) {
        double dx = end.field_1352 - start.field_1352, dy = end.field_1351 - start.field_1351, dz = end.field_1350 - start.field_1350;
        class_2338 startPos = class_2338.ofFloored(start.field_1352, start.field_1351, start.field_1350);
        if (dx * dx + dy * dy + dz * dz < 1.0E-7) {
            return class_3965.method_17778(end, facing(-dx, -dy, -dz), class_2338.ofFloored(end.field_1352, end.field_1351, end.field_1350));
        }
        int x = startPos.x, y = startPos.y, z = startPos.z;
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : sx / dx, tdy = sy == 0 ? Double.MAX_VALUE : sy / dy, tdz = sz == 0 ? Double.MAX_VALUE : sz / dz;
        double tx = tdx * (sx > 0 ? 1 - frac(start.field_1352) : frac(start.field_1352));
        double ty = tdy * (sy > 0 ? 1 - frac(start.field_1351) : frac(start.field_1351));
        double tz = tdz * (sz > 0 ? 1 - frac(start.field_1350) : frac(start.field_1350));
        class_3965 hit = hitBlock(start, end, x, y, z);
        while (hit == null && (tx <= 1 || ty <= 1 || tz <= 1)) {
            if (tx < ty && tx < tz) {
                x += sx;
                tx += tdx;
            } else if (ty < tz) {
                y += sy;
                ty += tdy;
            } else {
                z += sz;
                tz += tdz;
            }
            hit = hitBlock(start, end, x, y, z);
        }
        return hit != null ? hit
                : class_3965.method_17778(end, facing(-dx, -dy, -dz), class_2338.ofFloored(end.field_1352, end.field_1351, end.field_1350));
    }

    // The segment against one block's outline; a start inside the outline hits at once.
    private class_3965 hitBlock(class_243 start, class_243 end, int x, int y, int z) {
        class_2338 pos = new class_2338(x, y, z);
        class_265 shape = method_8320(pos).method_26218(this, pos);
        if (shape.method_1110()) return null;
        class_238 box = shape.method_1107().method_989(x, y, z);
        class_243 dir = end.method_1020(start);
        class_243 nudged = start.method_1019(dir.method_1021(0.001));
        if (box.method_1006(nudged)) {
            return new class_3965(nudged, facing(-dir.field_1352, -dir.field_1351, -dir.field_1350), pos, true);
        }
        double[] t = {1.0};
        class_2350 side = box.trace(start, end, t);
        if (side == null) return null;
        return new class_3965(start.method_1019(dir.method_1021(t[0])), side, pos, false);
    }

    private static double frac(double v) {
        return v - Math.floor(v);
    }

    // Direction.getFacing: the face whose normal points most along the vector.
    private static class_2350 facing(double x, double y, double z) {
        class_2350 best = class_2350.field_11043;
        double most = -Double.MAX_VALUE;
        for (class_2350 d : class_2350.values()) {
            double dot = x * d.dx + y * d.dy + z * d.dz;
            if (dot > most) {
                most = dot;
                best = d;
            }
        }
        return best;
    }

    // --- entities

    /** spawnEntity: adds the entity to this world. */
    public boolean method_8649(class_1297 entity) {
        entities.put(entity.method_5628(), entity);
        return true;
    }

    /** getEntityById: null when none. */
    public class_1297 method_8469(int id) {
        return entities.get(id);
    }

    /** getEntitiesByClass: the live entities of the class whose boxes intersect the box. */
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 e : entities.values()) {
            if (type.isInstance(e) && !e.method_31481() && e.method_5829().method_994(box) && predicate.test(type.cast(e))) {
                found.add(type.cast(e));
            }
        }
        return found;
    }

    /** getOtherEntities: the live entities other than except whose boxes intersect the box. */
    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> found = new ArrayList<>();
        for (class_1297 e : entities.values()) {
            if (e != except && !e.method_31481() && e.method_5829().method_994(box) && predicate.test(e)) {
                found.add(e);
            }
        }
        return found;
    }

    /** Host: the entities in this world. */
    public List<class_1297> entities() {
        return new ArrayList<>(entities.values());
    }

    /** A removed entity leaves the world. */
    void entityRemoved(class_1297 entity) {
        entities.remove(entity.method_5628(), entity);
    }

    /** Host: one tick: time advances, then every entity ticks from its last position. */
    public void tick() {
        time++;
        for (class_1297 e : entities()) {
            if (e.method_31481()) continue;
            e.resetPosition();
            e.method_5773();
        }
    }

    // --- sounds and game events

    /** playSound: heard by players near the position (except the given one). */
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category,
            float volume, float pitch) {
        events.add("sound " + sound + " " + category.method_14840() + " " + volume + " " + pitch + " @ " + x + " " + y + " " + z);
    }

    /** emitGameEvent */
    public void method_43275(class_1297 entity, class_5712 event, class_243 pos) {
        events.add("event " + event + " @ " + pos.field_1352 + " " + pos.field_1351 + " " + pos.field_1350);
    }
}
