package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

// Stand-in for Minecraft's StringTag: an NBT string (type id 8).
public class StringTag implements Tag {
    private final String data;

    private StringTag(String data) { this.data = data; }

    /**
     * Always a new tag; Minecraft returns one shared empty tag for "".
     */
    public static StringTag valueOf(String data) { return new StringTag(data); }
    public static StringTag m_129297_(String data) { return valueOf(data); }

    @Override public byte getId() { return TAG_STRING; }
    @Override public StringTag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeUTF(data); }

    // The plain string value (not quoted).
    @Override public String getAsString() { return data; }

    // SNBT form: double-quoted with backslash escapes.
    public static String quoteAndEscape(String s) {
        // Always uses double quotes; Minecraft switches to single quotes when a double quote comes
        // first in the text, and escapes only the chosen quote.
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    @Override
    public boolean equals(Object o) { return this == o || o instanceof StringTag t && data.equals(t.data); }

    @Override
    public int hashCode() { return data.hashCode(); }

    @Override
    public String toString() { return quoteAndEscape(data); }
}
