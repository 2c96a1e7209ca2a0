// Stand-in for Minecraft's DataTracker: only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** An entity's tracked values; changes are marked dirty until the host sends them to clients. */
public class class_2945 {
    // Highest id given out per class; subclasses continue after their parent's ids
    private static final Map<Class<?>, Integer> LAST_IDS = new HashMap<>();

    private final class_1297 entity;
    private final Entry<?>[] entries;
    private boolean dirty;

    private class_2945(class_1297 entity, Entry<?>[] entries) {
        this.entity = entity;
        this.entries = entries;
    }

    /** registerData: a new id for this class, after those of its superclasses. */
    public static synchronized <T> class_2940<T> method_12791(Class<? extends class_1297> type, class_2941<T> handler) {
        int id;
        if (LAST_IDS.containsKey(type)) {
            id = LAST_IDS.get(type) + 1;
        } else {
            id = 0;
            for (Class<?> c = type.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (LAST_IDS.containsKey(c)) {
                    id = LAST_IDS.get(c) + 1;
                    break;
                }
            }
        }
        if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        LAST_IDS.put(type, id);
        return new class_2940<>(id, handler);
    }

    @SuppressWarnings("unchecked")
    private <T> Entry<T> entry(class_2940<T> data) {
        Entry<?> e = data.method_12713() < entries.length ? entries[data.method_12713()] : null;
        if (e == null) throw new IllegalArgumentException("Data value id not registered for " + entity + ": " + data);
        return (Entry<T>) e;
    }

    /** get */
    public <T> T method_12789(class_2940<T> data) {
        return entry(data).value;
    }

    /** set: a changed value is kept, marked dirty and reported to the entity. */
    public <T> void method_12778(class_2940<T> data, T value) {
        Entry<T> e = entry(data);
        if (!Objects.equals(value, e.value)) {
            e.value = value;
            e.dirty = true;
            dirty = true;
            entity.method_5674(data);
        }
    }

    /** The entries changed since the last call; clears the marks. */
    public List<class_2940<?>> takeDirty() {
        List<class_2940<?>> out = new ArrayList<>();
        if (!dirty) return out;
        for (Entry<?> e : entries) {
            if (e != null && e.dirty) {
                e.dirty = false;
                out.add(e.data);
            }
        }
        dirty = false;
        return out;
    }

    /** The entries whose value differs from the default, as a new client copy needs them. */
    public List<class_2940<?>> changed() {
        List<class_2940<?>> out = new ArrayList<>();
        for (Entry<?> e : entries) {
            if (e != null && !Objects.equals(e.value, e.initial)) out.add(e.data);
        }
        return out;
    }

    /** A value received from the server: a copy is kept and reported to the entity, not marked dirty. */
    public <T> void receive(class_2940<T> data, T value) {
        entry(data).value = data.method_12712().copy(value);
        entity.method_5674(data);
    }

    private static final class Entry<T> {
        final class_2940<T> data;
        final T initial;
        T value;
        boolean dirty;

        Entry(class_2940<T> data, T value) {
            this.data = data;
            this.initial = value;
            this.value = value;
        }
    }

    /** DataTracker.Builder: collects the entity's tracked values with their defaults. */
    public static class class_9222 {
        private final class_1297 entity;
        private final Entry<?>[] entries = new Entry<?>[255];

        public class_9222(class_1297 entity) {
            this.entity = entity;
        }

        /** add */
        public <T> class_9222 method_56912(class_2940<T> data, T value) {
            int id = data.method_12713();
            if (entries[id] != null) throw new IllegalArgumentException("Duplicate id value for " + id + "!");
            entries[id] = new Entry<>(data, value);
            return this;
        }

        /** build */
        public class_2945 method_56911() {
            int size = 0;
            for (int i = 0; i < entries.length; i++) if (entries[i] != null) size = i + 1;
            Entry<?>[] used = new Entry<?>[size];
            System.arraycopy(entries, 0, used, 0, size);
            return new class_2945(entity, used);
        }
    }
}
