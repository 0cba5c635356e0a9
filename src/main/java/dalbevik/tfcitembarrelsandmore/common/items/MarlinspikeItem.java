package dalbevik.tfcitembarrelsandmore.common.items;

import javax.annotation.Nullable;

import net.dries007.tfc.common.TFCTags;
import net.dries007.tfc.common.items.ToolItem;
import net.dries007.tfc.util.ToolTier;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import dalbevik.tfcitembarrelsandmore.common.blocks.mast.CleatBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.MastAnchorBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.SailStow;

/**
 * Marlinspike: a {@link SwordItem} that doubles as a rigging tool.
 *
 * <p>Hold Use (bow draw animation) and release after at least {@value #FULL_PULL_TICKS}
 * ticks: if a charge target is stored on the stack and within reach, a
 * {@link CleatBlock} there is pulled, or sail stowing is toggled at a
 * {@link MastAnchorBlock}. Each pull costs one point of durability.
 */
public class MarlinspikeItem extends SwordItem {

    /** Tool tier for the bone marlinspike. */
    public static final Tier BONE_TIER = new ToolTier(
        "bone", 0, 50, 4.0F, 2.0F, 5,
        TFCTags.Blocks.MINEABLE_WITH_KNIFE, () -> Ingredient.f_43901_);

    /** Ticks held before a release counts as a full pull. ~1 second. */
    public static final int FULL_PULL_TICKS = 20;

    /** NBT key for the block position the pull is aimed at. */
    private static final String TAG_CHARGE_TARGET = "ChargeTarget";

    /**
     * Attack speed −2.0 is added to the base, and the damage is cast to int, so any fraction is
     * dropped.
     */
    public MarlinspikeItem(Tier tier, Item.Properties props) {
        // TFC-style: scale vanilla base damage by 60%.
        super(tier, (int) ToolItem.calculateVanillaAttackDamage(0.6f, tier),
                -2.0F, props);
    }


    // ---- Use animation: BOW pull while holding ----

    @Override
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.BOW; }

    /** Effectively unlimited use time — the pull happens on release. */
    @Override
    public int m_8105_(ItemStack stack) { return 72000; }

    // ---- Use start ----

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        // Start charging.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(held);
    }

    @Override
    public void m_5929_(Level level, LivingEntity living, ItemStack stack, int ticksLeft) {
        // Intentionally empty — we do the work in m_5551_ where we have ticksLeft.
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity living, int ticksLeft) {
        if (level.f_46443_) return;
        if (!(living instanceof Player player)) return;

        // ticksLeft counts DOWN from max. At release, ticksHeld = max - ticksLeft.
        int ticksHeld = m_8105_(stack) - ticksLeft;
        BlockPos target = getChargeTarget(stack);
        // The target is cleared before any check, so every release uses up the charge, including
        // short pulls and pulls out of range.
        clearChargeTarget(stack);

        if (target == null) return;   // nothing charged

        // A short pull only shows a message. No durability is spent.
        if (ticksHeld < FULL_PULL_TICKS) {
            player.m_5661_(Component.m_237115_(
                "tfc_item_barrels_and_more.marlinspike.incomplete_pull"), true);
            return;
        }

        // This is measured from the player's block position and must be strictly under 8 blocks.
        // Out of range fails silently, and no durability is spent.
        if (player.m_20183_().m_123314_(target, 8.0) == false) return;   // target out of reach

        // One point of durability per pull.
        stack.m_41622_(1, player, p -> p.m_21190_(player.m_7655_()));

        // Direct block check — the charge target IS the thing we want to interact with.
        Block targetBlock = level.m_8055_(target).m_60734_();
        if (targetBlock instanceof CleatBlock) {
            CleatBlock.tryPull(level, target, player);
        } else if (targetBlock instanceof MastAnchorBlock) {
            SailStow.tryToggleAt(level, target, player);
        }
    }

    // ---- NBT helpers ----

    public static void setChargeTarget(ItemStack stack, BlockPos pos) {
        // The position is stored packed into a single long, which is created on the stack's tag if
        // the tag is absent.
        stack.m_41784_().m_128356_(TAG_CHARGE_TARGET, pos.m_121878_());
    }

    @Nullable
    private static BlockPos getChargeTarget(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // This returns null when there is no tag or no stored target, which means nothing is
        // charged.
        if (tag == null || !tag.m_128441_(TAG_CHARGE_TARGET)) return null;
        return BlockPos.m_122022_(tag.m_128454_(TAG_CHARGE_TARGET));
    }

    private static void clearChargeTarget(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null) tag.m_128473_(TAG_CHARGE_TARGET);
    }
}
