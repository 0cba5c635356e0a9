package dalbevik.tfcitembarrelsandmore.compat.create;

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

/**
 * BlockItem for the TFC Speed Telegraph Input device.
 *
 * Handles two modes in useOn():
 *   - Click on the front face of a TFC speed telegraph OUTPUT block →
 *     forward the click to the output's interaction handler.
 *   - Any other placement → normal block placement.
 *
 * After placement, the block entity reads the pending output UUIDs from item NBT
 * and links itself to the specified blocks.
 */
public class TFCSpeedTelegraphInputItem extends SizedBlockItem {

    public TFCSpeedTelegraphInputItem(Block block, Item.Properties properties,
                                      net.dries007.tfc.common.capabilities.size.Size size,
                                      net.dries007.tfc.common.capabilities.size.Weight weight) {
        super(block, properties, size, weight);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        BlockPos pos = ctx.m_8083_();
        BlockState state = level.m_8055_(pos);
        Player player = ctx.m_43723_();
        // The returned stack is discarded.
        ctx.m_43722_();

        // Only handle clicks on the front face of TFC speed telegraph output blocks
        if (!(state.m_60734_() instanceof TFCSpeedTelegraphOutputBlock)) {
            return super.m_6225_(ctx);
        }
        Direction clickedFace = ctx.m_43719_();
        Direction currentFacing = state.m_61143_(TFCSpeedTelegraphOutputBlock.FACING);
        // Only the output's front face forwards the click; clicks on its other faces place this
        // block as usual.
        if (clickedFace != currentFacing) {  // not the output's front face — normal placement
            return super.m_6225_(ctx);
        }

        // The client returns success without acting; the server performs the forwarded
        // interaction.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        // Forward the click to the output block's interaction handler
        if (level.m_7702_(pos) instanceof TFCSpeedTelegraphOutputBlockEntity outputBE) {
            // Rebuilds the hit result from the use context so the output handles it as a direct
            // click on its front face.
            return outputBE.onPlayerInteract(state, level, pos, player, ctx.m_43724_(),
                    new BlockHitResult(ctx.m_43720_(), ctx.m_43719_(), pos, false));
        }
        return InteractionResult.PASS;
    }

}
