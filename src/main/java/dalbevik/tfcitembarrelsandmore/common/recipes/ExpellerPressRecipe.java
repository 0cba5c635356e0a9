/*
 * Describes a press recipe that turns one matching input stack into a fluid output, an optional
 * item output, a minimum fluid amount and a press time in ticks. Lookups go through getRecipe,
 * which tests one stack against each loaded recipe of the EXPELLER_PRESS type. The container-based
 * overrides report no match and give back f_41583_. The nested Serializer builds instances from
 * JSON with defaults and lower bounds, and moves the same five fields over the network in a fixed
 * order.
 */
package dalbevik.tfcitembarrelsandmore.common.recipes;

import com.google.gson.JsonObject;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public class ExpellerPressRecipe implements Recipe<Container>
{
    private final ResourceLocation id;
    private final Ingredient      ingredient;
    private final FluidStack      resultFluid;
    /**
     * Never larger than the fluid amount, because the constructor caps it there.
     */
    private final int             resultFluidMin;
    private final ItemStack       resultItem;
    private final int             pressTicks;

    public ExpellerPressRecipe(ResourceLocation id, Ingredient ingredient, FluidStack resultFluid,
                               int resultFluidMin, ItemStack resultItem, int pressTicks)
    {
        this.id             = id;
        this.ingredient     = ingredient;
        this.resultFluid    = resultFluid;
        // Caps the minimum at the fluid amount: a minimum of 400 with an amount of 250 is stored
        // as 250. When the fluid is FluidStack.EMPTY, whose amount is 0, this gives 0 even though
        // the JSON parser raised the value to at least 1. Network reads also pass through here, so
        // client copies get the same cap.
        this.resultFluidMin = Math.min(resultFluidMin, resultFluid.getAmount());
        this.resultItem     = resultItem;
        this.pressTicks     = pressTicks;
    }

    /**
     * Always false, so this container check never selects the recipe; callers match a single stack
     * with matches(ItemStack) instead.
     */
    @Override public boolean m_5818_(Container container, Level level)                          { return false; }
    @Override public ItemStack m_5874_(Container container, RegistryAccess registryAccess)      { return ItemStack.f_41583_; }
    @Override public boolean m_8004_(int width, int height)                                     { return false; }
    @Override public ItemStack m_8043_(RegistryAccess registryAccess)                           { return resultItem.m_41777_(); }
    @Override public ResourceLocation m_6423_()                                                 { return id; }

    /**
     * Stacks for which m_41619_ is true are rejected before the ingredient is tested.
     */
    public boolean matches(ItemStack stack) { return !stack.m_41619_() && ingredient.test(stack); }

    @Nullable
    public static ExpellerPressRecipe getRecipe(Level level, ItemStack input)
    {
        // Streams every recipe of the EXPELLER_PRESS type and returns the first one whose matches
        // accepts the input, or null if none does. When several accept, the collection's order
        // decides which one wins.
        return level.m_7465_()
            .m_44013_(TIBAMRecipes.EXPELLER_PRESS.get())
            .stream()
            .filter(r -> r.matches(input))
            .findFirst()
            .orElse(null);
    }

    public Ingredient    getIngredient()    { return ingredient; }
    /**
     * Returns a copy, so a caller can change the amount without changing the recipe.
     */
    public FluidStack    getResultFluid()   { return resultFluid.copy(); }
    /**
     * False when result_item was absent from the JSON or named an item missing from the registry,
     * because the parser then keeps f_41583_.
     */
    public boolean       hasResultItem()    { return !resultItem.m_41619_(); }
    public int           getResultFluidMin(){ return resultFluidMin; }
    public int           getPressTicks()    { return pressTicks; }

    @Override public RecipeSerializer<?> m_7707_() { return TIBAMRecipes.EXPELLER_PRESS_SERIALIZER.get(); }
    @Override public RecipeType<?>       m_6671_() { return TIBAMRecipes.EXPELLER_PRESS.get(); }

    public static class Serializer implements RecipeSerializer<ExpellerPressRecipe>
    {
        @Override
        public ExpellerPressRecipe m_6729_(ResourceLocation id, JsonObject json)
        {
            Ingredient ingredient = Ingredient.m_43917_(GsonHelper.m_13930_(json, "ingredient"));

            JsonObject fluidJson  = GsonHelper.m_13930_(json, "result_fluid");
            // A fluid id missing from the registry does not fail the load; it yields
            // FluidStack.EMPTY. The amount defaults to 100.
            ResourceLocation fluidId = new ResourceLocation(GsonHelper.m_13906_(fluidJson, "fluid"));
            int amount            = GsonHelper.m_13824_(fluidJson, "amount", 100);
            Fluid fluid           = ForgeRegistries.FLUIDS.getValue(fluidId);
            FluidStack resultFluid= fluid != null ? new FluidStack(fluid, amount) : FluidStack.EMPTY;

            ItemStack resultItem  = ItemStack.f_41583_;
            if (json.has("result_item"))
            {
                JsonObject itemJson    = GsonHelper.m_13930_(json, "result_item");
                ResourceLocation itemId= new ResourceLocation(GsonHelper.m_13906_(itemJson, "item"));
                int count              = GsonHelper.m_13824_(itemJson, "count", 1);
                Item item = ForgeRegistries.ITEMS.getValue(itemId);
                if (item != null)
                    resultItem = new ItemStack(item, count);
            }

            // Defaults to the full fluid amount and is raised to at least 1, then capped by the
            // constructor. With amount 250: a value of 0 becomes 1, and a value of 400 becomes
            // 250.
            int resultFluidMin = GsonHelper.m_13824_(json, "result_fluid_min", amount);
            if (resultFluidMin < 1) resultFluidMin = 1;

            // Defaults to 600 ticks and is raised to at least 1.
            int pressTicks = GsonHelper.m_13824_(json, "press_ticks", 600);
            if (pressTicks < 1) pressTicks = 1;

            return new ExpellerPressRecipe(id, ingredient, resultFluid, resultFluidMin, resultItem, pressTicks);
        }

        @Nullable @Override
        public ExpellerPressRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf)
        {
            // Reads fields in the exact order m_6178_ writes them: ingredient, fluid, minimum,
            // item, ticks. Changing one side without the other misaligns the buffer.
            Ingredient ingredient = Ingredient.m_43940_(buf);
            FluidStack resultFluid= buf.readFluidStack();
            int resultFluidMin    = buf.m_130242_();
            ItemStack resultItem  = buf.m_130267_();
            int pressTicks        = buf.m_130242_();
            return new ExpellerPressRecipe(id, ingredient, resultFluid, resultFluidMin, resultItem, pressTicks);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, ExpellerPressRecipe recipe)
        {
            recipe.ingredient.m_43923_(buf);
            buf.writeFluidStack(recipe.resultFluid);
            buf.m_130130_(recipe.resultFluidMin);
            buf.m_130055_(recipe.resultItem);
            buf.m_130130_(recipe.pressTicks);
        }
    }
}
