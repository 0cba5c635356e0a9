package net.minecraft.nbt;

import java.io.DataOutput;

// Stand-in for Minecraft's EndTag: the empty tag (type id 0) that ends a compound in the binary form.
public class EndTag implements Tag {
    public static final EndTag INSTANCE = new EndTag();

    private EndTag() {
    }

    @Override public byte getId() { return TAG_END; }
    @Override public EndTag copy() { return this; }
    @Override public String getAsString() { return "END"; }
    @Override public void write(DataOutput out) { }
}
