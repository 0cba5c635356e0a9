package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

// Stand-in for Minecraft's SavedData: per-level data a mod keeps in the level's DimensionDataStorage, saved to NBT.
public abstract class SavedData {
    public abstract CompoundTag m_7176_(CompoundTag tag);

    // setDirty: the storage saves all its data, dirty or not.
    public void m_77762_() { }
}
