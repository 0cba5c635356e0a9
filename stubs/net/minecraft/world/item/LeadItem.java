package net.minecraft.world.item;

// Stand-in for Minecraft's LeadItem: the lead (the mod checks for it when rigging).
public class LeadItem extends Item {
    public LeadItem(Item.Properties properties) {
        super(properties);
    }
}
