package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's ModelResourceLocation: a model id with a variant ("ns:path#variant").
public class ModelResourceLocation extends ResourceLocation {
    private final String variant;

    public ModelResourceLocation(ResourceLocation id, String variant) {
        super(id.getNamespace(), id.getPath());
        // The variant is kept as given; the game's class lowercases it.
        this.variant = variant;
    }


    @Override
    public boolean equals(Object o) {
        return o instanceof ModelResourceLocation other && super.equals(o) && variant.equals(other.variant);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + variant.hashCode();
    }

    @Override
    public String toString() {
        return super.toString() + "#" + variant;
    }
}
