// Stand-in for Minecraft's SimpleRegistry (and DefaultedRegistry when it has a default id).
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/** Ids to entries and back, in registration order. */
public class class_2370<T> implements class_2378<T> {
    private final class_2960 registryId;
    private final class_2960 defaultId;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> idOf = new IdentityHashMap<>();

    /** A registry named registryId; defaultId (may be null) answers unknown lookups, as DefaultedRegistry. */
    public class_2370(class_2960 registryId, class_2960 defaultId) {
        this.registryId = registryId;
        this.defaultId = defaultId;
    }

    /** Adds an entry; an id or entry registered twice is an error. */
    public void add(class_2960 id, T entry) {
        if (byId.containsKey(id)) throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + registryId);
        if (idOf.containsKey(entry)) throw new IllegalStateException("Adding duplicate value '" + entry + "' to registry " + registryId);
        byId.put(id, entry);
        idOf.put(entry, id);
    }

    @Override
    public T method_10223(class_2960 id) {
        T entry = id != null ? byId.get(id) : null;
        return entry != null || defaultId == null ? entry : byId.get(defaultId);
    }

    @Override
    public class_2960 method_10221(T entry) {
        class_2960 id = idOf.get(entry);
        return id != null ? id : defaultId;
    }

    @Override
    public boolean method_10250(class_2960 id) {
        return byId.containsKey(id);
    }

    @Override
    public Optional<T> method_17966(class_2960 id) {
        return Optional.ofNullable(id != null ? byId.get(id) : null);
    }

    /** All ids, in registration order (for the start command's summary). */
    public Iterable<class_2960> ids() {
        return byId.keySet();
    }

    @Override
    public String toString() {
        return "Registry[" + registryId + "]";
    }
}
