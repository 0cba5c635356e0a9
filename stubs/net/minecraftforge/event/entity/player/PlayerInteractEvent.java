package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

// Stand-in for Forge's PlayerInteractEvent: posted by the host before a player's click is handled;
// a listener may cancel it and set the InteractionResult the host then returns.
public class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private final BlockPos pos;
    private final Direction face;
    private InteractionResult cancellationResult = InteractionResult.PASS;

    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos, Direction face) {
        super(player);
        this.hand = hand;
        this.pos = pos;
        this.face = face;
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

    public Direction getFace() {
        return face;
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
            super(player, hand, target.m_20183_(), null);
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }

    /** Right click on a block; useBlock/useItem DENY tell the host to skip that part. */
    public static class RightClickBlock extends PlayerInteractEvent {
        private final BlockHitResult hitVec;
        private Result useBlock = Result.DEFAULT;
        private Result useItem = Result.DEFAULT;

        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hitVec) {
            super(player, hand, pos, hitVec.m_82434_());
            this.hitVec = hitVec;
        }

        public BlockHitResult getHitVec() {
            return hitVec;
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

        public void setUseItem(Result result) {
            useItem = result;
        }
    }

    /** Right click with an item in the air (no block hit). */
    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(Player player, InteractionHand hand) {
            super(player, hand, player.m_20183_(), null);
        }
    }

    /** Left click (start of digging) on a block. */
    public static class LeftClickBlock extends PlayerInteractEvent {
        public LeftClickBlock(Player player, BlockPos pos, Direction face) {
            super(player, null, pos, face);
        }
    }
}
