package net.dries007.tfc.common.items;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tier;

// Stand-in for TerraFirmaCraft's ToolItem: a tiered tool; TFC derives tool damage from the tier's damage bonus.
public class ToolItem extends net.minecraft.world.item.TieredItem {

    /** TFC's attack damage for a tool: the factor times the tier's attack damage bonus. */
    public static float calculateVanillaAttackDamage(float attackDamageFactor, Tier tier) {
        return attackDamageFactor * tier.m_6631_();
    }

    public ToolItem(Tier tier, Item.Properties properties) {
        super(tier, properties);
    }
}
