package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// Stand-in for Minecraft's Recipe: a data-driven recipe with an id, type and serializer.
public interface Recipe<C extends Container> {
    // matches/assemble exist under both names; each delegates to the other, so a recipe overrides either
    default boolean m_5818_(C container, Level level) {
        // Overriding neither makes both recurse until StackOverflowError; in Minecraft both are
        // abstract.
        return matches(container, level);
    }

    default boolean matches(C container, Level level) {
        return m_5818_(container, level);
    }

    default ItemStack m_5874_(C container, RegistryAccess registryAccess) {
        return assemble(container, registryAccess);
    }

    default ItemStack assemble(C container, RegistryAccess registryAccess) {
        return m_5874_(container, registryAccess);
    }

    boolean m_8004_(int width, int height);

    ItemStack m_8043_(RegistryAccess registryAccess);

    ResourceLocation m_6423_();

    RecipeSerializer<?> m_7707_();

    RecipeType<?> m_6671_();
}
