package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

// Stand-in for Minecraft's SavedData: per-level data a mod keeps in the level's DimensionDataStorage, saved to NBT.
public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void setDirty() { setDirty(true); }
    public void m_77762_() { setDirty(); }
    public void setDirty(boolean dirty) { this.dirty = dirty; }
    public boolean isDirty() { return dirty; }
}
