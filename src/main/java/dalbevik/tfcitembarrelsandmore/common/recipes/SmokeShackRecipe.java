/*
 * Defines a smoke shack recipe made of one ingredient and an optional cooked result. A null result
 * still lets the recipe match, but assembling it gives f_41583_. Lookups narrow candidates through
 * an item-keyed cache, then test the ingredient directly. The Serializer turns a result for which
 * m_41619_ is true into null on both the JSON and network paths. On the network it writes a
 * presence flag before the stack.
 */
package dalbevik.tfcitembarrelsandmore.common.recipes;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

import net.dries007.tfc.common.recipes.inventory.ItemStackInventory;
import net.dries007.tfc.util.JsonHelpers;
import net.dries007.tfc.util.collections.IndirectHashCollection;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.crafting.CraftingHelper;

import org.jetbrains.annotations.Nullable;

public class SmokeShackRecipe implements Recipe<ItemStackInventory>
{
    /**
     * Indexes every SMOKE_SHACK recipe under each item from getValidItems, so getRecipe only tests
     * recipes that list the stack's item.
     */
    public static final IndirectHashCollection<Item, SmokeShackRecipe> CACHE =
            IndirectHashCollection.createForRecipe(SmokeShackRecipe::getValidItems, TIBAMRecipes.SMOKE_SHACK);

    private final ResourceLocation id;
    private final Ingredient ingredient;
    @Nullable
    private final ItemStack cookedResult;

    /**
     * Maps each stack from the ingredient's m_43908_ to its item and collects them into a set, so
     * repeated items appear once.
     */
    private Collection<Item> getValidItems()
    {
        return Arrays.stream(ingredient.m_43908_())
                .map(ItemStack::m_41720_)
                .collect(Collectors.toSet());
    }

    @Nullable
    public static SmokeShackRecipe getRecipe(Level level, ItemStack stack)
    {
        // Tests the ingredient on the stack itself rather than going through matches, and returns
        // the first recipe in cache order that passes, or null.
        for (SmokeShackRecipe recipe : CACHE.getAll(stack.m_41720_()))
        {
            if (recipe.ingredient.test(stack))
                return recipe;
        }
        return null;
    }

    public SmokeShackRecipe(ResourceLocation id, Ingredient ingredient,
                            @Nullable ItemStack cookedResult)
    {
        this.id = id;
        this.ingredient = ingredient;
        this.cookedResult = cookedResult;
    }

    public Ingredient getIngredient() { return ingredient; }
    public boolean hasCookedResult()  { return cookedResult != null; }

    @Override
    public boolean matches(ItemStackInventory inv, Level level)
    {
        // Only slot 0 of the inventory is tested.
        return ingredient.test(inv.m_8020_(0));
    }

    @Override
    public ItemStack assemble(ItemStackInventory inv, RegistryAccess registryAccess)
    {
        // Gives back f_41583_ when no cooked result was given.
        return cookedResult != null ? cookedResult.m_41777_() : ItemStack.f_41583_;
    }

    @Override
    public boolean m_8004_(int width, int height) { return true; }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess)
    {
        return cookedResult != null ? cookedResult.m_41777_() : ItemStack.f_41583_;
    }

    @Override public ResourceLocation m_6423_()        { return id; }
    @Override public RecipeSerializer<?> m_7707_()     { return TIBAMRecipes.SMOKE_SHACK_SERIALIZER.get(); }
    @Override public RecipeType<?> m_6671_()           { return TIBAMRecipes.SMOKE_SHACK.get(); }

    public static class Serializer implements RecipeSerializer<SmokeShackRecipe>
    {
        @Override
        public SmokeShackRecipe m_6729_(ResourceLocation id, JsonObject json)
        {
            Ingredient ingredient = CraftingHelper.getIngredient(JsonHelpers.get(json, "ingredient"), true);
            ItemStack cooked = ItemStack.f_41583_;
            // cooked_result is optional; when absent, the recipe is built with a null result.
            if (json.has("cooked_result"))
                cooked = ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "cooked_result"));
            return new SmokeShackRecipe(id, ingredient,
                    cooked.m_41619_() ? null : cooked);
        }

        @Nullable
        @Override
        public SmokeShackRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf)
        {
            Ingredient ingredient = Ingredient.m_43940_(buf);
            // A false flag skips the stack entirely. This mirrors m_6178_, which writes the stack
            // only when hasCookedResult is true.
            ItemStack cooked = buf.readBoolean() ? buf.m_130267_() : ItemStack.f_41583_;
            return new SmokeShackRecipe(id, ingredient,
                    cooked.m_41619_() ? null : cooked);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, SmokeShackRecipe recipe)
        {
            recipe.ingredient.m_43923_(buf);
            // The flag must come before the stack so the reader knows whether a stack follows.
            buf.writeBoolean(recipe.hasCookedResult());
            if (recipe.hasCookedResult())
                buf.m_130055_(recipe.cookedResult);
        }
    }
}
