package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Set;

// Stand-in for Minecraft's Property: a named block state property with a fixed, ordered set of values; equal by name, type and values as in the game.
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;
    private Integer hash;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String getName() { return name; }
    public String m_61708_() { return getName(); }

    public Class<T> getValueClass() { return clazz; }

    public abstract Collection<T> getPossibleValues();

    // The value's name as written in a state string ("north", "true", "3").
    public abstract String getName(T value);
    public String m_6940_(T value) { return getName(value); }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Property<?> p && clazz.equals(p.clazz) && name.equals(p.name)
                && Set.copyOf(getPossibleValues()).equals(Set.copyOf(p.getPossibleValues()));
    }

    @Override
    public int hashCode() {
        if (hash == null) hash = 31 * (31 * clazz.hashCode() + name.hashCode()) + Set.copyOf(getPossibleValues()).hashCode();
        return hash;
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "{name=" + name + ", clazz=" + clazz + ", values=" + getPossibleValues() + "}"; }
}
