// Stand-in for Fabric API's Event: only the members this mod calls.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/** Listeners in registration order; the invoker calls them all. */
public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    /** invokerOf builds the invoker over the live listener list. */
    public Event(Function<List<T>, T> invokerOf) {
        this.invoker = invokerOf.apply(listeners);
    }

    public void register(T listener) {
        if (listener == null) throw new NullPointerException("Tried to register a null listener!");
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
