/*
 * Block type with no rendered model that refuses piston movement. Its collision, hardness and
 * other behaviour come from the Properties passed to the constructor.
 */
package dalbevik.tfcitembarrelsandmore.common.blocks.mast;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;

/**
 * Invisible block that pistons cannot push.
 */
public class YardShadowBlock extends Block {

    public YardShadowBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    public PushReaction getPistonPushReaction(BlockState state) {
        // BLOCK makes a piston treat this block as immovable rather than pushing or breaking it.
        return PushReaction.BLOCK;
    }
}
