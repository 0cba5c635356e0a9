package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

// Stand-in for Minecraft's ItemTags: item tag keys (Forge's create helper).
public class ItemTags {
    public static TagKey<Item> create(ResourceLocation id) { return TagKey.create(Registries.ITEM, id); }
}
