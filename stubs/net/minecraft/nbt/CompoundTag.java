/*
 * Maps names to NBT tags. Typed getters fall back to zero, an empty string, an empty array or a
 * new tag when the key is missing or holds another type. getCompound, and getList when the list
 * matches or is empty, return the stored object itself. write emits the id, name and payload for
 * each entry, then an end byte.
 */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

// Stand-in for Minecraft's CompoundTag: an NBT compound (type id 10), a map of named tags with typed put/get under SRG and plain names.
public class CompoundTag implements Tag {
    private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");

    /**
     * A LinkedHashMap keeps insertion order for write, copy and getAsString. The game's
     * CompoundTag uses a HashMap, so its order is not fixed.
     */
    private final Map<String, Tag> tags;

    public CompoundTag() { this(new LinkedHashMap<>()); }

    protected CompoundTag(Map<String, Tag> tags) { this.tags = tags; }

    @Override public byte getId() { return TAG_COMPOUND; }

    @Override
    public CompoundTag copy() {
        Map<String, Tag> out = new LinkedHashMap<>();
        tags.forEach((k, v) -> out.put(k, v.copy()));
        return new CompoundTag(out);
    }
    @Override public CompoundTag m_6426_() { return copy(); }

    // isEmpty
    public boolean m_128456_() { return tags.isEmpty(); }

    // ---- put ----
    // put
    public Tag m_128365_(String key, Tag tag) {
        if (tag == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        return tags.put(key, tag);
    }
    // putByte
    public void m_128344_(String key, byte v) { tags.put(key, ByteTag.valueOf(v)); }
    public void putInt(String key, int v) { tags.put(key, IntTag.valueOf(v)); }
    public void m_128405_(String key, int v) { putInt(key, v); }
    // putLong
    public void m_128356_(String key, long v) { tags.put(key, LongTag.valueOf(v)); }
    public void putFloat(String key, float v) { tags.put(key, FloatTag.valueOf(v)); }
    public void m_128350_(String key, float v) { putFloat(key, v); }
    public void putString(String key, String v) { tags.put(key, StringTag.valueOf(v)); }
    public void m_128359_(String key, String v) { putString(key, v); }
    public void putBoolean(String key, boolean v) { tags.put(key, ByteTag.valueOf(v)); }
    public void m_128379_(String key, boolean v) { putBoolean(key, v); }
    // putLongArray
    public void m_128388_(String key, long[] v) { tags.put(key, new LongArrayTag(v)); }
    // putUUID
    public void m_128362_(String key, UUID v) { tags.put(key, NbtUtils.createUUID(v)); }

    // ---- query ----
    public Tag get(String key) { return tags.get(key); }
    public Tag m_128423_(String key) { return get(key); }

    public byte getTagType(String key) {
        Tag t = tags.get(key);
        return t == null ? TAG_END : t.getId();
    }

    // contains
    public boolean m_128441_(String key) { return tags.containsKey(key); }

    // True when the key holds a tag of that type id; 99 accepts any number type (1-6).
    public boolean contains(String key, int type) {
        int t = getTagType(key);
        if (t == type) return true;
        return type == TAG_ANY_NUMERIC && t >= TAG_BYTE && t <= TAG_DOUBLE;
    }
    public boolean m_128425_(String key, int type) { return contains(key, type); }

    // hasUUID
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag a && a.getAsIntArray().length == 4;
    }
    // getUUID
    public UUID m_128342_(String key) { return NbtUtils.loadUUID(get(key)); }

    // ---- typed get: missing or wrong-typed keys give the type's zero value ----
    private NumericTag number(String key) { return contains(key, TAG_ANY_NUMERIC) ? (NumericTag) tags.get(key) : null; }

    public byte getByte(String key) { NumericTag n = number(key); return n == null ? 0 : n.getAsByte(); }
    public byte m_128445_(String key) { return getByte(key); }
    public int getInt(String key) { NumericTag n = number(key); return n == null ? 0 : n.getAsInt(); }
    public int m_128451_(String key) { return getInt(key); }
    // getLong
    public long m_128454_(String key) { NumericTag n = number(key); return n == null ? 0L : n.getAsLong(); }
    public float getFloat(String key) { NumericTag n = number(key); return n == null ? 0.0F : n.getAsFloat(); }
    public float m_128457_(String key) { return getFloat(key); }
    public boolean getBoolean(String key) { return getByte(key) != 0; }
    public boolean m_128471_(String key) { return getBoolean(key); }

    public String getString(String key) { return contains(key, TAG_STRING) ? tags.get(key).getAsString() : ""; }
    public String m_128461_(String key) { return getString(key); }

    // getLongArray
    public long[] m_128467_(String key) { return contains(key, TAG_LONG_ARRAY) ? ((LongArrayTag) tags.get(key)).getAsLongArray() : new long[0]; }

    // getCompound: the stored compound itself (changes show through), or a new detached one when missing.
    public CompoundTag m_128469_(String key) { return contains(key, TAG_COMPOUND) ? (CompoundTag) tags.get(key) : new CompoundTag(); }

    // getList: the stored list if its elements have the given type (or it is empty), else a new empty list.
    public ListTag m_128437_(String key, int type) {
        if (getTagType(key) != TAG_LIST) return new ListTag();
        ListTag l = (ListTag) tags.get(key);
        return !l.isEmpty() && l.getElementType() != type ? new ListTag() : l;
    }

    // remove
    public void m_128473_(String key) { tags.remove(key); }

    // merge: deep-merges other into this: nested compounds merge, everything else is replaced by a copy.
    public CompoundTag m_128391_(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            Tag v = e.getValue();
            if (v instanceof CompoundTag c && tags.get(e.getKey()) instanceof CompoundTag mine) {
                mine.m_128391_(c);
            } else {
                tags.put(e.getKey(), v.copy());
            }
        }
        return this;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    @Override
    public String getAsString() {
        StringBuilder sb = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (!first) sb.append(',');
            first = false;
            String k = e.getKey();
            sb.append(SIMPLE_KEY.matcher(k).matches() ? k : StringTag.quoteAndEscape(k)).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }

    @Override
    public boolean equals(Object o) { return this == o || o instanceof CompoundTag c && tags.equals(c.tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() { return getAsString(); }
}
