package net.minecraft.world.item.crafting;

// Stand-in for Minecraft's RecipeType: an identity token grouping recipes (the mod registers its own).
public interface RecipeType<T extends Recipe<?>> {
}
