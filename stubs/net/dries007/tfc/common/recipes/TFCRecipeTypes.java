/*
 * Registers only the anvil recipe type, tfc:anvil, whose toString gives that id.
 */
package net.dries007.tfc.common.recipes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

// Stand-in for TerraFirmaCraft's TFCRecipeTypes: TFC's recipe types, registered as tfc:{name} when this class loads.
public final class TFCRecipeTypes {
    public static final RegistryObject<RecipeType<AnvilRecipe>> ANVIL = register("anvil");

    private static <R extends Recipe<?>> RegistryObject<RecipeType<R>> register(String name) {
        final ResourceLocation id = new ResourceLocation("tfc", name);
        ForgeRegistries.RECIPE_TYPES.registerBuiltin(id, new RecipeType<R>() {
            @Override
            public String toString() {
                return id.toString();
            }
        });
        return RegistryObject.create(id, ForgeRegistries.RECIPE_TYPES);
    }
}
