package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's ListTag: an NBT list (type id 9) whose elements all share one type id.
public class ListTag extends java.util.AbstractList<Tag> implements Tag {
    private final List<Tag> list;
    private byte type;

    public ListTag() { this(new ArrayList<>(), (byte) TAG_END); }

    ListTag(List<Tag> list, byte type) {
        this.list = list;
        this.type = type;
    }

    public int getElementType() { return type; }

    @Override public byte getId() { return TAG_LIST; }

    @Override
    public ListTag copy() {
        List<Tag> out = new ArrayList<>();
        for (Tag t : list) out.add(t.copy());
        return new ListTag(out, type);
    }
    @Override public ListTag m_6426_() { return copy(); }

    @Override public int size() { return list.size(); }
    @Override public Tag get(int i) { return list.get(i); }

    @Override
    public Tag set(int i, Tag tag) {
        checkType(tag);
        return list.set(i, tag);
    }

    @Override
    public void add(int i, Tag tag) {
        checkType(tag);
        list.add(i, tag);
    }

    @Override
    public Tag remove(int i) {
        Tag t = list.remove(i);
        if (list.isEmpty()) type = TAG_END;
        return t;
    }

    @Override
    public void clear() {
        list.clear();
        type = TAG_END;
    }

    // A list takes the type of its first element; other types are refused, as in the game.
    private void checkType(Tag tag) {
        if (tag.getId() == TAG_END) throw new UnsupportedOperationException("Can't add an end tag to a list");
        if (type == TAG_END) type = tag.getId();
        else if (type != tag.getId()) throw new UnsupportedOperationException(String.format("Trying to add tag of type %d to list of %d", tag.getId(), type));
    }

    // getCompound
    public CompoundTag m_128728_(int i) {
        if (i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c) return c;
        return new CompoundTag();
    }

    // getString: a string element's value; any other element gives its SNBT text, a bad index gives "".
    public String m_128778_(int i) {
        if (i < 0 || i >= list.size()) return "";
        Tag t = list.get(i);
        return t.getId() == TAG_STRING ? t.getAsString() : t.toString();
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? TAG_END : type);
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }

    @Override
    public String getAsString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) sb.append(i == 0 ? "" : ",").append(list.get(i));
        return sb.append(']').toString();
    }

    @Override
    public boolean equals(Object o) { return this == o || o instanceof ListTag l && list.equals(l.list); }

    @Override
    public int hashCode() { return list.hashCode(); }

    @Override
    public String toString() { return getAsString(); }
}
