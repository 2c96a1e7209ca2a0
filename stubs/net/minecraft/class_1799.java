// Stand-in for Minecraft's ItemStack: only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** An item, a count and data components. Copies copy the component values deeply. */
public final class class_1799 {
    /** EMPTY: never changes. */
    public static final class_1799 field_8037 = new class_1799(null, 0);

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    /** isEmpty */
    public boolean method_7960() {
        return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
    }

    /** getItem: air for an empty stack. */
    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    /** isOf(Item) */
    public boolean method_31574(class_1792 item) {
        return method_7909() == item;
    }

    /** getCount */
    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    /** setCount */
    public void method_7939(int count) {
        if (this != field_8037) this.count = count;
    }

    /** increment */
    public void method_7933(int amount) {
        method_7939(method_7947() + amount);
    }

    /** decrement */
    public void method_7934(int amount) {
        method_7933(-amount);
    }

    /** getMaxCount */
    public int method_7914() {
        // This limit comes from the item alone here, unlike the game, where the stack's max stack
        // size component sets it.
        return method_7909().maxCount;
    }

    /** copy */
    public class_1799 method_7972() {
        return method_46651(method_7947());
    }

    /** copyWithCount */
    public class_1799 method_46651(int count) {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        for (Map.Entry<class_9331<?>, Object> e : components.entrySet()) {
            copy.components.put(e.getKey(), copyValue(e.getValue()));
        }
        return copy;
    }

    /** split: takes up to amount off this stack into a new one. */
    public class_1799 method_7971(int amount) {
        int taken = Math.min(amount, method_7947());
        class_1799 piece = method_46651(taken);
        method_7934(taken);
        return piece;
    }

    /** areItemsAndComponentsEqual */
    public static boolean method_31577(class_1799 a, class_1799 b) {
        if (!a.method_31574(b.method_7909())) return false;
        if (a.method_7960() && b.method_7960()) return true;
        return Objects.equals(a.components, b.components);
    }

    /** get(ComponentType): null when absent. */
    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) {
        return (T) components.get(type);
    }

    /** set(ComponentType, value): the previous value. */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        if (this == field_8037) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** remove(ComponentType): the previous value. */
    @SuppressWarnings("unchecked")
    public <T> T method_57381(class_9331<? extends T> type) {
        if (this == field_8037) return null;
        return (T) components.remove(type);
    }

    /** getName: the item's translated name. */
    public class_2561 method_7964() {
        // A custom name component is not looked at here, unlike the game, which shows that name in
        // place of the item's name.
        return class_2561.method_43471(method_7909().method_7876());
    }

    /** getTooltip: the name, then the item's own lines. */
    public List<class_2561> method_7950(class_1792.class_9635 context, class_1657 player, class_1836 type) {
        // Only the name and the item's own lines are given here, unlike the game, which also adds
        // lines from the stack's components.
        List<class_2561> lines = new ArrayList<>();
        lines.add(method_7964());
        method_7909().method_7851(this, context, lines, type);
        return lines;
    }

    /** hasGlint */
    public boolean method_7958() {
        // A glint override component is not looked at here, unlike the game, where it decides
        // before the item is asked.
        return method_7909().method_7886(this);
    }

    /** encode: {id, count, components}; an empty stack can't be encoded. */
    public class_2487 method_57358(class_7225.class_7874 registries) {
        if (method_7960()) throw new IllegalStateException("Cannot encode empty ItemStack");
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", class_7923.field_41178.method_10221(item).toString());
        nbt.method_10569("count", count);
        if (!components.isEmpty()) {
            class_2487 saved = new class_2487();
            for (Map.Entry<class_9331<?>, Object> e : components.entrySet()) {
                Object value = encode(e.getKey(), e.getValue());
                class_2960 id = class_7923.field_49658.method_10221(e.getKey());
                if (value instanceof class_2487 compound && id != null) saved.method_10566(id.toString(), compound);
            }
            nbt.method_10566("components", saved);
        }
        return nbt;
    }

    /** fromNbtOrEmpty: empty for an empty tag or an unknown item. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static class_1799 method_57359(class_7225.class_7874 registries, class_2487 nbt) {
        if (nbt.method_33133()) return field_8037;
        class_2960 id = class_2960.method_12829(nbt.method_10558("id"));
        class_1792 item = id != null ? class_7923.field_41178.method_17966(id).orElse(null) : null;
        if (item == null) return field_8037;
        class_1799 stack = new class_1799(item, nbt.method_10545("count") ? nbt.method_10550("count") : 1);
        if (nbt.method_10545("components")) {
            class_2487 saved = nbt.method_10562("components");
            for (class_2960 typeId : ((class_2370<class_9331<?>>) class_7923.field_49658).ids()) {
                class_9331 type = class_7923.field_49658.method_10223(typeId);
                if (saved.method_10545(typeId.toString()) && type.method_57875() != null) {
                    stack.components.put(type, type.method_57875().decode(saved.method_10562(typeId.toString())));
                }
            }
        }
        return stack;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object encode(class_9331 type, Object value) {
        return type.method_57875() != null ? type.method_57875().encode(value) : null;
    }

    private static Object copyValue(Object value) {
        return value instanceof class_2487 nbt ? nbt.method_10553() : value;
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
