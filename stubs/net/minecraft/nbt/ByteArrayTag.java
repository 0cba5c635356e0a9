package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

// Stand-in for Minecraft's ByteArrayTag: an NBT byte array (type id 7).
public class ByteArrayTag implements Tag {
    private byte[] data;

    public ByteArrayTag(byte[] data) { this.data = data; }

    public byte[] getAsByteArray() { return data; }

    public int size() { return data.length; }

    @Override public byte getId() { return 7; }
    @Override public ByteArrayTag copy() { return new ByteArrayTag(data.clone()); }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (byte v : data) out.writeByte(v);
    }

    @Override
    public String getAsString() {
        StringBuilder sb = new StringBuilder("[B;");
        for (int i = 0; i < data.length; i++) sb.append(i == 0 ? "" : ",").append(data[i]).append("B");
        return sb.append(']').toString();
    }

    @Override
    public boolean equals(Object o) { return this == o || o instanceof ByteArrayTag t && Arrays.equals(data, t.data); }

    @Override
    public int hashCode() { return Arrays.hashCode(data); }

    @Override
    public String toString() { return getAsString(); }
}
