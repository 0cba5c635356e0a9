/*
 * Defines a grinder recipe on top of TFC's SimpleItemRecipe, holding one ingredient and an
 * ItemStackProvider result. getRecipe first narrows candidates through an item-keyed cache, then
 * runs the full matches check on each one. The nested Serializer reads "ingredient" and "result"
 * from JSON, and writes the ingredient and then the result to the network.
 */
package dalbevik.tfcitembarrelsandmore.common.recipes;

import com.google.gson.JsonObject;

import net.dries007.tfc.common.recipes.SimpleItemRecipe;
import net.dries007.tfc.common.recipes.inventory.ItemStackInventory;
import net.dries007.tfc.common.recipes.outputs.ItemStackProvider;
import net.dries007.tfc.util.JsonHelpers;
import net.dries007.tfc.util.collections.IndirectHashCollection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class GrinderRecipe extends SimpleItemRecipe
{
    /**
     * Indexes every GRINDER-type recipe under each item returned by getValidItems, so a lookup
     * only tests recipes that could accept the input's item.
     */
    public static final IndirectHashCollection<Item, GrinderRecipe> CACHE =
            IndirectHashCollection.createForRecipe(SimpleItemRecipe::getValidItems, TIBAMRecipes.GRINDER);

    @Nullable
    public static GrinderRecipe getRecipe(Level level, ItemStackInventory wrapper)
    {
        // Candidates come from the cache entry for the stack's item. The first one whose matches
        // passes is returned, or null if none passes.
        for (GrinderRecipe recipe : CACHE.getAll(wrapper.getStack().m_41720_()))
        {
            if (recipe.matches(wrapper, level))
                return recipe;
        }
        return null;
    }

    public GrinderRecipe(ResourceLocation id, Ingredient ingredient, ItemStackProvider result)
    {
        super(id, ingredient, result);
    }

    @Override
    public RecipeSerializer<?> m_7707_()
    {
        return TIBAMRecipes.GRINDER_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> m_6671_()
    {
        return TIBAMRecipes.GRINDER.get();
    }

    public static class Serializer implements RecipeSerializer<GrinderRecipe>
    {
        @Override
        public GrinderRecipe m_6729_(ResourceLocation id, JsonObject json)
        {
            Ingredient ingredient = Ingredient.m_43917_(JsonHelpers.get(json, "ingredient"));
            ItemStackProvider result = ItemStackProvider.fromJson(GsonHelper.m_13930_(json, "result"));
            return new GrinderRecipe(id, ingredient, result);
        }

        @Nullable
        @Override
        public GrinderRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf)
        {
            // Reads in the same order m_6178_ writes: ingredient first, then the result provider.
            Ingredient ingredient = Ingredient.m_43940_(buf);
            ItemStackProvider result = ItemStackProvider.fromNetwork(buf);
            return new GrinderRecipe(id, ingredient, result);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, GrinderRecipe recipe)
        {
            recipe.getIngredient().m_43923_(buf);
            recipe.getResult().toNetwork(buf);
        }
    }
}
