package com.quintonc.vs_sails.blocks;

import net.minecraft.world.level.block.Block;

// Stand-in for VS Sails's HelmWheel: the wheel block of a helm.
public class HelmWheel extends Block {
    public HelmWheel(Properties properties) {
        super(properties);
    }
}
