package dev.lambdaurora.lambdynlights.api.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// Stand-in for LambDynLights's ItemLightSource: the light an item gives when held; water-sensitive ones go out under water.
public abstract class ItemLightSource {
    public final Item item;
    public final boolean waterSensitive;

    public ItemLightSource(ResourceLocation id, Item item, boolean waterSensitive) {
        this.item = item;
        this.waterSensitive = waterSensitive;
    }

    public abstract int getLuminance(ItemStack stack);
}
