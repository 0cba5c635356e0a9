package net.minecraft.nbt;

// Stand-in for Minecraft's NumericTag: base of the number tags, readable as any number type.
public abstract class NumericTag implements Tag {
    public abstract long getAsLong();
    public abstract int getAsInt();
    public abstract byte getAsByte();
    public abstract float getAsFloat();
    public abstract Number getAsNumber();

    @Override
    public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((NumericTag) o).getAsNumber().equals(getAsNumber()); }

    @Override
    public int hashCode() { return getAsNumber().hashCode(); }

    @Override
    public String toString() { return getAsString(); }
}
