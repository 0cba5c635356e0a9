package net.minecraft.nbt;

import java.util.UUID;

// Stand-in for Minecraft's NbtUtils: UUIDs as 4-int array tags.
public class NbtUtils {

    public static IntArrayTag createUUID(UUID uuid) {
        long most = uuid.getMostSignificantBits(), least = uuid.getLeastSignificantBits();
        return new IntArrayTag(new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }
    public static IntArrayTag m_129226_(UUID uuid) { return createUUID(uuid); }

    public static UUID loadUUID(Tag tag) {
        // Null gives IllegalArgumentException here; the game's loadUUID throws
        // NullPointerException.
        if (!(tag instanceof IntArrayTag a) || a.getAsIntArray().length != 4) {
            throw new IllegalArgumentException("Expected UUID-Tag to be of type " + IntArrayTag.class.getSimpleName() + ", but found " + tag + ".");
        }
        int[] v = a.getAsIntArray();
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }
    public static UUID m_129233_(Tag tag) { return loadUUID(tag); }
}
