package net.minecraftforge.common.capabilities;

import net.minecraftforge.common.util.LazyOptional;

// Stand-in for Forge's Capability: an identity token with a name; providers compare the
// requested capability with == against their own.
public class Capability<T> {
    private final String name;

    public Capability(String name) {
        this.name = name;
    }

    /** inst cast to the requested type when toCheck is this capability, else empty. */
    public <R> LazyOptional<R> orEmpty(Capability<R> toCheck, LazyOptional<T> inst) {
        return this == toCheck ? inst.cast() : LazyOptional.empty();
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
