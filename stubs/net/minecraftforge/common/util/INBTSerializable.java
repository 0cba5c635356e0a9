package net.minecraftforge.common.util;

// Stand-in for Forge's INBTSerializable: something saved to and restored from an NBT tag.
public interface INBTSerializable<T extends net.minecraft.nbt.Tag> {
    T serializeNBT();

    void deserializeNBT(T nbt);
}
