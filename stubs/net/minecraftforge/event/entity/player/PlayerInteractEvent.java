package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// Stand-in for Forge's PlayerInteractEvent: posted by the host before a player's click is handled;
// a listener may cancel it and set the InteractionResult the host then returns.
public class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private final BlockPos pos;
    private InteractionResult cancellationResult = InteractionResult.PASS;

    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos) {
        super(player);
        this.hand = hand;
        this.pos = pos;
    }

    /** The hand used, null for left clicks. */
    public InteractionHand getHand() {
        return hand;
    }

    /** The stack in the hand used, empty for left clicks. */
    public ItemStack getItemStack() {
        return hand == null ? ItemStack.f_41583_ : getEntity().m_21120_(hand);
    }

    public BlockPos getPos() {
        return pos;
    }

    public Level getLevel() {
        return getEntity().m_9236_();
    }

    public InteractionResult getCancellationResult() {
        return cancellationResult;
    }

    public void setCancellationResult(InteractionResult result) {
        cancellationResult = result;
    }

    /** Right click on an entity. */
    public static class EntityInteract extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteract(Player player, InteractionHand hand, Entity target) {
            super(player, hand, target.m_20183_());
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }

    /** Right click on a block; useBlock/useItem DENY tell the host to skip that part. */
    public static class RightClickBlock extends PlayerInteractEvent {
        /**
         * Forge sets both to DENY on cancel; this stub does not.
         */
        private Result useBlock = Result.DEFAULT;
        private Result useItem = Result.DEFAULT;

        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos) {
            super(player, hand, pos);
        }

        public Result getUseBlock() {
            return useBlock;
        }

        public Result getUseItem() {
            return useItem;
        }

        public void setUseBlock(Result result) {
            useBlock = result;
        }
    }

    /** Right click with an item in the air (no block hit). */
    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(Player player, InteractionHand hand) {
            super(player, hand, player.m_20183_());
        }
    }

    /** Left click (start of digging) on a block. */
    public static class LeftClickBlock extends PlayerInteractEvent {
        public LeftClickBlock(Player player, BlockPos pos) {
            // Forge passes MAIN_HAND here, so its left clicks report the main hand; this stub
            // passes null.
            super(player, null, pos);
        }
    }
}
