/*
 * Lets the Speed Telegraph Input item either place normally or act on a Speed Telegraph Output.
 * Clicking any block other than an output, or an output on a face other than its FACING, falls
 * back to normal block placement. A click on the output's front face is passed to that output's
 * block entity instead, as if the player had used the output itself.
 */
package dalbevik.tfcitembarrelsandmore.compat.create;

import net.dries007.tfc.common.capabilities.size.Size;
import net.dries007.tfc.common.capabilities.size.Weight;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import dalbevik.tfcitembarrelsandmore.common.items.SizedBlockItem;

public class SpeedTelegraphInputItem extends SizedBlockItem {

    public SpeedTelegraphInputItem(Block block, Item.Properties properties, Size size, Weight weight) {
        super(block, properties, size, weight);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        BlockPos pos = ctx.m_8083_();
        BlockState clickedState = level.m_8055_(pos);
        Player player = ctx.m_43723_();
        ctx.m_43722_();

        // Not clicking an output → normal placement.
        if (!(clickedState.m_60734_() instanceof SpeedTelegraphOutputBlock)) {
            return super.m_6225_(ctx);
        }

        Direction clickedFace = ctx.m_43719_();
        Direction outputFacing = clickedState.m_61143_(SpeedTelegraphOutputBlock.FACING);

        // Wrong face → normal placement adjacent.
        if (clickedFace != outputFacing) {
            return super.m_6225_(ctx);
        }

        // Correct face — hand off to output BE.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        // PASS when the output block has no matching block entity at that position.
        if (!(level.m_7702_(pos) instanceof SpeedTelegraphOutputBlockEntity outputBE)) {
            return InteractionResult.PASS;
        }

        // Rebuilds a hit result from the click location and face so that the output's own
        // interaction handler receives the same inputs as a direct use.
        BlockHitResult hit = new BlockHitResult(ctx.m_43720_(), clickedFace, pos, false);
        return outputBE.onPlayerInteract(clickedState, level, pos, player, ctx.m_43724_(), hit);
    }
}
