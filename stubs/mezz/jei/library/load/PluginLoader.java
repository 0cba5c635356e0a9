/*
 * Unlike JEI, whose loader builds and shows recipe screens, this one keeps the registered
 * categories and recipes in maps and returns each laid-out recipe as Slot records.
 */
package mezz.jei.library.load;

// Stand-in for JEI's PluginLoader: runs the plugins as JEI does on joining a world (all categories, then all recipes) and keeps what they register.

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.builder.IDrawableBuilder;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableAnimated;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public final class PluginLoader {
    // Drawing is plain: every drawable accepts the call and draws nothing.
    private static final IDrawableAnimated BLANK = (graphics, x, y) -> {
    };
    private static final IGuiHelper GUI_HELPER = new IGuiHelper() {
        @Override
        public IDrawable createBlankDrawable(int width, int height) {
            return BLANK;
        }

        @Override
        public IDrawable createDrawableItemStack(ItemStack stack) {
            return BLANK;
        }

        @Override
        public IDrawableBuilder drawableBuilder(ResourceLocation texture, int u, int v, int width, int height) {
            // Ticks, direction and inversion are ignored, while JEI's builder gives a drawable
            // that fills over ticksPerCycle.
            return (ticks, direction, inverted) -> BLANK;
        }
    };
    private static final IJeiHelpers HELPERS = () -> GUI_HELPER;

    private final List<IModPlugin> plugins;
    private final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();

    public PluginLoader(List<IModPlugin> plugins) {
        this.plugins = plugins;
    }

    public void load() {
        for (IModPlugin plugin : plugins) {
            plugin.registerCategories(new IRecipeCategoryRegistration() {
                @Override
                public IJeiHelpers getJeiHelpers() {
                    return HELPERS;
                }

                @Override
                public void addRecipeCategories(IRecipeCategory<?>... added) {
                    for (IRecipeCategory<?> category : added) {
                        categories.put(category.getRecipeType(), category);
                        recipes.put(category.getRecipeType(), new ArrayList<>());
                    }
                }
            });
        }
        for (IModPlugin plugin : plugins) {
            plugin.registerRecipes(new IRecipeRegistration() {
                @Override
                public <T> void addRecipes(RecipeType<T> type, List<T> added) {
                    // Recipes go into the category of their type, which must be registered by then.
                    if (!recipes.containsKey(type)) throw new IllegalStateException("No recipe category registered for " + type.getUid());
                    recipes.get(type).addAll(added);
                }
            });
        }
    }

    public Map<RecipeType<?>, IRecipeCategory<?>> categories() {
        return categories;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> recipes(RecipeType<T> type) {
        return (List<T>) recipes.getOrDefault(type, List.of());
    }

    /** One slot of a laid-out recipe: its role, position and the ingredients it shows. */
    public record Slot(RecipeIngredientRole role, int x, int y, List<Object> ingredients) implements IRecipeSlotBuilder {
        @Override
        public IRecipeSlotBuilder addIngredients(Ingredient ingredient) {
            ingredients.addAll(Arrays.asList(ingredient.m_43908_()));
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks) {
            ingredients.addAll(stacks);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack stack) {
            ingredients.add(stack);
            return this;
        }

        @Override
        public <T> IRecipeSlotBuilder addIngredient(IIngredientType<T> type, T ingredient) {
            // The ingredient type is dropped, unlike JEI, which keeps each ingredient with its
            // type.
            ingredients.add(ingredient);
            return this;
        }
    }

    /** Lays out a recipe through its category, as JEI does when the recipe is shown. */
    @SuppressWarnings("unchecked")
    public <T> List<Slot> layout(RecipeType<T> type, T recipe) {
        List<Slot> slots = new ArrayList<>();
        IRecipeLayoutBuilder builder = (role, x, y) -> {
            Slot slot = new Slot(role, x, y, new ArrayList<>());
            slots.add(slot);
            return slot;
        };
        ((IRecipeCategory<T>) categories.get(type)).setRecipe(builder, recipe, new IFocusGroup() {
        });
        return slots;
    }
}
