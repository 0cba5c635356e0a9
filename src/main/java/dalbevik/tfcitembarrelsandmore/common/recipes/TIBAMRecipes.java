/*
 * Sets up deferred registers for recipe types and recipe serializers under the mod's namespace,
 * and registers three type and serializer pairs: grinder, expeller press and smoke shack. Each
 * pair shares one name, and the recipe classes reach both halves through these RegistryObject
 * fields. get() on those fields works only once Forge has processed these registers.
 */
package dalbevik.tfcitembarrelsandmore.common.recipes;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class TIBAMRecipes
{
    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES =
        DeferredRegister.create(Registries.f_256954_, "tfc_item_barrels_and_more");

    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
        DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "tfc_item_barrels_and_more");

    /**
     * Each type is an anonymous RecipeType whose toString returns the namespaced id, keeping it
     * readable in logs and debugging.
     */
    public static final RegistryObject<RecipeType<GrinderRecipe>> GRINDER =
        RECIPE_TYPES.register("grinder", () -> new RecipeType<>() {
            public String toString() { return "tfc_item_barrels_and_more:grinder"; }
        });

    /**
     * Registered under the same name as its type, so recipe JSON that names this serializer is
     * parsed by GrinderRecipe.Serializer.
     */
    public static final RegistryObject<RecipeSerializer<GrinderRecipe>> GRINDER_SERIALIZER =
        RECIPE_SERIALIZERS.register("grinder", GrinderRecipe.Serializer::new);

    public static final RegistryObject<RecipeType<ExpellerPressRecipe>> EXPELLER_PRESS =
        RECIPE_TYPES.register("expeller_press", () -> new RecipeType<>() {
            public String toString() { return "tfc_item_barrels_and_more:expeller_press"; }
        });

    public static final RegistryObject<RecipeSerializer<ExpellerPressRecipe>> EXPELLER_PRESS_SERIALIZER =
        RECIPE_SERIALIZERS.register("expeller_press", ExpellerPressRecipe.Serializer::new);

    public static final RegistryObject<RecipeType<SmokeShackRecipe>> SMOKE_SHACK =
        RECIPE_TYPES.register("smoke_shack", () -> new RecipeType<>() {
            public String toString() { return "tfc_item_barrels_and_more:smoke_shack"; }
        });

    public static final RegistryObject<RecipeSerializer<SmokeShackRecipe>> SMOKE_SHACK_SERIALIZER =
        RECIPE_SERIALIZERS.register("smoke_shack", SmokeShackRecipe.Serializer::new);
}
