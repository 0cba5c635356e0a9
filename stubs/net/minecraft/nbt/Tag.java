package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

// Stand-in for Minecraft's Tag: a node of the NBT tree, with the real type ids and binary form.
public interface Tag {
    int TAG_END = 0;
    int TAG_BYTE = 1;
    int TAG_INT = 3;
    int TAG_LONG = 4;
    int TAG_FLOAT = 5;
    int TAG_DOUBLE = 6;
    int TAG_STRING = 8;
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;
    int TAG_INT_ARRAY = 11;
    int TAG_LONG_ARRAY = 12;
    int TAG_ANY_NUMERIC = 99;
    int f_178201_ = TAG_STRING;
    int f_178203_ = TAG_COMPOUND;

    byte getId();

    Tag copy();
    default Tag m_6426_() { return copy(); }

    // SNBT text of the tag ({a:1b,b:"x"}).
    String getAsString();

    // Writes the payload (no id, no name) in the binary NBT format.
    void write(DataOutput out) throws IOException;
}
