// Stand-in for Minecraft's FriendlyByteBuf: a byte buffer with separate write and read positions.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public class FriendlyByteBuf {
    /**
     * Capacity is fixed at 65536 bytes, and ByteBuffer throws once it is full; Minecraft's buffer
     * wraps a growable Netty buffer.
     */
    private final ByteBuffer bytes = ByteBuffer.allocate(1 << 16);
    private int readerIndex;

    public void writeByte(int value) { bytes.put((byte) value); }
    public void writeInt(int value) { bytes.putInt(value); }
    public void writeLong(long value) { bytes.putLong(value); }
    public void writeDouble(double value) { bytes.putDouble(value); }

    public byte readByte() { return bytes.get(readerIndex++); }
    public int readInt() { int value = bytes.getInt(readerIndex); readerIndex += 4; return value; }
    public long readLong() { long value = bytes.getLong(readerIndex); readerIndex += 8; return value; }
    public double readDouble() { double value = bytes.getDouble(readerIndex); readerIndex += 8; return value; }

    public void writeUtf(String value) {
        byte[] data = value.getBytes(StandardCharsets.UTF_8);
        // Length goes as a four-byte int; Minecraft writes a VarInt and caps strings at 32767
        // characters.
        writeInt(data.length);
        bytes.put(data);
    }

    public String readUtf() {
        byte[] data = new byte[readInt()];
        bytes.get(readerIndex, data);
        readerIndex += data.length;
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Uses its own type codes, not Minecraft's NBT binary format.
     */
    public FriendlyByteBuf m_130079_(CompoundTag tag) { // writeNbt
        for (var entry : tag.values().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            int type = value instanceof String ? 1 : value instanceof Double ? 2 : value instanceof Long ? 3
                : value instanceof Integer ? 4 : value instanceof Boolean ? 5 : value instanceof UUID ? 6 : 7;
            writeByte(type);
            writeUtf(key);
            switch (type) {
                case 1 -> writeUtf((String) value);
                case 2 -> writeDouble((Double) value);
                case 3 -> writeLong((Long) value);
                case 4 -> writeInt((Integer) value);
                case 5 -> writeByte((Boolean) value ? 1 : 0);
                case 6 -> { writeLong(((UUID) value).getMostSignificantBits()); writeLong(((UUID) value).getLeastSignificantBits()); }
                default -> m_130079_((CompoundTag) value);
            }
        }
        writeByte(0);
        return this;
    }

    public CompoundTag m_130260_() { // readNbt
        CompoundTag tag = new CompoundTag();
        for (int type = readByte(); type != 0; type = readByte()) {
            String key = readUtf();
            switch (type) {
                case 1 -> tag.m_128359_(key, readUtf());
                case 2 -> tag.m_128347_(key, readDouble());
                case 3 -> tag.m_128356_(key, readLong());
                case 4 -> tag.m_128405_(key, readInt());
                case 5 -> tag.m_128379_(key, readByte() != 0);
                case 6 -> tag.m_128362_(key, new UUID(readLong(), readLong()));
                default -> tag.m_128365_(key, m_130260_());
            }
        }
        return tag;
    }
}
