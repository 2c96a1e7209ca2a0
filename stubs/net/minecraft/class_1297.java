// Stand-in for Minecraft's Entity: only the members this mod calls.
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thing in a world: id, uuid, position, rotation, bounding box, tracked data and removal. The
 * constructor builds the data tracker through {@link #method_5693} and sets the position to the
 * origin, as the game's Entity does.
 */
public abstract class class_1297 {
    private static final AtomicInteger CURRENT_ID = new AtomicInteger();
    private static final class_238 NULL_BOX = new class_238(0, 0, 0, 0, 0, 0);

    private final class_1299<?> type;
    private class_1937 world;
    private int id = CURRENT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private double prevX, prevY, prevZ;
    private float yaw, pitch, prevYaw, prevPitch;
    private class_243 velocity = class_243.field_1353;
    private class_238 boundingBox = NULL_BOX;
    private class_5529 removalReason;

    /** noClip */
    public boolean field_5960;
    /** dataTracker */
    protected final class_2945 field_6011;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        class_2945.class_9222 builder = new class_2945.class_9222(this);
        method_5693(builder);
        this.field_6011 = builder.method_56911();
        method_5814(0.0, 0.0, 0.0);
    }

    /** initDataTracker */
    protected abstract void method_5693(class_2945.class_9222 builder);

    /** readCustomDataFromNbt */
    protected abstract void method_5749(class_2487 nbt);

    /** writeCustomDataToNbt */
    protected abstract void method_5652(class_2487 nbt);

    /** writeNbt: the save data as a chunk stores it (here only the entity's own part). */
    public class_2487 method_5647(class_2487 nbt) {
        method_5652(nbt);
        return nbt;
    }

    /** readNbt: an entity loading from its save data. */
    public void method_5651(class_2487 nbt) {
        method_5749(nbt);
    }

    /** onTrackedDataSet: called by the data tracker when a value changes or arrives. */
    public void method_5674(class_2940<?> data) {
    }

    /** getDataTracker */
    public class_2945 method_5841() {
        return field_6011;
    }

    /** getType */
    public class_1299<?> method_5864() {
        return type;
    }

    /** getWorld */
    public class_1937 method_37908() {
        return world;
    }

    /** getId */
    public int method_5628() {
        return id;
    }

    /** setId */
    public void method_5838(int id) {
        this.id = id;
    }

    /** getUuid */
    public UUID method_5667() {
        return uuid;
    }

    /** setUuid */
    public void method_5826(UUID uuid) {
        this.uuid = uuid;
    }

    /** getName: the entity type's translated name. */
    public class_2561 method_5477() {
        return class_2561.method_43471(type.method_5882());
    }

    // --- position and box

    /** getX */
    public final double method_23317() {
        return x;
    }

    /** getY */
    public final double method_23318() {
        return y;
    }

    /** getZ */
    public final double method_23321() {
        return z;
    }

    /** getPos */
    public final class_243 method_19538() {
        return new class_243(x, y, z);
    }

    /** setPos: the position only, the box stays. */
    public final void method_23327(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** setPosition: the position, and the box recalculated around it. */
    public void method_5814(double x, double y, double z) {
        method_23327(x, y, z);
        method_5857(method_33332());
    }

    /** calculateBoundingBox: the type's size standing at the position. */
    protected class_238 method_33332() {
        double half = type.width / 2.0;
        return new class_238(x - half, y, z - half, x + half, y + type.height, z + half);
    }

    /** getBoundingBox */
    public final class_238 method_5829() {
        return boundingBox;
    }

    /** setBoundingBox */
    public final void method_5857(class_238 box) {
        this.boundingBox = box;
    }

    /** getTargetingMargin */
    public float method_5871() {
        return 0.0f;
    }

    /** Host: the previous tick's position and rotation become the current ones (before each tick). */
    void resetPosition() {
        prevX = x;
        prevY = y;
        prevZ = z;
        prevYaw = yaw;
        prevPitch = pitch;
    }

    /** getLerpedPos: between the last tick's position and the current one. */
    public final class_243 method_30950(float tickDelta) {
        return new class_243(lerp(tickDelta, prevX, x), lerp(tickDelta, prevY, y), lerp(tickDelta, prevZ, z));
    }

    /** getCameraPosVec: the lerped eye position. */
    public final class_243 method_5836(float tickDelta) {
        return new class_243(lerp(tickDelta, prevX, x), lerp(tickDelta, prevY, y) + type.eyeHeight, lerp(tickDelta, prevZ, z));
    }

    /** getRotationVec: the look direction, a unit vector. */
    public class_243 method_5828(float tickDelta) {
        float p = tickDelta == 1.0f ? pitch : (float) lerp(tickDelta, prevPitch, pitch);
        float yw = tickDelta == 1.0f ? yaw : (float) lerp(tickDelta, prevYaw, yaw);
        double f = p * (Math.PI / 180.0);
        double g = -yw * (Math.PI / 180.0);
        double h = Math.cos(g), i = Math.sin(g), j = Math.cos(f), k = Math.sin(f);
        return new class_243(i * j, -k, h * j);
    }

    /** raycast: the block looked at within maxDistance (fluids are not modelled). */
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        class_243 start = method_5836(tickDelta);
        class_243 end = start.method_1019(method_5828(tickDelta).method_1021(maxDistance));
        return world.raycastBlocks(start, end);
    }

    /** squaredDistanceTo(Vec3d): from the position. */
    public double method_5707(class_243 v) {
        double dx = x - v.field_1352, dy = y - v.field_1351, dz = z - v.field_1350;
        return dx * dx + dy * dy + dz * dz;
    }

    /** getYaw */
    public float method_36454() {
        return yaw;
    }

    /** getPitch */
    public float method_36455() {
        return pitch;
    }

    /** setYaw */
    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    /** setPitch */
    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    private static double lerp(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    // --- behaviour, vanilla defaults

    /** tick */
    public void method_5773() {
    }

    /** move: noClip movement by the given offset. */
    public void method_5784(class_1313 movementType, class_243 movement) {
        method_5814(x + movement.field_1352, y + movement.field_1351, z + movement.field_1350);
    }

    /** addVelocity */
    public void method_5762(double dx, double dy, double dz) {
        velocity = new class_243(velocity.field_1352 + dx, velocity.field_1351 + dy, velocity.field_1350 + dz);
    }

    /** isPushable */
    public boolean method_5810() {
        return false;
    }

    /** getPistonBehavior */
    public class_3619 method_5657() {
        return class_3619.field_15974;
    }

    /** canHit */
    public boolean method_5863() {
        return false;
    }

    /** shouldRender(distance): within 64 times the box's average side, squared. */
    public boolean method_5640(double distance) {
        class_238 b = method_5829();
        double d = ((b.field_1320 - b.field_1323) + (b.field_1325 - b.field_1322) + (b.field_1324 - b.field_1321)) / 3.0;
        if (Double.isNaN(d)) d = 1.0;
        d *= 64.0;
        return distance < d * d;
    }

    /** interact */
    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        return class_1269.field_5811;
    }

    /** handleAttack: true cancels the attack. */
    public boolean method_5698(class_1297 attacker) {
        return false;
    }

    /** damage */
    public boolean method_5643(class_1282 source, float amount) {
        return false;
    }

    /** getPickBlockStack: null when the entity has none. */
    public class_1799 method_31480() {
        return null;
    }

    /** dropStack: an item entity at the entity's position, on the server. */
    public class_1542 method_5775(class_1799 stack) {
        if (stack.method_7960() || world.field_9236) return null;
        class_1542 item = new class_1542(world, x, y, z, stack);
        world.method_8649(item);
        return item;
    }

    // --- removal

    /** remove */
    public void method_5650(class_5529 reason) {
        method_31745(reason);
    }

    /** discard */
    public void method_31472() {
        method_5650(class_5529.field_26999);
    }

    /** setRemoved: marks the entity and takes it out of its world. */
    public final void method_31745(class_5529 reason) {
        if (removalReason == null) removalReason = reason;
        world.entityRemoved(this);
    }

    /** isRemoved */
    public final boolean method_31481() {
        return removalReason != null;
    }

    /** isAlive */
    public boolean method_5805() {
        return !method_31481();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + method_5477().getString() + "'/" + id + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }

    /** Entity.RemovalReason */
    public enum class_5529 {
        /** DISCARDED: gone for good. */
        field_26999(true);

        private final boolean destroy;

        class_5529(boolean destroy) {
            this.destroy = destroy;
        }

        /** shouldDestroy */
        public boolean method_31486() {
            return destroy;
        }
    }
}
