package net.dries007.tfc.common.capabilities.food;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import org.jetbrains.annotations.Nullable;

// Stand-in for TerraFirmaCraft's FoodCapability: the food capability token and helpers on stacks that carry it
// (stacks of items with a FoodDefinition; attached by TFC's AttachCapabilitiesEvent listener).
public final class FoodCapability {
    public static final Capability<IFood> CAPABILITY = new Capability<>("tfc:food");

    @Nullable
    public static IFood get(ItemStack stack) {
        return stack.getCapability(CAPABILITY).resolve().orElse(null);
    }

    public static boolean has(ItemStack stack) {
        return get(stack) != null;
    }

    public static boolean hasTrait(ItemStack stack, FoodTrait trait) {
        final IFood food = get(stack);
        return food != null && food.hasTrait(trait);
    }

    public static void applyTrait(ItemStack stack, FoodTrait trait) {
        final IFood food = get(stack);
        if (food != null) applyTrait(food, trait);
    }

    public static void applyTrait(IFood food, FoodTrait trait) {
        food.addTrait(trait);
    }

    public static void removeTrait(ItemStack stack, FoodTrait trait) {
        final IFood food = get(stack);
        if (food != null) removeTrait(food, trait);
    }

    public static void removeTrait(IFood food, FoodTrait trait) {
        food.removeTrait(trait);
    }

    /** Sets the creation date; returns the stack for chaining. */
    public static ItemStack setCreationDate(ItemStack stack, long creationDate) {
        final IFood food = get(stack);
        if (food != null) food.setCreationDate(creationDate);
        return stack;
    }
}
