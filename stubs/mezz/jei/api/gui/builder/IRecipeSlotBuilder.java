package mezz.jei.api.gui.builder;

import java.util.List;

import mezz.jei.api.ingredients.IIngredientType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

// Stand-in for JEI's IRecipeSlotBuilder: one slot of a recipe layout and the ingredients it shows.
public interface IRecipeSlotBuilder {
    IRecipeSlotBuilder addIngredients(Ingredient ingredient);

    IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks);

    IRecipeSlotBuilder addItemStack(ItemStack stack);

    <T> IRecipeSlotBuilder addIngredient(IIngredientType<T> type, T ingredient);
}
