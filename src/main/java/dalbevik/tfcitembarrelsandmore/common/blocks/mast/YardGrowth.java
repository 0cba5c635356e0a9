/*
 * Manages the yard carried by a mast cell whose block entity is a YardHost. tryGrow adds one block
 * at each end per use, tryRotate changes the yaw in fixed steps, detachYard removes the yard and
 * refunds its items, and trimOversizedYards shortens yards after the mast height changes. The host
 * holds the yard's state: axis, face bias, wood, arm length and yaw steps. The world holds one
 * YARD_FILLER block at each distance 1..armLength on both sides of the host along the axis.
 * Growing, breaking and trimming all rely on that layout, so the stored arm length and the placed
 * blocks must change together.
 */
package dalbevik.tfcitembarrelsandmore.common.blocks.mast;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.TIBAMItems;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastFillerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigLinkable;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigSlot;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.YardFillerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.YardHost;
import dalbevik.tfcitembarrelsandmore.common.items.YardItem;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;

/**
 * Growing, rotating, trimming and removing the yard carried by a mast cell.
 */
public final class YardGrowth {

    private YardGrowth() {}

    /**
     * Yard items used per growth step; detachYard refunds this many for each block of arm length.
     */
    public static final int ITEMS_PER_GROWTH = 2;
    public static final int MAX_YAW_STEPS = 4;
    public static final float DEGREES_PER_YAW_STEP = 20f;

    /**
     * Half the mast height, rounded down: a 7-tall mast allows arms of 3, and a 1-tall mast allows
     * none, so tryGrow on it is refused with the max-length message.
     */
    public static int maxArmLength(int mastTotalHeight) {
        return mastTotalHeight / 2;
    }

    /** Positive world direction for a horizontal axis: X=east, Z=south. */
    public static Direction positiveDirectionFor(Direction.Axis axis) {
        // Any axis other than Z, including Y, gives EAST.
        return axis == Direction.Axis.Z ? Direction.SOUTH : Direction.EAST;
    }

    private static Direction.Axis otherHorizontalAxis(Direction.Axis axis) {
        return axis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X;
    }

    /**
     * Distance in blocks from the mast centre to the yard's face: half the mast
     * width plus half the width of the yard's root segment.
     */
    public static double faceOffsetBlocks(YardHost host, int mastWidthPx) {
        // With no yard the offset is 0. Otherwise the root width is MastBlockEntity.widthForOffset
        // at offset 0 with armLength + 1 as the second argument; a mast 8 px wide and a root 4 px
        // wide give (8 + 4) / 2 / 16 = 0.375 blocks.
        if (!host.hasYard()) return 0.0;
        int yardRootWidthPx = MastBlockEntity.widthForOffset(0, host.getYardArmLength() + 1);
        return (mastWidthPx + yardRootWidthPx) / 2.0 / 16.0;
    }

    
    /** 
     * Right-click with a yard item: starts a yard or extends it by one block on each side.
     */
    public static InteractionResult tryGrow(Level level, BlockPos hostPos, Player player,
                                            ItemStack held, BlockHitResult hit) {
        // The client only reports success; block changes, item use and messages all happen on the
        // server.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        var be = level.m_7702_(hostPos);
        if (!(be instanceof YardHost host)) return InteractionResult.PASS;
        if (!(held.m_41720_() instanceof YardItem yardItem)) return InteractionResult.PASS;

        // A cell that is neither a mast anchor nor a mast filler linked to one gives 0 here, and
        // the click passes.
        int mastTotalHeight = mastTotalHeightAt(level, hostPos);
        if (mastTotalHeight <= 0) return InteractionResult.PASS;

        Direction.Axis axis;
        Direction faceBias;
        if (host.hasYard()) {
            // An existing yard keeps its axis and face bias, and it grows only with items of its
            // own wood.
            if (yardItem.getWood() != host.getYardWood()) return InteractionResult.PASS;
            axis = host.getYardAxis();
            faceBias = host.getYardFaceBias();
        } else {
            Direction clicked = hit.m_82434_();
            if (clicked.m_122434_() == Direction.Axis.Y) return InteractionResult.PASS;
            // A new yard lies across the clicked side: clicking a north or south face (axis Z)
            // gives a yard along X, and that face becomes the face bias. Top and bottom clicks
            // pass.
            axis = otherHorizontalAxis(clicked.m_122434_());
            faceBias = clicked;
        }

        // Each use lengthens both arms by one, so only the new outermost pair is placed. On a
        // 6-tall mast the cap is 3, so an arm of 3 would become 4 and is refused.
        int newArmLength = host.getYardArmLength() + 1;
        if (newArmLength > maxArmLength(mastTotalHeight)) {
            player.m_5661_(
                    Component.m_237115_("tfc_item_barrels_and_more.yard.max_length"), true);
            return InteractionResult.FAIL;
        }

        Item item = held.m_41720_();
        // Players with instabuild (creative) skip both this item check and the consumption below.
        if (!player.m_150110_().f_35937_ && !hasEnough(player, item, ITEMS_PER_GROWTH)) {
            player.m_5661_(Component.m_237110_(
                    "tfc_item_barrels_and_more.yard.not_enough_items", ITEMS_PER_GROWTH), true);
            return InteractionResult.FAIL;
        }

        Direction posDir = positiveDirectionFor(axis);
        BlockPos posArm = hostPos.m_5484_(posDir, newArmLength);
        BlockPos negArm = hostPos.m_5484_(posDir.m_122424_(), newArmLength);
        // Both new end cells must be air. This is checked before any items are taken, so a blocked
        // growth costs nothing.
        if (!level.m_8055_(posArm).m_60795_() || !level.m_8055_(negArm).m_60795_()) {
            player.m_5661_(
                    Component.m_237115_("tfc_item_barrels_and_more.yard.obstructed"), true);
            return InteractionResult.FAIL;
        }

        // Steps run in this order: take the items, create the yard record with yaw 0 if there is
        // none, store the new length, then place the two filler blocks.
        if (!player.m_150110_().f_35937_) consume(player, item, ITEMS_PER_GROWTH);
        if (!host.hasYard()) host.initYard(axis, faceBias, 0, yardItem.getWood());
        host.setYardArmLength(newArmLength);
        placeArmBlock(level, hostPos, posDir, newArmLength);
        placeArmBlock(level, hostPos, posDir.m_122424_(), newArmLength);
        return InteractionResult.SUCCESS;
    }

    /** Turns the yard one yaw step: YARD_RIGHT steps positive, YARD_LEFT negative,
     *  limited to MAX_YAW_STEPS either way. */
    public static InteractionResult tryRotate(YardHost host, RigSlot side, Player player) {
        if (!host.hasYard()) return InteractionResult.PASS;
        if (side != RigSlot.YARD_LEFT && side != RigSlot.YARD_RIGHT)
            throw new IllegalArgumentException("tryRotate() only makes sense for YARD_LEFT/YARD_RIGHT, got " + side);
        // Yaw stays within -MAX_YAW_STEPS..MAX_YAW_STEPS: nine positions, or ±80 degrees at
        // DEGREES_PER_YAW_STEP. At 4, YARD_RIGHT would give 5, so it is refused and nothing
        // changes.
        int direction = side == RigSlot.YARD_RIGHT ? 1 : -1;
        int next = host.getYawSteps() + direction;
        if (next > MAX_YAW_STEPS || next < -MAX_YAW_STEPS) {
            player.m_5661_(
                    Component.m_237115_("tfc_item_barrels_and_more.yard.max_angle"), true);
            return InteractionResult.FAIL;
        }
        host.setYawSteps(next);
        return InteractionResult.SUCCESS;
    }

    private static void placeArmBlock(Level level, BlockPos hostPos, Direction dir, int distance) {
        BlockPos armPos = hostPos.m_5484_(dir, distance);
        // Flag 3 sends a block update and syncs the change to clients. The new filler then gets
        // its axis and a signed offset: east or south ends are positive, west or north ends
        // negative, so WEST at distance 2 on axis X stores -2.
        level.m_7731_(armPos, TIBAMBlocks.YARD_FILLER.get().m_49966_(), 3);
        if (level.m_7702_(armPos) instanceof YardFillerBlockEntity filler) {
            int signedOffset = dir == positiveDirectionFor(dir.m_122434_()) ? distance : -distance;
            filler.init(dir.m_122434_(), signedOffset);
        }
    }

    /**
     * Finds the mast's total height whether the host is the mast anchor itself or a filler that
     * points at its anchor.
     */
    private static int mastTotalHeightAt(Level level, BlockPos hostPos) {
        var be = level.m_7702_(hostPos);
        if (be instanceof MastBlockEntity mastBE) return mastBE.getTotalHeight();
        if (be instanceof MastFillerBlockEntity filler
                && level.m_7702_(filler.anchorPos()) instanceof MastBlockEntity anchorBE)
            return anchorBE.getTotalHeight();
        return 0;
    }

    public static void breakYardIfAny(Level level, BlockPos hostPos, YardHost host) {
        if (!host.hasYard()) return;
        // Rig links on both yard slots are cleared before the blocks go. Only the filler blocks
        // are removed here; the host's yard record is left for the caller to clear.
        if (host instanceof RigLinkable linkableHost) {
            RigLinking.clearLinks(linkableHost, RigSlot.YARD_LEFT);
            RigLinking.clearLinks(linkableHost, RigSlot.YARD_RIGHT);
        }
        Direction posDir = positiveDirectionFor(host.getYardAxis());
        int arm = host.getYardArmLength();
        // Removes the pairs at distances 1..armLength on both sides, matching the layout that
        // tryGrow builds.
        for (int d = 1; d <= arm; d++) {
            level.m_7471_(hostPos.m_5484_(posDir, d), false);
            level.m_7471_(hostPos.m_5484_(posDir.m_122424_(), d), false);
        }
    }

    public static void detachYard(Level level, BlockPos hostPos, YardHost host, Player player) {
        if (!host.hasYard()) return;
        // Length and wood are read before breaking and clearing, because the refund below needs
        // the values the yard had before it was cleared.
        int armLength = host.getYardArmLength();
        TIBAMBlocks.Wood wood = host.getYardWood();

        breakYardIfAny(level, hostPos, host);
        host.clearYard();

        if (!player.m_150110_().f_35937_) {
            Item item = TIBAMItems.YARDS.get(wood).get();
            int maxStack = item.m_7968_().m_41741_();
            Vec3 dropPos = VSCompat.spawnPosToWorld(level, hostPos,
                    hostPos.m_123341_() + 0.5, hostPos.m_123342_() + 0.5, hostPos.m_123343_() + 0.5);
            // The refund is armLength × ITEMS_PER_GROWTH, split into stacks no larger than the
            // item's max stack size. An arm of 5 returns 10 items, as 8 and 2 if the max stack
            // were 8. Creative players get nothing.
            int remaining = armLength * ITEMS_PER_GROWTH;
            while (remaining > 0) {
                int chunk = Math.min(remaining, maxStack);
                ItemEntity entity = new ItemEntity(level, dropPos.f_82479_, dropPos.f_82480_, dropPos.f_82481_,
                        new ItemStack(item, chunk));
                // Each stack spawns at the host centre, as mapped by VSCompat.spawnPosToWorld,
                // with the default pickup delay.
                entity.m_32060_();
                level.m_7967_(entity);
                remaining -= chunk;
            }
        }
    }

    /**
     * Trim any yard whose armLength exceeds floor(newTotalHeight / 2).
     */
    public static void trimOversizedYards(Level level, BlockPos anchorPos, int newTotalHeight) {
        int cap = maxArmLength(newTotalHeight);
        // Scans cells from anchorPos up to anchorPos + newTotalHeight - 1. A new height of 5 gives
        // a cap of 2, so a yard with arm 4 loses its blocks at distances 3 and 4.
        for (int offset = 0; offset < newTotalHeight; offset++) {
            BlockPos cellPos = anchorPos.m_6630_(offset);
            if (!(level.m_7702_(cellPos) instanceof YardHost host)) continue;
            if (!host.hasYard()) continue;
            if (host.getYardArmLength() <= cap) continue;
            trimYardTo(level, cellPos, host, cap);
        }
    }

    private static void trimYardTo(Level level, BlockPos hostPos, YardHost host, int newArmLength) {
        Direction posDir = positiveDirectionFor(host.getYardAxis());
        int oldArmLength = host.getYardArmLength();
        // Removes only the blocks beyond the new length on both sides. A cap of 0 removes every
        // filler and clears the yard instead of storing length 0. Rig links are not touched here.
        for (int d = newArmLength + 1; d <= oldArmLength; d++) {
            level.m_7471_(hostPos.m_5484_(posDir, d), false);
            level.m_7471_(hostPos.m_5484_(posDir.m_122424_(), d), false);
        }
        if (newArmLength <= 0) host.clearYard();
        else host.setYardArmLength(newArmLength);
    }

    private static boolean hasEnough(Player player, Item item, int amount) {
        int total = 0;
        // Counts the item across the main inventory list and the offhand; armour slots are not
        // counted.
        for (var stack : player.m_150109_().f_35974_)
            if (stack.m_41720_() == item) total += stack.m_41613_();
        for (var stack : player.m_150109_().f_35976_)
            if (stack.m_41720_() == item) total += stack.m_41613_();
        return total >= amount;
    }

    private static void consume(Player player, Item item, int amount) {
        // Drains the main inventory first, then the offhand. tryGrow calls this only after
        // hasEnough has checked the same two lists, so the offhand's leftover goes unused. With 1
        // item in the main inventory and 3 in the offhand, each loses 1.
        int remaining = amount;
        remaining = drain(player.m_150109_().f_35974_, item, remaining);
        drain(player.m_150109_().f_35976_, item, remaining);
    }

    private static int drain(List<ItemStack> list, Item item, int remaining) {
        // Shrinks matching stacks in list order, stops once the amount is met, and returns
        // whatever could not be taken.
        for (int i = 0; i < list.size() && remaining > 0; i++) {
            var s = list.get(i);
            if (s.m_41720_() == item) {
                int take = Math.min(remaining, s.m_41613_());
                s.m_41774_(take);
                remaining -= take;
            }
        }
        return remaining;
    }
}
