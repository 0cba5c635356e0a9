package net.dries007.tfc.common.capabilities.forge;

import java.util.ArrayList;
import java.util.List;

import net.dries007.tfc.common.recipes.AnvilRecipe;
import net.dries007.tfc.common.recipes.TFCRecipeTypes;
import net.dries007.tfc.util.Helpers;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

// Stand-in for TerraFirmaCraft's Forging: the anvil work on one stack (work, target, last three steps, recipe),
// kept in the stack's tag under "tfc:forging".
public class Forging {
    private static final String KEY = "tfc:forging";

    private final ItemStack stack;

    public Forging(ItemStack stack) {
        this.stack = stack;
    }

    private CompoundTag data() {
        return stack.m_41698_(KEY);
    }

    public int getWork() {
        return data().m_128451_("work");
    }

    public int getWorkTarget() {
        return data().m_128451_("target");
    }

    /** Applies a hit: the work changes by the step and the step becomes the last one. */
    public void addStep(ForgeStep step) {
        final CompoundTag data = data();
        data.m_128405_("work", data.m_128451_("work") + step.step());
        data.m_128359_("third", data.m_128461_("second"));
        data.m_128359_("second", data.m_128461_("last"));
        data.m_128359_("last", step.name());
    }

    /** The last three steps, newest first; null where fewer were made. */
    public List<ForgeStep> getSteps() {
        final CompoundTag data = data();
        final List<ForgeStep> steps = new ArrayList<>();
        for (String key : new String[] {"last", "second", "third"}) {
            final String name = data.m_128461_(key);
            steps.add(name.isEmpty() ? null : ForgeStep.valueOf(name));
        }
        return steps;
    }

    @Nullable
    public AnvilRecipe getRecipe(Level level) {
        final CompoundTag data = data();
        if (!data.m_128441_("recipe")) return null;
        return Helpers.getRecipes(level, TFCRecipeTypes.ANVIL).get(new ResourceLocation(data.m_128461_("recipe")));
    }

    /** Binds the recipe and takes its work target for this stack. */
    public void setRecipe(@Nullable AnvilRecipe recipe, AnvilRecipe.Inventory inventory) {
        final CompoundTag data = data();
        if (recipe == null) {
            data.m_128473_("recipe");
            data.m_128405_("target", 0);
        } else {
            data.m_128359_("recipe", recipe.m_6423_().toString());
            data.m_128405_("target", recipe.computeTarget(inventory));
        }
    }
}
