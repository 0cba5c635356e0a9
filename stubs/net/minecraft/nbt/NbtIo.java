package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Stand-in for Minecraft's NbtIo: reads and writes the binary NBT format.
public class NbtIo {
    private static final int MAX_DEPTH = 512;

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        tag.write(out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        byte type = in.readByte();
        // A lone end byte gives an empty compound here; Minecraft reads it as an end tag and then
        // throws the root-tag IOException.
        if (type == Tag.TAG_END) return new CompoundTag();
        in.readUTF();
        Tag t = readPayload(type, in, 0);
        if (t instanceof CompoundTag c) return c;
        throw new IOException("Root tag must be a named compound tag");
    }

    // Reads one tag payload of the given type id.
    static Tag readPayload(byte type, DataInput in, int depth) throws IOException {
        if (depth > MAX_DEPTH) throw new IOException("Tried to read NBT tag with too high complexity, depth > " + MAX_DEPTH);
        switch (type) {
            case Tag.TAG_END: return EndTag.INSTANCE;
            case Tag.TAG_BYTE: return ByteTag.valueOf(in.readByte());
            case Tag.TAG_INT: return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG: return LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT: return FloatTag.valueOf(in.readFloat());
            case Tag.TAG_STRING: return StringTag.valueOf(in.readUTF());
            case Tag.TAG_INT_ARRAY: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            }
            case Tag.TAG_LONG_ARRAY: {
                long[] a = new long[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readLong();
                return new LongArrayTag(a);
            }
            case Tag.TAG_LIST: {
                byte elementType = in.readByte();
                int n = in.readInt();
                List<Tag> list = new ArrayList<>(n);
                for (int i = 0; i < n; i++) list.add(readPayload(elementType, in, depth + 1));
                return new ListTag(list, n == 0 ? Tag.TAG_END : elementType);
            }
            case Tag.TAG_COMPOUND: {
                Map<String, Tag> map = new LinkedHashMap<>();
                byte t;
                while ((t = in.readByte()) != Tag.TAG_END) {
                    String key = in.readUTF();
                    map.put(key, readPayload(t, in, depth + 1));
                }
                return new CompoundTag(map);
            }
            // Ids 2 (short), 6 (double) and 7 (byte array) land here and throw, though Minecraft
            // reads them.
            default: throw new IOException("Invalid tag id: " + type);
        }
    }
}
