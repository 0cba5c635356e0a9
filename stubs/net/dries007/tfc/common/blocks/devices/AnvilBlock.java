package net.dries007.tfc.common.blocks.devices;

import net.dries007.tfc.common.blocks.ExtendedBlock;
import net.dries007.tfc.common.blocks.ExtendedProperties;

// Stand-in for TerraFirmaCraft's AnvilBlock: a metal anvil of a tier (the stand-in has no anvil working of its own).
public class AnvilBlock extends ExtendedBlock implements Tiered {
    private final int tier;

    public AnvilBlock(ExtendedProperties properties, int tier) {
        super(properties);
        this.tier = tier;
    }

    @Override
    public int getTier() {
        return tier;
    }
}
