/*
 * Shows expeller press recipes in JEI as a fixed layout: an input slot, a screw catalyst slot
 * cycling through five press screws, an animated arrow, a fluid tank and an optional item output.
 * The slot set from setRecipe and the frame drawing in draw follow the same conditions, so a fluid
 * slot or an output border appears only when the recipe has that result. Hovering the tank shows a
 * yield range when the recipe's minimum fluid amount is below its full amount.
 */
package dalbevik.tfcitembarrelsandmore.compat.jei;

import java.util.Arrays;
import java.util.List;

import mezz.jei.api.forge.ForgeTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableAnimated;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.TIBAMItems;
import dalbevik.tfcitembarrelsandmore.common.recipes.ExpellerPressRecipe;

public class ExpellerPressJeiCategory implements IRecipeCategory<ExpellerPressRecipe> {
    /**
     * Registered by the plugin with this category and with the recipe list, which is how the two
     * are joined.
     */
    public static final RecipeType<ExpellerPressRecipe> RECIPE_TYPE =
            RecipeType.create("tfc_item_barrels_and_more", "expeller_press", ExpellerPressRecipe.class);

    /**
     * Pixel layout inside a blank 104×62 background; each X/Y pair is the top-left corner of an
     * 18-pixel frame.
     */
    private static final int WIDTH      = 104;
    private static final int HEIGHT     = 62;
    private static final int INPUT_X    = 4;
    private static final int INPUT_Y    = 14;
    private static final int SCREW_X    = 4;
    private static final int SCREW_Y    = 38;
    private static final int ARROW_X    = 28;
    private static final int ARROW_Y    = 17;
    private static final int FLUID_X    = 56;
    private static final int FLUID_Y    = 8;
    private static final int FLUID_W    = 18;
    private static final int FLUID_H    = 26;
    private static final int OUTPUT_X   = 80;
    private static final int OUTPUT_Y   = 14;

    private static final int DARK_BORDER  = 0xFF8B8B8B;
    private static final int LIGHT_BORDER = 0xFFFFFFFF;

    private final IDrawable background;
    private final IDrawable icon;
    private final IDrawableAnimated arrow;
    private final List<ItemStack> screwCycle;

    public ExpellerPressJeiCategory(IGuiHelper guiHelper) {
        this.background = guiHelper.createBlankDrawable(WIDTH, HEIGHT);
        this.icon       = guiHelper.createDrawableItemStack(new ItemStack(TIBAMBlocks.EXPELLER_PRESS.get()));
        // Takes the 24×16 region at (176, 14) of the vanilla furnace texture and reveals it from
        // the left over a 60-tick cycle.
        this.arrow      = guiHelper.drawableBuilder(
                new ResourceLocation("minecraft", "textures/gui/container/furnace.png"),
                176, 14, 24, 16).buildAnimated(60, IDrawableAnimated.StartDirection.LEFT, false);

        // Every recipe shows these five screws as catalysts, whatever the recipe itself requires.
        this.screwCycle = Arrays.asList(
                new ItemStack(TIBAMItems.WROUGHT_IRON_PRESS_SCREW.get()),
                new ItemStack(TIBAMItems.STEEL_PRESS_SCREW.get()),
                new ItemStack(TIBAMItems.BLACK_STEEL_PRESS_SCREW.get()),
                new ItemStack(TIBAMItems.BLUE_STEEL_PRESS_SCREW.get()),
                new ItemStack(TIBAMItems.RED_STEEL_PRESS_SCREW.get())
        );
    }

    @Override public RecipeType<ExpellerPressRecipe> getRecipeType() { return RECIPE_TYPE; }
    @Override public Component getTitle()   { return Component.m_237115_("jei.tfc_item_barrels_and_more.category.expeller_press"); }
    @Override public IDrawable getBackground() { return background; }
    @Override public IDrawable getIcon()    { return icon; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, ExpellerPressRecipe recipe, IFocusGroup focuses) {
        // The +1 puts the 16-pixel ingredient inside the 18-pixel frame drawn at the same corner.
        builder.addSlot(RecipeIngredientRole.INPUT, INPUT_X + 1, INPUT_Y + 1)
                .addIngredients(recipe.getIngredient());
        builder.addSlot(RecipeIngredientRole.CATALYST, SCREW_X + 1, SCREW_Y + 1)
                .addItemStacks(screwCycle);
        // The fluid slot is added only for a non-empty fluid result, and the item slot below only
        // when the recipe reports a result item.
        if (!recipe.getResultFluid().isEmpty()) {
            builder.addSlot(RecipeIngredientRole.OUTPUT, FLUID_X + 1, FLUID_Y + 1)
                    .addIngredient(ForgeTypes.FLUID_STACK, recipe.getResultFluid());
        }
        if (recipe.hasResultItem()) {
            builder.addSlot(RecipeIngredientRole.OUTPUT, OUTPUT_X + 1, OUTPUT_Y + 1)
                    .addItemStack(recipe.m_8043_(null));
        }
    }

    @Override
    public void draw(ExpellerPressRecipe recipe, IRecipeSlotsView recipeSlotsView,
                     GuiGraphics graphics, double mouseX, double mouseY) {
        drawSlotBorder(graphics, INPUT_X, INPUT_Y);
        drawSlotBorder(graphics, SCREW_X, SCREW_Y);

        // Recessed tank frame
        graphics.m_280509_(FLUID_X, FLUID_Y, FLUID_X + FLUID_W, FLUID_Y + 1, DARK_BORDER);
        graphics.m_280509_(FLUID_X, FLUID_Y, FLUID_X + 1, FLUID_Y + FLUID_H, DARK_BORDER);
        graphics.m_280509_(FLUID_X + 1, FLUID_Y + FLUID_H - 1, FLUID_X + FLUID_W, FLUID_Y + FLUID_H, LIGHT_BORDER);
        // The literal 17 equals FLUID_W - 1, so changing the tank width means changing this edge
        // and the fill rectangle too.
        graphics.m_280509_(FLUID_X + 17, FLUID_Y + 1, FLUID_X + FLUID_W, FLUID_Y + FLUID_H, LIGHT_BORDER);
        graphics.m_280509_(FLUID_X + 1, FLUID_Y + 1, FLUID_X + 17, FLUID_Y + FLUID_H - 1, DARK_BORDER);

        // Mirrors the condition in setRecipe, so a frame is never drawn around an absent slot.
        if (recipe.hasResultItem()) drawSlotBorder(graphics, OUTPUT_X, OUTPUT_Y);
        arrow.draw(graphics, ARROW_X, ARROW_Y);

        // Hit test over the tank rectangle, x in [56, 74) and y in [8, 34), only for recipes with
        // a fluid result.
        if (!recipe.getResultFluid().isEmpty()
                && mouseX >= FLUID_X && mouseX < FLUID_X + FLUID_W
                && mouseY >= FLUID_Y && mouseY < FLUID_Y + FLUID_H) {
            int max = recipe.getResultFluid().getAmount();
            int min = recipe.getResultFluidMin();
            // With a fixed yield, min equals max and no tooltip is drawn; otherwise both numbers
            // feed the translated yield text.
            if (min < max) {
                Minecraft mc = Minecraft.m_91087_();
                graphics.m_280557_(mc.f_91062_,
                        Component.m_237110_("jei.tfc_item_barrels_and_more.press_yield", min, max),
                        (int) mouseX, (int) mouseY);
            }
        }
    }

    /**
     * Draws an 18×18 sunken frame: dark top row and left column, light bottom row and right
     * column, then a dark 16×16 fill. The light edges start one pixel in, so the top-right and
     * bottom-left corners stay dark.
     */
    private static void drawSlotBorder(GuiGraphics g, int x, int y) {
        g.m_280509_(x, y, x + 18, y + 1, DARK_BORDER);
        g.m_280509_(x, y, x + 1, y + 18, DARK_BORDER);
        g.m_280509_(x + 1, y + 17, x + 18, y + 18, LIGHT_BORDER);
        g.m_280509_(x + 17, y + 1, x + 18, y + 18, LIGHT_BORDER);
        g.m_280509_(x + 1, y + 1, x + 17, y + 17, DARK_BORDER);
    }
}
