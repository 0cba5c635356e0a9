package net.minecraft.server.level;

// Stand-in for Minecraft's ServerPlayerGameMode: what the server does when its player right-clicks a block or the air,
// or breaks a block, with Forge's interaction events and hooks in the game's order.

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** Right-click on a block: Forge's event, the item's first use, the block's use unless sneaking with an item, then the item's use on the block. */
    public InteractionResult m_7179_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.m_82425_();
        // Spectators are not handled here; Minecraft's opens the block's menu for them instead of
        // using it.
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        UseOnContext context = new UseOnContext(player, hand, hit);
        if (event.getUseItem() != Event.Result.DENY) {
            InteractionResult first = stack.onItemUseFirst(context);
            if (first != InteractionResult.PASS) return first;
        }
        boolean holdsItem = !player.m_21205_().m_41619_() || !player.m_21206_().m_41619_();
        boolean bypass = player.m_6144_() && holdsItem;
        if (event.getUseBlock() == Event.Result.ALLOW || (event.getUseBlock() != Event.Result.DENY && !bypass)) {
            BlockState state = level.m_8055_(pos);
            InteractionResult result = state.m_60734_().m_6227_(state, level, pos, player, hand, hit);
            if (result.m_19077_()) return result;
        }
        if (stack.m_41619_() || event.getUseItem() == Event.Result.DENY) return InteractionResult.PASS;
        return stack.m_41661_(context);
    }

    /** Right-click in the air: Forge's event, then the item's use, whose result replaces the held stack. */
    public InteractionResult m_6261_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        // There is no spectator or cooldown check here, unlike Minecraft's, which passes for both
        // before the use.
        InteractionResultHolder<ItemStack> result = stack.m_41682_(level, player, hand);
        player.m_21008_(hand, result.m_19095_());
        return result.m_19089_();
    }

    /** A left-click that starts breaking: Forge's event; false when a listener cancelled it. */
    public boolean startDestroyBlock(BlockPos pos, net.minecraft.core.Direction face) {
        return !MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos));
    }

    /** The block is broken: playerWillDestroy, removal, then the drops unless in creative. */
    public boolean m_9280_(BlockPos pos) {
        Level level = player.m_9236_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return false;
        BlockEntity be = level.m_7702_(pos);
        state.m_60734_().m_5707_(level, pos, state, player);
        // A waterlogged block leaves its water behind.
        BlockState after = (level.m_6425_(pos).m_76178_() ? Blocks.f_50016_ : Blocks.f_49990_).m_49966_();
        boolean removed = level.m_7731_(pos, after, 3);
        if (removed && !player.m_7500_()) {
            state.m_60734_().m_6240_(level, player, pos, state, be, player.m_21205_().m_41777_());
        }
        return removed;
    }
}
