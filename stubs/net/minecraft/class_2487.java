// Stand-in for Minecraft's NbtCompound: only the members this mod calls.
package net.minecraft;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.serialization.Codec;

/**
 * Keys keep their insertion order here, both in toString and in the bytes written. The game's
 * compound keeps its entries in a hash map, so its order is not fixed.
 */
public class class_2487 {
    // Tag type ids of the binary NBT format
    private static final byte BYTE = 1, INT = 3, FLOAT = 5, BYTE_ARRAY = 7, STRING = 8, COMPOUND = 10, INT_ARRAY = 11;

    /** NbtCompound.CODEC: a compound is its own NBT form. */
    public static final Codec<class_2487> field_25128 = new Codec<>() {
        @Override
        public Object encode(class_2487 value) {
            return value.method_10553();
        }

        @Override
        public class_2487 decode(Object nbt) {
            return ((class_2487) nbt).method_10553();
        }
    };

    // Values: Byte, Integer, Float, String, byte[], int[] or class_2487
    private final Map<String, Object> entries = new LinkedHashMap<>();

    public boolean method_10545(String key) {
        return entries.containsKey(key);
    }

    public void method_10551(String key) {
        entries.remove(key);
    }

    public boolean method_33133() {
        return entries.isEmpty();
    }

    public void method_10582(String key, String value) {
        entries.put(key, value);
    }

    public String method_10558(String key) {
        return entries.get(key) instanceof String s ? s : "";
    }

    public void method_10569(String key, int value) {
        entries.put(key, value);
    }

    public int method_10550(String key) {
        Object v = entries.get(key);
        if (v instanceof Byte b) return b;
        if (v instanceof Integer i) return i;
        if (v instanceof Float f) return (int) Math.floor(f);
        return 0;
    }

    public void method_10548(String key, float value) {
        entries.put(key, value);
    }

    public float method_10583(String key) {
        Object v = entries.get(key);
        if (v instanceof Byte b) return b;
        if (v instanceof Integer i) return i;
        if (v instanceof Float f) return f;
        return 0f;
    }

    public void method_10570(String key, byte[] value) {
        entries.put(key, value);
    }

    public byte[] method_10547(String key) {
        return entries.get(key) instanceof byte[] b ? b : new byte[0];
    }

    public void method_10539(String key, int[] value) {
        entries.put(key, value);
    }

    public int[] method_10561(String key) {
        return entries.get(key) instanceof int[] a ? a : new int[0];
    }

    /** put: only compounds are nested by this mod. */
    public class_2487 method_10566(String key, class_2487 value) {
        // Returns the replaced value only when it was a compound, and null otherwise. The game's
        // put returns whatever element it replaced, of any type.
        Object old = entries.put(key, value);
        return old instanceof class_2487 c ? c : null;
    }

    public class_2487 method_10562(String key) {
        return entries.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    /** UUIDs are stored as four ints, as in the game. */
    public void method_25927(String key, UUID uuid) {
        long m = uuid.getMostSignificantBits(), l = uuid.getLeastSignificantBits();
        entries.put(key, new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public boolean method_25928(String key) {
        return entries.get(key) instanceof int[] a && a.length == 4;
    }

    public UUID method_25926(String key) {
        int[] a = method_10561(key);
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length + ".");
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    /** Deep copy. */
    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        entries.forEach((k, v) -> copy.entries.put(k, copyValue(v)));
        return copy;
    }

    private static Object copyValue(Object v) {
        if (v instanceof class_2487 c) return c.method_10553();
        if (v instanceof byte[] b) return b.clone();
        if (v instanceof int[] a) return a.clone();
        return v;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof class_2487 other) || other.entries.size() != entries.size()) return false;
        for (Map.Entry<String, Object> e : entries.entrySet()) {
            Object w = other.entries.get(e.getKey());
            Object v = e.getValue();
            if (!(v instanceof byte[] b ? w instanceof byte[] b2 && Arrays.equals(b, b2)
                    : v instanceof int[] a ? w instanceof int[] a2 && Arrays.equals(a, a2)
                    : v.equals(w))) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int h = 0;
        for (Map.Entry<String, Object> e : entries.entrySet()) {
            Object v = e.getValue();
            int vh = v instanceof byte[] b ? Arrays.hashCode(b) : v instanceof int[] a ? Arrays.hashCode(a) : v.hashCode();
            h += e.getKey().hashCode() ^ vh;
        }
        return h;
    }

    /** SNBT-like text, for logs. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : entries.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            // Byte arrays print only their length here, as [B;3 bytes]. The game's text form lists
            // every value, as [B;1B,2B,3B].
            Object v = e.getValue();
            sb.append(e.getKey()).append(':');
            if (v instanceof String s) sb.append('"').append(s.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            else if (v instanceof Byte b) sb.append(b).append('b');
            else if (v instanceof Float f) sb.append(f).append('f');
            else if (v instanceof byte[] b) sb.append("[B;").append(b.length).append(" bytes]");
            else if (v instanceof int[] a) sb.append("[I;").append(Arrays.toString(a), 1, Arrays.toString(a).length() - 1).append(']');
            else sb.append(v);
        }
        return sb.append('}').toString();
    }

    // ---- binary form (the network's unnamed root compound), used by class_2540 ----

    /** The compound as binary NBT: type byte, then the payload. */
    public byte[] toBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeByte(COMPOUND);
            write(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    /** Reads what {@link #toBytes} wrote; {@code in} is left just past the compound. */
    public static class_2487 fromBytes(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type != COMPOUND) throw new IOException("Root tag must be a compound, got type " + type);
        return read(in, 0);
    }

    public static class_2487 fromBytes(byte[] data) {
        try {
            return fromBytes(new DataInputStream(new ByteArrayInputStream(data)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Object> e : entries.entrySet()) {
            Object v = e.getValue();
            out.writeByte(typeOf(v));
            out.writeUTF(e.getKey());
            if (v instanceof Byte b) out.writeByte(b);
            else if (v instanceof Integer i) out.writeInt(i);
            else if (v instanceof Float f) out.writeFloat(f);
            else if (v instanceof String s) out.writeUTF(s);
            else if (v instanceof byte[] b) {
                out.writeInt(b.length);
                out.write(b);
            } else if (v instanceof int[] a) {
                out.writeInt(a.length);
                for (int x : a) out.writeInt(x);
            } else ((class_2487) v).write(out);
        }
        out.writeByte(0);
    }

    private static class_2487 read(DataInput in, int depth) throws IOException {
        // Only nesting depth and array lengths are limited here. The game's reader also counts the
        // bytes it reads against a size tracker and throws once they pass its quota.
        if (depth > 512) throw new IOException("NBT tree too deep");
        class_2487 c = new class_2487();
        while (true) {
            byte type = in.readByte();
            if (type == 0) return c;
            String key = in.readUTF();
            // Only byte, int, float, string, byte array, int array and compound tags are read.
            // Short, long, double, list and long array tags, which the game reads, throw here as
            // unknown types.
            Object v = switch (type) {
                case BYTE -> in.readByte();
                case INT -> in.readInt();
                case FLOAT -> in.readFloat();
                case STRING -> in.readUTF();
                case BYTE_ARRAY -> {
                    byte[] b = new byte[checkedLength(in.readInt())];
                    in.readFully(b);
                    yield b;
                }
                case INT_ARRAY -> {
                    int[] a = new int[checkedLength(in.readInt())];
                    for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                    yield a;
                }
                case COMPOUND -> read(in, depth + 1);
                default -> throw new IOException("Unknown NBT type " + type);
            };
            c.entries.put(key, v);
        }
    }

    private static int checkedLength(int n) throws IOException {
        if (n < 0 || n > (1 << 24)) throw new IOException("Bad NBT array length " + n);
        return n;
    }

    private static byte typeOf(Object v) {
        if (v instanceof Byte) return BYTE;
        if (v instanceof Integer) return INT;
        if (v instanceof Float) return FLOAT;
        if (v instanceof String) return STRING;
        if (v instanceof byte[]) return BYTE_ARRAY;
        if (v instanceof int[]) return INT_ARRAY;
        return COMPOUND;
    }
}
