package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

// Stand-in for Minecraft's IntTag: an NBT int (type id 3).
public class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) { this.data = data; }

    /**
     * Unlike Minecraft, which hands out cached instances for values from -128 to 1024, this stub
     * makes a new tag on each call, so compare with equals, not ==.
     */
    public static IntTag valueOf(int data) { return new IntTag(data); }

    @Override public byte getId() { return 3; }
    @Override public IntTag copy() { return this; }
    @Override public String getAsString() { return data + ""; }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(data); }
    @Override public long getAsLong() { return (long) data; }
    @Override public int getAsInt() { return (int) data; }
    @Override public byte getAsByte() { return (byte) data; }
    @Override public float getAsFloat() { return (float) data; }
    @Override public Number getAsNumber() { return data; }
}
