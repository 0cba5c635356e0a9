/*
 * Registers only the anvil recipe serializer, as tfc:anvil.
 */
package net.dries007.tfc.common.recipes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

// Stand-in for TerraFirmaCraft's TFCRecipeSerializers: serializers of TFC recipes, registered as tfc:{name} when this class loads.
public final class TFCRecipeSerializers {
    public static final RegistryObject<AnvilRecipe.Serializer> ANVIL = register("anvil", new AnvilRecipe.Serializer());

    private static <S extends RecipeSerializer<?>> RegistryObject<S> register(String name, S serializer) {
        final ResourceLocation id = new ResourceLocation("tfc", name);
        ForgeRegistries.RECIPE_SERIALIZERS.registerBuiltin(id, serializer);
        return RegistryObject.create(id, ForgeRegistries.RECIPE_SERIALIZERS);
    }
}
