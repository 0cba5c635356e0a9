package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

// Stand-in for Minecraft's NbtIo: reads and writes the binary NBT format (plain or gzip-compressed).
public class NbtIo {
    private static final int MAX_DEPTH = 512;

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        tag.write(out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type == Tag.TAG_END) return new CompoundTag();
        in.readUTF();
        Tag t = readPayload(type, in, 0);
        if (t instanceof CompoundTag c) return c;
        throw new IOException("Root tag must be a named compound tag");
    }

    public static void writeCompressed(CompoundTag tag, OutputStream stream) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(stream)))) {
            write(tag, out);
        }
    }

    public static void writeCompressed(CompoundTag tag, File file) throws IOException {
        writeCompressed(tag, new FileOutputStream(file));
    }

    public static CompoundTag readCompressed(InputStream stream) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream)))) {
            return read(in);
        }
    }

    public static CompoundTag readCompressed(File file) throws IOException {
        return readCompressed(new FileInputStream(file));
    }

    // Reads one tag payload of the given type id.
    static Tag readPayload(byte type, DataInput in, int depth) throws IOException {
        if (depth > MAX_DEPTH) throw new IOException("Tried to read NBT tag with too high complexity, depth > " + MAX_DEPTH);
        switch (type) {
            case Tag.TAG_END: return EndTag.INSTANCE;
            case Tag.TAG_BYTE: return ByteTag.valueOf(in.readByte());
            case Tag.TAG_SHORT: return ShortTag.valueOf(in.readShort());
            case Tag.TAG_INT: return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG: return LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT: return FloatTag.valueOf(in.readFloat());
            case Tag.TAG_DOUBLE: return DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_STRING: return StringTag.valueOf(in.readUTF());
            case Tag.TAG_BYTE_ARRAY: {
                byte[] a = new byte[in.readInt()];
                in.readFully(a);
                return new ByteArrayTag(a);
            }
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
            default: throw new IOException("Invalid tag id: " + type);
        }
    }
}
