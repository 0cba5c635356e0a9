/*
 * Shows grinder recipes in JEI as one input slot, a screw catalyst slot cycling through five press
 * screws, an animated arrow and a single item output. Unlike the expeller press layout there is no
 * tank and the output is always present, so all three frames are drawn on every recipe. Slot
 * positions in setRecipe sit one pixel inside the frames that draw paints at the same corners.
 */
package dalbevik.tfcitembarrelsandmore.compat.jei;

import java.util.Arrays;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableAnimated;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.TIBAMItems;
import dalbevik.tfcitembarrelsandmore.common.recipes.GrinderRecipe;

public class GrinderJeiCategory implements IRecipeCategory<GrinderRecipe> {
    public static final RecipeType<GrinderRecipe> RECIPE_TYPE =
            RecipeType.create("tfc_item_barrels_and_more", "grinder", GrinderRecipe.class);

    /**
     * Pixel layout inside a blank 80×62 background; each X/Y pair is the top-left corner of an
     * 18-pixel frame.
     */
    private static final int WIDTH   = 80;
    private static final int HEIGHT  = 62;
    private static final int INPUT_X  = 4;
    private static final int INPUT_Y  = 14;
    private static final int SCREW_X  = 4;
    private static final int SCREW_Y  = 38;
    private static final int OUTPUT_X = 56;
    private static final int OUTPUT_Y = 14;
    private static final int ARROW_X  = 28;
    private static final int ARROW_Y  = 17;

    private static final int DARK_BORDER  = 0xFF8B8B8B;
    private static final int LIGHT_BORDER = 0xFFFFFFFF;

    private final IDrawable background;
    private final IDrawable icon;
    private final IDrawableAnimated arrow;
    private final List<ItemStack> screwCycle;

    public GrinderJeiCategory(IGuiHelper guiHelper) {
        this.background = guiHelper.createBlankDrawable(WIDTH, HEIGHT);
        this.icon       = guiHelper.createDrawableItemStack(new ItemStack(TIBAMBlocks.GRINDER.get()));
        // Same furnace arrow region as the press category, but it fills over 40 ticks rather than
        // 60.
        this.arrow      = guiHelper.drawableBuilder(
                new ResourceLocation("minecraft", "textures/gui/container/furnace.png"),
                176, 14, 24, 16).buildAnimated(40, IDrawableAnimated.StartDirection.LEFT, false);

        // Every grinder recipe shows these five screws as catalysts, whatever the recipe itself
        // requires.
        this.screwCycle = Arrays.asList(
                new ItemStack(TIBAMItems.WROUGHT_IRON_PRESS_SCREW.get()),
                new ItemStack(TIBAMItems.STEEL_PRESS_SCREW.get()),
                new ItemStack(TIBAMItems.BLACK_STEEL_PRESS_SCREW.get()),
                new ItemStack(TIBAMItems.BLUE_STEEL_PRESS_SCREW.get()),
                new ItemStack(TIBAMItems.RED_STEEL_PRESS_SCREW.get())
        );
    }

    @Override public RecipeType<GrinderRecipe> getRecipeType() { return RECIPE_TYPE; }
    @Override public Component getTitle()  { return Component.m_237115_("jei.tfc_item_barrels_and_more.category.grinder"); }
    @Override public IDrawable getBackground() { return background; }
    @Override public IDrawable getIcon()   { return icon; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, GrinderRecipe recipe, IFocusGroup focuses) {
        // The +1 puts each 16-pixel item inside the 18-pixel frame drawn at the same corner.
        builder.addSlot(RecipeIngredientRole.INPUT, INPUT_X + 1, INPUT_Y + 1)
                .addIngredients(recipe.getIngredient());
        builder.addSlot(RecipeIngredientRole.CATALYST, SCREW_X + 1, SCREW_Y + 1)
                .addItemStacks(screwCycle);
        // The output slot is added unconditionally, so each grinder recipe is shown with an item
        // result.
        builder.addSlot(RecipeIngredientRole.OUTPUT, OUTPUT_X + 1, OUTPUT_Y + 1)
                .addItemStack(recipe.m_8043_(null));
    }

    @Override
    public void draw(GrinderRecipe recipe, IRecipeSlotsView recipeSlotsView,
                     GuiGraphics graphics, double mouseX, double mouseY) {
        drawSlotBorder(graphics, INPUT_X, INPUT_Y);
        drawSlotBorder(graphics, SCREW_X, SCREW_Y);
        drawSlotBorder(graphics, OUTPUT_X, OUTPUT_Y);
        arrow.draw(graphics, ARROW_X, ARROW_Y);
    }

    /**
     * Draws an 18×18 sunken frame: dark top and left edges, light bottom and right edges starting
     * one pixel in so two corners stay dark, then a dark 16×16 fill.
     */
    private static void drawSlotBorder(GuiGraphics g, int x, int y) {
        g.m_280509_(x, y,       x + 18, y + 1,  DARK_BORDER);
        g.m_280509_(x, y,       x + 1,  y + 18, DARK_BORDER);
        g.m_280509_(x + 1, y + 17, x + 18, y + 18, LIGHT_BORDER);
        g.m_280509_(x + 17, y + 1, x + 18, y + 18, LIGHT_BORDER);
        g.m_280509_(x + 1, y + 1, x + 17, y + 17, DARK_BORDER);
    }
}
