package net.minecraft.world.item;

// Stand-in for Minecraft's SwordItem: a tiered weapon (its durability comes from the tier).
public class SwordItem extends TieredItem {
    public SwordItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        // Attack damage and speed are ignored; Minecraft turns them into attribute modifiers.
        super(tier, properties);
    }
}
