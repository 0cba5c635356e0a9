/*
 * A sized block item for the fume hood output that steps aside when aimed at an existing
 * FumeHoodDuctBlock. In that case it forwards the click to the duct's FumeHoodDuctBlockEntity
 * instead of placing itself. The target check, the flag branch and the forwarding are the same as
 * in the duct item.
 */
package dalbevik.tfcitembarrelsandmore.common.items;

import net.dries007.tfc.common.capabilities.size.Size;
import net.dries007.tfc.common.capabilities.size.Weight;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import dalbevik.tfcitembarrelsandmore.common.blockentities.FumeHoodDuctBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.FumeHoodDuctBlock;

public class FumeHoodOutputItem extends SizedBlockItem {
    public FumeHoodOutputItem(Block block, Item.Properties settings, Size size, Weight weight) {
        super(block, settings, size, weight);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext pContext) {
        Level level = pContext.m_43725_();
        BlockPos pos = pContext.m_8083_();
        BlockState state = level.m_8055_(pos);
        Player player = pContext.m_43723_();
        // Only a duct block is intercepted, so every other target gets the parent's usual
        // handling.
        if (!(state.m_60734_() instanceof FumeHoodDuctBlock)) {
            return super.m_6225_(pContext);
        }
        // With f_46443_ set, SUCCESS is returned before any block entity lookup.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        // The click location, face and position are repacked into a non-inside BlockHitResult, and
        // the duct entity's own result becomes this method's result.
        if (level.m_7702_(pos) instanceof FumeHoodDuctBlockEntity ductBE) {
            return ductBE.onPlayerInteract(state, level, pos, player, pContext.m_43724_(), new BlockHitResult(
                pContext.m_43720_(), pContext.m_43719_(), pContext.m_8083_(), false));
        }
        // The block matched as a duct, but there is no matching block entity, so nothing is done.
        return InteractionResult.PASS;
    }
}
