// Stand-in for Minecraft's DamageType: only the members this mod calls.
package net.minecraft;

import java.util.Set;

/** A kind of damage with the tags its registry entry is in. */
public final class class_8110 {
    private final String msgId;
    final Set<class_6862<class_8110>> tags;

    /** A damage type named msgId in the given tags (the host makes the ones it needs). */
    @SafeVarargs
    public class_8110(String msgId, class_6862<class_8110>... tags) {
        this.msgId = msgId;
        this.tags = Set.of(tags);
    }
}
