/*
 * Only wrought iron is defined here; TFC defines one tier per tool metal.
 */
package net.dries007.tfc.common;

import net.dries007.tfc.common.items.TFCItems;
import net.dries007.tfc.util.Metal;
import net.dries007.tfc.util.ToolTier;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;

// Stand-in for TerraFirmaCraft's TFCTiers: TFC's metal tool tiers.
public final class TFCTiers {
    public static final Tier WROUGHT_IRON = new ToolTier("wrought_iron", 3, 2200, 8f, 4.75f, 12, TFCTags.Blocks.NEEDS_WROUGHT_IRON_TOOL,
        () -> Ingredient.m_43929_(TFCItems.METAL_ITEMS.get(Metal.Default.WROUGHT_IRON).get(Metal.ItemType.INGOT).get()));
}
