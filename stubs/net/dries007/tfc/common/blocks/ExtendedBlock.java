package net.dries007.tfc.common.blocks;

import net.minecraft.world.level.block.Block;

// Stand-in for TerraFirmaCraft's ExtendedBlock: a block built from ExtendedProperties that keeps them.
public class ExtendedBlock extends Block {
    protected final ExtendedProperties extendedProperties;

    public ExtendedBlock(ExtendedProperties properties) {
        super(properties.properties());
        this.extendedProperties = properties;
    }

    public ExtendedProperties getExtendedProperties() {
        return extendedProperties;
    }
}
