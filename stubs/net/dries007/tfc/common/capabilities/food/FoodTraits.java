package net.dries007.tfc.common.capabilities.food;

import net.minecraft.resources.ResourceLocation;

// Stand-in for TerraFirmaCraft's FoodTraits: the TFC food traits, registered under tfc ids.
public final class FoodTraits {
    /**
     * These are only three of TerraFirmaCraft's traits, which also include brined and smoked.
     */
    public static final FoodTrait SALTED = register("salted", 0.5f);
    public static final FoodTrait PRESERVED = register("preserved", 0.5f);
    public static final FoodTrait WOOD_GRILLED = register("wood_grilled", 0.8f);

    private static FoodTrait register(String name, float decayModifier) {
        return FoodTrait.register(new ResourceLocation("tfc", name), new FoodTrait(decayModifier, "tfc.tooltip.food_trait." + name));
    }
}
