// Stand-in for Minecraft's PacketByteBuf: only the members this mod calls.
package net.minecraft;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** A growable byte buffer with separate reader and writer positions, like Netty's ByteBuf. */
public class class_2540 {
    private byte[] data;
    private int readerIndex;
    private int writerIndex;

    public class_2540() {
        data = new byte[64];
    }

    /** A buffer holding these bytes, ready to read. */
    public class_2540(byte[] bytes) {
        data = bytes.clone();
        writerIndex = bytes.length;
    }

    /** The written bytes not yet read. */
    public byte[] toByteArray() {
        return Arrays.copyOfRange(data, readerIndex, writerIndex);
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    // ---- raw bytes ----

    private void ensure(int more) {
        if (writerIndex + more > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + more));
    }

    private void need(int n) {
        if (n > readableBytes()) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + n + ") exceeds writerIndex(" + writerIndex + ")");
        }
    }

    /** writeByte */
    public class_2540 method_52997(int value) {
        ensure(1);
        data[writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        need(1);
        return data[readerIndex++];
    }

    /** writeBytes */
    public class_2540 method_52983(byte[] bytes) {
        ensure(bytes.length);
        System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
        writerIndex += bytes.length;
        return this;
    }

    /** readBytes: fills the whole array. */
    public class_2540 method_52979(byte[] into) {
        need(into.length);
        System.arraycopy(data, readerIndex, into, 0, into.length);
        readerIndex += into.length;
        return this;
    }

    /** writeBoolean */
    public class_2540 method_52964(boolean value) {
        return method_52997(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    /** writeInt, big-endian */
    public class_2540 method_53002(int value) {
        method_52997(value >>> 24);
        method_52997(value >>> 16);
        method_52997(value >>> 8);
        return method_52997(value);
    }

    public int readInt() {
        need(4);
        int v = (data[readerIndex] & 0xFF) << 24 | (data[readerIndex + 1] & 0xFF) << 16
                | (data[readerIndex + 2] & 0xFF) << 8 | data[readerIndex + 3] & 0xFF;
        readerIndex += 4;
        return v;
    }

    // ---- Minecraft's encodings ----

    /** writeVarInt: 7 bits per byte, high bit = more follows. */
    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            method_52997(value & 0x7F | 0x80);
            value >>>= 7;
        }
        return method_52997(value);
    }

    /** readVarInt */
    public int method_10816() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /** writeByteArray: VarInt length, then the bytes. */
    public class_2540 method_10813(byte[] bytes) {
        method_10804(bytes.length);
        return method_52983(bytes);
    }

    /** readByteArray(maxSize) */
    public byte[] method_10803(int maxSize) {
        int length = method_10816();
        // Failures here and in readString and writeString throw a plain RuntimeException, where
        // the game throws Netty's DecoderException or EncoderException, so a catch for those types
        // sees nothing from this stub.
        if (length > maxSize) throw new RuntimeException("ByteArray with size " + length + " is bigger than allowed " + maxSize);
        if (length < 0) throw new RuntimeException("ByteArray with negative size " + length);
        byte[] bytes = new byte[length];
        method_52979(bytes);
        return bytes;
    }

    /** writeString(string, maxLength): UTF-8 with a VarInt byte length. */
    public class_2540 method_10788(String string, int maxLength) {
        if (string.length() > maxLength) throw new RuntimeException("String too big (was " + string.length() + " characters, max " + maxLength + ")");
        byte[] utf = string.getBytes(StandardCharsets.UTF_8);
        if (utf.length > maxLength * 3) throw new RuntimeException("String too big (was " + utf.length + " bytes encoded, max " + maxLength * 3 + ")");
        return method_10813(utf);
    }

    /** readString(maxLength) */
    public String method_10800(int maxLength) {
        int length = method_10816();
        if (length > maxLength * 3) throw new RuntimeException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        if (length < 0) throw new RuntimeException("The received encoded string buffer length is less than zero! Weird string!");
        // Too few bytes left throws IndexOutOfBoundsException here; the game checks the readable
        // bytes itself and throws DecoderException.
        need(length);
        String s = new String(data, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        if (s.length() > maxLength) throw new RuntimeException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    /** writeNbt: binary NBT, a single 0 byte for null. */
    public class_2540 method_10794(class_2487 nbt) {
        return nbt == null ? method_52997(0) : method_52983(nbt.toBytes());
    }

    /** readNbt: null when the tag is the end tag. */
    public class_2487 method_10798() {
        need(1);
        if (data[readerIndex] == 0) {
            readerIndex++;
            return null;
        }
        InputStream in = new InputStream() {
            @Override
            public int read() {
                return readerIndex < writerIndex ? data[readerIndex++] & 0xFF : -1;
            }
        };
        // The compound is read with no size limit, unlike the game, whose readNbt tracks the bytes
        // read and throws past 2 MiB.
        try {
            return class_2487.fromBytes(new DataInputStream(in));
        } catch (IOException e) {
            throw new RuntimeException("Failed to read NBT", e);
        }
    }
}
