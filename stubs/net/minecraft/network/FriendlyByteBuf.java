package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's FriendlyByteBuf: a growable big-endian byte buffer with separate reader and writer
// indices (like Netty's ByteBuf) and the game's typed writes/reads; read order must equal write order.
public class FriendlyByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;

    private byte[] data;
    private int readerIndex;
    private int writerIndex;

    public FriendlyByteBuf() { this(new byte[0]); }

    // Wraps existing bytes, ready to be read.
    public FriendlyByteBuf(byte[] bytes) {
        this.data = bytes.clone();
        this.writerIndex = bytes.length;
    }

    // ---- raw buffer ----
    public int readableBytes() { return writerIndex - readerIndex; }

    private void ensureWritable(int n) {
        if (writerIndex + n > data.length) data = Arrays.copyOf(data, Math.max(writerIndex + n, data.length * 2 + 16));
    }

    private int take(int n) {
        if (readableBytes() < n) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + n + ") exceeds writerIndex(" + writerIndex + ")");
        }
        int at = readerIndex;
        readerIndex += n;
        return at;
    }

    public FriendlyByteBuf writeByte(int v) {
        ensureWritable(1);
        data[writerIndex++] = (byte) v;
        return this;
    }
    public byte readByte() { return data[take(1)]; }

    public FriendlyByteBuf writeBytes(byte[] bytes) {
        ensureWritable(bytes.length);
        System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
        writerIndex += bytes.length;
        return this;
    }
    public FriendlyByteBuf readBytes(byte[] dst) {
        System.arraycopy(data, take(dst.length), dst, 0, dst.length);
        return this;
    }

    public FriendlyByteBuf writeBoolean(boolean v) { return writeByte(v ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }

    public FriendlyByteBuf writeShort(int v) { return writeByte(v >> 8).writeByte(v); }
    public short readShort() { return (short) ((readByte() & 0xFF) << 8 | readByte() & 0xFF); }

    public FriendlyByteBuf writeInt(int v) { return writeShort(v >> 16).writeShort(v); }
    public int readInt() { return (readShort() & 0xFFFF) << 16 | readShort() & 0xFFFF; }

    public FriendlyByteBuf writeLong(long v) { return writeInt((int) (v >> 32)).writeInt((int) v); }
    public long readLong() { return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL; }

    public FriendlyByteBuf writeFloat(float v) { return writeInt(Float.floatToIntBits(v)); }
    public float readFloat() { return Float.intBitsToFloat(readInt()); }

    // ---- the game's encodings ----
    public FriendlyByteBuf writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        return writeByte(v);
    }
    public FriendlyByteBuf m_130130_(int v) { return writeVarInt(v); }

    public int readVarInt() {
        int value = 0, shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
            // Fails on the sixth byte with IllegalStateException; Minecraft throws a plain
            // RuntimeException there.
            if (shift > 35) throw new IllegalStateException("VarInt too big");
        } while ((b & 0x80) != 0);
        return value;
    }
    public int m_130242_() { return readVarInt(); }

    public FriendlyByteBuf writeUtf(String s) { return writeUtf(s, MAX_STRING_LENGTH); }
    public FriendlyByteBuf m_130070_(String s) { return writeUtf(s); }

    // Length-prefixed (varint byte count) UTF-8; strings longer than maxLength chars are refused.
    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        // Throws IllegalArgumentException; Minecraft throws Netty's EncoderException for a string
        // that is too long.
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        return writeBytes(bytes);
    }

    // readUtf
    public String m_130277_() { return readUtf(MAX_STRING_LENGTH); }

    public String readUtf(int maxLength) {
        int n = readVarInt();
        // These checks throw IllegalStateException; Minecraft throws Netty's DecoderException.
        if (n > maxLength * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + n + " > " + maxLength * 3 + ")");
        if (n < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        byte[] bytes = new byte[n];
        readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) { return writeUtf(id.toString()); }
    public FriendlyByteBuf m_130085_(ResourceLocation id) { return writeResourceLocation(id); }
    public ResourceLocation readResourceLocation() { return new ResourceLocation(readUtf(MAX_STRING_LENGTH)); }
    public ResourceLocation m_130281_() { return readResourceLocation(); }

    // writeBlockPos
    public FriendlyByteBuf m_130064_(BlockPos pos) { return writeLong(pos.asLong()); }
    // readBlockPos
    public BlockPos m_130135_() { return BlockPos.of(readLong()); }

    // A null tag is written as a lone end byte (0) and read back as null.
    public FriendlyByteBuf writeNbt(CompoundTag tag) {
        if (tag == null) return writeByte(0);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            NbtIo.write(tag, new DataOutputStream(bytes));
            return writeBytes(bytes.toByteArray());
        } catch (IOException e) {
            // Surfaces as UncheckedIOException; Minecraft wraps it in Netty's EncoderException.
            throw new UncheckedIOException(e);
        }
    }
    public FriendlyByteBuf m_130079_(CompoundTag tag) { return writeNbt(tag); }

    public CompoundTag readNbt() {
        if (readableBytes() > 0 && data[readerIndex] == 0) {
            readByte();
            return null;
        }
        try {
            // No size limit applies here; Minecraft's readNbt refuses tags over 2 MiB through an
            // NbtAccounter.
            ByteArrayInputStream in = new ByteArrayInputStream(data, readerIndex, readableBytes());
            CompoundTag tag = NbtIo.read(new DataInputStream(in));
            readerIndex = writerIndex - in.available();
            return tag;
        } catch (IOException e) {
            // Surfaces as UncheckedIOException; Minecraft wraps it in a Netty exception.
            throw new UncheckedIOException(e);
        }
    }
    public CompoundTag m_130260_() { return readNbt(); }

    // writeItem: present flag, item id, count byte, tag (null when the stack has none).
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        if (stack.m_41619_()) return writeBoolean(false);
        writeBoolean(true);
        // Sends the registry name as a string; Minecraft sends the item's numeric var-int id, so
        // the bytes differ.
        writeResourceLocation(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
        writeByte(stack.m_41613_());
        // Always sends the stack's own tag; Minecraft sends a tag only for items that can be
        // damaged or override multiplayer NBT, and then Forge's share tag.
        return writeNbt(stack.m_41783_());
    }

    // readItem
    public ItemStack m_130267_() {
        if (!readBoolean()) return ItemStack.f_41583_;
        Item item = ForgeRegistries.ITEMS.getValue(readResourceLocation());
        ItemStack stack = new ItemStack(item, readByte());
        stack.m_41751_(readNbt());
        return stack;
    }

    // Forge's additions (IForgeFriendlyByteBuf).
    public void writeFluidStack(FluidStack stack) { stack.writeToPacket(this); }
    public FluidStack readFluidStack() { return FluidStack.readFromPacket(this); }
}
