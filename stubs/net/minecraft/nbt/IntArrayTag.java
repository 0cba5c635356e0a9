package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

// Stand-in for Minecraft's IntArrayTag: an NBT int array (type id 11).
public class IntArrayTag implements Tag {
    private int[] data;

    public IntArrayTag(int[] data) { this.data = data; }

    public int[] getAsIntArray() { return data; }

    @Override public byte getId() { return 11; }
    @Override public IntArrayTag copy() { return new IntArrayTag(data.clone()); }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (int v : data) out.writeInt(v);
    }

    @Override
    public String getAsString() {
        StringBuilder sb = new StringBuilder("[I;");
        for (int i = 0; i < data.length; i++) sb.append(i == 0 ? "" : ",").append(data[i]).append("");
        return sb.append(']').toString();
    }

    @Override
    public boolean equals(Object o) { return this == o || o instanceof IntArrayTag t && Arrays.equals(data, t.data); }

    @Override
    public int hashCode() { return Arrays.hashCode(data); }

    @Override
    public String toString() { return getAsString(); }
}
