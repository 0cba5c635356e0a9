package dalbevik.tfcitembarrelsandmore.common;

import net.dries007.tfc.common.capabilities.food.FoodTrait;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds food traits that are registered with TFC the first time this class loads, so the fields
 * exist before any food uses them.
 */
public class TIBAMFoodTraits {
    public static final FoodTrait SMOKED = FoodTrait.register(new ResourceLocation("tfc_item_barrels_and_more", "smoked"), new FoodTrait(0.5F, "tfc_item_barrels_and_more.tooltip.food_trait.smoked"));
    public static final FoodTrait CURED = FoodTrait.register(new ResourceLocation("tfc_item_barrels_and_more", "cured"), new FoodTrait(0.25F, "tfc_item_barrels_and_more.tooltip.food_trait.cured"));

    // This dummy statement looks like a NO-OP,
    // but it will trigger the static statement above, initializing the Traits!
    public static void registerFoodTraits() {
    }    
}
