/*
 * Registers only four vanilla items under minecraft ids, unlike Minecraft's full list.
 */
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's Items: the vanilla items the mod names, registered under their minecraft ids.
public class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item f_42409_ = register("flint_and_steel", new Item(new Item.Properties().m_41503_(64)));
    public static final Item f_42655_ = register("lead", new LeadItem(new Item.Properties()));
    public static final Item CHARCOAL = register("charcoal", new Item(new Item.Properties()));

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.registerBuiltin(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
