/*
 * An NBT byte tag, type id 1; valueOf allocates anew, unlike the game's cached instances.
 */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

// Stand-in for Minecraft's ByteTag: an NBT byte (type id 1).
public class ByteTag extends NumericTag {
    private final byte data;

    private ByteTag(byte data) { this.data = data; }

    public static ByteTag valueOf(byte data) { return new ByteTag(data); }
    public static ByteTag valueOf(boolean data) { return new ByteTag((byte) (data ? 1 : 0)); }

    @Override public byte getId() { return 1; }
    @Override public ByteTag copy() { return this; }
    @Override public String getAsString() { return data + "b"; }
    @Override public void write(DataOutput out) throws IOException { out.writeByte(data); }
    @Override public long getAsLong() { return (long) data; }
    @Override public int getAsInt() { return (int) data; }
    @Override public byte getAsByte() { return (byte) data; }
    @Override public float getAsFloat() { return (float) data; }
    @Override public Number getAsNumber() { return data; }
}
