/*
 * Registers plain items, with their ids, for each metal and metal item type, lumber, powders,
 * foods, cloths and olive paste as this class initialises, plus hammers for the tool metals, a
 * one-item wooden bucket holding up to 1000, an 8-use firestarter, and block items for the barrels
 * and anvils already in TFCBlocks' maps. Each RegistryObject is kept in public maps keyed by the
 * enums.
 */
package net.dries007.tfc.common.items;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

import net.dries007.tfc.common.blocks.TFCBlocks;
import net.dries007.tfc.common.blocks.wood.Wood;
import net.dries007.tfc.util.Metal;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

// Stand-in for TerraFirmaCraft's TFCItems: the TFC items the mod meets, registered under tfc ids when this class loads:
// metal parts tfc:metal/{type}/{metal}, hammers tfc:metal/hammer/{metal} of the tool metals, lumber tfc:wood/lumber/{wood},
// powders tfc:powder/{name}, foods tfc:food/{name}, olive paste, cloths, the wooden bucket, the firestarter, and the
// block items of TFCBlocks (barrels, anvils).
public final class TFCItems {
    public static final Map<Metal.Default, Map<Metal.ItemType, RegistryObject<Item>>> METAL_ITEMS = new EnumMap<>(Metal.Default.class);
    public static final Map<Wood, RegistryObject<Item>> LUMBER = new EnumMap<>(Wood.class);
    public static final Map<Powder, RegistryObject<Item>> POWDERS = new EnumMap<>(Powder.class);
    public static final Map<Food, RegistryObject<Item>> FOOD = new EnumMap<>(Food.class);
    public static final Map<Wood, RegistryObject<Item>> BARRELS = new EnumMap<>(Wood.class);
    public static final Map<Metal.Default, RegistryObject<Item>> ANVILS = new EnumMap<>(Metal.Default.class);
    public static final Map<Metal.Default, RegistryObject<Item>> HAMMERS = new EnumMap<>(Metal.Default.class);

    public static final RegistryObject<Item> WOOL_CLOTH = register("wool_cloth", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> BURLAP_CLOTH = register("burlap_cloth", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> WOODEN_BUCKET = register("wooden_bucket", () -> new FluidContainerItem(new Item.Properties().m_41487_(1), () -> 1000));
    public static final RegistryObject<Item> FIRESTARTER = register("firestarter", () -> new FirestarterItem(new Item.Properties().m_41503_(8)));
    public static final RegistryObject<Item> OLIVE_PASTE = register("olive_paste", () -> new Item(new Item.Properties()));

    static {
        for (Metal.Default metal : Metal.Default.values()) {
            final Map<Metal.ItemType, RegistryObject<Item>> items = new EnumMap<>(Metal.ItemType.class);
            for (Metal.ItemType type : Metal.ItemType.values()) {
                items.put(type, register("metal/" + type.id() + "/" + metal.m_7912_(), () -> new Item(new Item.Properties())));
            }
            METAL_ITEMS.put(metal, items);
            if (metal.hasTools()) {
                // a hammer wears one point per use; higher tiers last longer
                HAMMERS.put(metal, register("metal/hammer/" + metal.m_7912_(), () -> new Item(new Item.Properties().m_41503_(600 * metal.tier()))));
            }
        }
        for (Wood wood : Wood.values()) {
            LUMBER.put(wood, register("wood/lumber/" + wood.getSerializedName(), () -> new Item(new Item.Properties())));
        }
        for (Powder powder : Powder.values()) {
            POWDERS.put(powder, register("powder/" + powder.getSerializedName(), () -> new Item(new Item.Properties())));
        }
        for (Food food : Food.values()) {
            FOOD.put(food, register("food/" + food.getSerializedName(), () -> new Item(new Item.Properties())));
        }
        TFCBlocks.BARRELS.forEach((wood, block) -> BARRELS.put(wood, registerBlockItem(block)));
        TFCBlocks.ANVILS.forEach((metal, block) -> ANVILS.put(metal, registerBlockItem(block)));
    }

    private static RegistryObject<Item> register(String name, Supplier<Item> item) {
        final ResourceLocation id = new ResourceLocation("tfc", name);
        ForgeRegistries.ITEMS.registerBuiltin(id, item.get());
        return RegistryObject.create(id, ForgeRegistries.ITEMS);
    }

    private static RegistryObject<Item> registerBlockItem(RegistryObject<Block> block) {
        final BlockItem item = new BlockItem(block.get(), new Item.Properties());
        ForgeRegistries.ITEMS.registerBuiltin(block.getId(), item);
        item.m_6192_(Item.f_41373_, item);
        return RegistryObject.create(block.getId(), ForgeRegistries.ITEMS);
    }
}
