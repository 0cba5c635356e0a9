package dalbevik.tfcitembarrelsandmore.common.blocks.mast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.dries007.tfc.common.items.TFCItems;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.CleatBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastFillerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastRakeable;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigLink;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigLinkRegistry;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigLinkable;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigSlot;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.StaySailHost;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.StowHost;

/**
 * Stay sails: sails hung between the stays that join two masts, grown one wool cloth at a time.
 * <p>
 * A <b>frame</b> is the set of stays between the same two mast anchors, ordered from the highest
 * down. Each sail spans one stay and the stay below it, or, for the lowest stay, its foot: a cleat
 * linked from the higher head, or else the anchor block of the lower mast.
 */
public final class StaySailGrowth {

    /** Cloth consumed per growth step. */
    public static final int ITEMS_PER_GROWTH = 1;

    /** Length in blocks of the rope at each end of a sail edge. */
    public static final double END_ROPE = 3.0D;

    private StaySailGrowth() {}

    /** One stay of a frame, from a cell of the A mast to a cell of the B mast. */
    record Stay(RigLinkable aCell, RigLink aOwnLink, int aOffset, RigLinkable bCell, int bOffset) {}

    /**
     * The foot of a frame's lowest sail: the cell the foot corner is fixed to, which side it is on,
     * the higher end of the lowest stay, its lower end, and whether the lower edge is roped (a cleat).
     */
    record FootInfo(RigLinkable footCell, boolean footOnA, RigLinkable headCell, RigLinkable footEnd,
                    boolean ropedLowerEdge) {}

    @Nullable
    static FootInfo footInfo(Level level, Frame frame) {
        List<Stay> stays = frame.stays();
        if (stays.isEmpty()) return null;
        Stay last = stays.get(stays.size() - 1);
        Vec3 pA0 = mastheadPoint(last.aCell());
        Vec3 pB0 = mastheadPoint(last.bCell());
        if (pA0 == null || pB0 == null) return null;
        // The foot goes on the side whose end of the lowest stay sits lower; on an exact tie it
        // goes on B.
        boolean footOnA = pA0.f_82480_ < pB0.f_82480_;
        RigLinkable headCell = footOnA ? last.bCell() : last.aCell();
        RigLinkable footEnd = footOnA ? last.aCell() : last.bCell();
        BlockPos headAnchor = anchorPosOf(headCell);
        BlockPos partnerAnchor = anchorPosOf(footEnd);
        Vec3 tack = footOnA ? pA0 : pB0; // the lower end of the lowest stay
        RigLinkable cleat = headAnchor != null && partnerAnchor != null
                ? findFootCleat(level, headCell, headAnchor, partnerAnchor, tack) : null;
        if (cleat != null) return new FootInfo(cleat, footOnA, headCell, footEnd, true);
        // no cleat line: fall back to the anchor block of the lower mast
        BlockPos footAnchor = footOnA ? frame.anchorA() : frame.anchorB();
        if (!(level.m_7702_(footAnchor) instanceof RigLinkable anchorCell)) return null;
        // the lowest stay already ends at the anchor, so there is no room for a foot
        if (footEnd instanceof BlockEntity endBE && endBE.m_58899_().equals(footAnchor)) return null;
        return new FootInfo(anchorCell, footOnA, headCell, footEnd, false);
    }

    /**
     * The nearest live cleat linked from the head cell, skipping any cleat that lies closer to the
     * tack of another frame sharing the same head.
     */
    @Nullable
    private static RigLinkable findFootCleat(Level level, RigLinkable head, BlockPos headAnchor, BlockPos partnerAnchor,
            Vec3 tack) {
        List<Vec3> otherTacks = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        seen.add(partnerAnchor);
        for (RigLink link : head.getLinks(RigSlot.MASTHEAD)) {
            if (link.targetSlot() != RigSlot.MASTHEAD) continue;
            RigLinkable other = findLinkable(level, link.targetUuid());
            // A null target or anchor is skipped, and the partner anchor is pre-seeded in seen, so
            // this frame and each other frame are looked at once.
            BlockPos otherAnchor = other != null ? anchorPosOf(other) : null;
            if (otherAnchor == null || !seen.add(otherAnchor)) continue;
            Frame otherFrame = frameFor(level, headAnchor, otherAnchor);
            Vec3 otherTack = otherFrame != null ? tackOf(otherFrame) : null;
            if (otherTack != null) otherTacks.add(otherTack);
        }
        RigLinkable best = null;
        double bestDistance = Double.MAX_VALUE;
        for (RigLink link : head.getLinks(RigSlot.MASTHEAD)) {
            if (link.targetSlot() != RigSlot.CLEAT_LINE) continue;
            RigLinkable target = findLinkable(level, link.targetUuid());
            if (!(target instanceof CleatBlockEntity cleat) || cleat.m_58901_()) continue;
            Vec3 point = mastheadPoint(target);
            if (point == null) continue;
            double mine = point.m_82554_(tack);
            boolean nearerAnotherPair = false;
            for (Vec3 otherTack : otherTacks) {
                // A cleat strictly nearer another frame's tack belongs to that frame; on an equal
                // distance it stays a candidate here.
                if (point.m_82554_(otherTack) < mine) {
                    nearerAnotherPair = true;
                    break;
                }
            }
            // Strictly less, so among equally near cleats the first link in list order wins.
            if (!nearerAnotherPair && mine < bestDistance) {
                best = target;
                bestDistance = mine;
            }
        }
        return best;
    }

    /** The lower end of a frame's lowest stay. */
    @Nullable
    private static Vec3 tackOf(Frame frame) {
        if (frame.stays().isEmpty()) return null;
        Stay last = frame.stays().get(frame.stays().size() - 1);
        Vec3 a = mastheadPoint(last.aCell());
        Vec3 b = mastheadPoint(last.bCell());
        if (a == null || b == null) return null;
        return a.f_82480_ < b.f_82480_ ? a : b;
    }

    record Frame(BlockPos anchorA, BlockPos anchorB, List<Stay> stays) {}

    /** The four corners of a sail, the cloth it needs, and its stow state. */
    public record ResolvedSail(
            RigLinkable upperA, RigLinkable upperB, RigLinkable lowerA, RigLinkable lowerB,
            int requiredCloth, boolean lowerEdgeRoped, @Nullable StowHost.StowState stow) {}

    /**
     * The sail below the given stay, looked up from the stay's own link. Only the A side of a frame
     * owns its sails; {@code null} when the link is not a stay, the frame is owned by the other mast,
     * or the lowest sail has no foot.
     */
    @Nullable
    public static ResolvedSail resolveSail(Level level, RigLinkable owner, RigLink ownLink) {
        if (ownLink.targetSlot() != RigSlot.MASTHEAD) return null;
        RigLinkable target = findLinkable(level, ownLink.targetUuid());
        BlockPos selfAnchor = anchorPosOf(owner);
        BlockPos targetAnchor = target != null ? anchorPosOf(target) : null;
        if (selfAnchor == null || targetAnchor == null) return null;
        Frame frame = frameFor(level, selfAnchor, targetAnchor);
        // Only the A side resolves a sail, so each sail is owned and counted by one cell and the B
        // side's link yields null.
        if (frame == null || !frame.anchorA().equals(selfAnchor)) return null;
        int index = indexOfStay(frame.stays(), ownLink);
        if (index < 0) return null;
        return buildSail(level, frame, index);
    }

    @Nullable
    private static ResolvedSail buildSail(Level level, Frame frame, int index) {
        List<Stay> stays = frame.stays();
        Stay upper = stays.get(index);
        FootInfo foot = footInfo(level, frame);
        StowHost.StowState stow = foot != null && foot.footCell() instanceof StowHost host
                ? host.getStowStates().get(pairKey(frame)) : null;
        RigLinkable lowerA, lowerB;
        boolean lowerEdgeRoped;
        // Every sail but the lowest spans two stays, so it never depends on the foot; only the
        // lowest returns null without one.
        if (index + 1 < stays.size()) { // the next stay down forms the lower edge
            Stay lower = stays.get(index + 1);
            lowerA = lower.aCell();
            lowerB = lower.bCell();
            lowerEdgeRoped = true;
        } else {
            if (foot == null) return null; // the lowest sail needs a foot
            lowerA = foot.footOnA() ? foot.footCell() : upper.aCell();
            lowerB = foot.footOnA() ? upper.bCell() : foot.footCell();
            lowerEdgeRoped = foot.ropedLowerEdge();
        }
        double area = sailArea(upper.aCell(), upper.bCell(), lowerA, lowerB);
        return new ResolvedSail(upper.aCell(), upper.bCell(), lowerA, lowerB,
                Math.max(1, (int) Math.round(area)), lowerEdgeRoped, stow);
    }

    /**
     * Adds one wool cloth to a stay sail of the clicked cell. Returns {@link InteractionResult#SUCCESS}
     * when cloth was added, {@link InteractionResult#FAIL} if handled but refused, and
     * {@link InteractionResult#PASS} when not applicable.
     */
    public static InteractionResult tryGrow(Level level, RigLinkable clickedHost, Player player, ItemStack held) {
        // The client reports success without changing anything; the server does the check and the
        // consumption.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (held.m_41720_() != TFCItems.WOOL_CLOTH.get()) return InteractionResult.PASS;
        if (clickedHost.getLinks(RigSlot.MASTHEAD).isEmpty()) return InteractionResult.PASS;
        Candidate candidate = findCandidate(level, clickedHost);
        if (candidate == null) {
            player.m_5661_(Component.m_237115_("tfc_item_barrels_and_more.sail.no_stay_pair"), true);
            return InteractionResult.FAIL;
        }
        // Cloth is stored on the A cell under its own stay link, so a sail whose owner cannot hold
        // cloth is passed on.
        if (!(candidate.owner() instanceof StaySailHost sailHost)) return InteractionResult.PASS;
        int current = sailHost.getStaySailCloth().getOrDefault(candidate.ownLink(), 0);
        if (current >= candidate.requiredCloth()) {
            player.m_5661_(Component.m_237115_("tfc_item_barrels_and_more.sail.full"), true);
            return InteractionResult.FAIL;
        }
        Item item = held.m_41720_();
        // Creative players skip both the count and the consumption.
        if (!player.m_150110_().f_35937_ && !hasEnough(player, item, ITEMS_PER_GROWTH)) {
            player.m_5661_(Component.m_237110_("tfc_item_barrels_and_more.sail.not_enough_items",
                    new Object[]{ITEMS_PER_GROWTH}), true);
            return InteractionResult.FAIL;
        }
        if (!player.m_150110_().f_35937_) consume(player, item, ITEMS_PER_GROWTH);
        sailHost.addStaySailCloth(candidate.ownLink());
        return InteractionResult.SUCCESS;
    }

    /**
     * The first sail touching the clicked cell that still needs cloth, or the first one found if
     * all are full.
     */
    @Nullable
    private static Candidate findCandidate(Level level, RigLinkable clickedHost) {
        BlockPos clickedAnchor = anchorPosOf(clickedHost);
        if (clickedAnchor == null || !(clickedHost instanceof BlockEntity clickedBE)) return null;
        BlockPos clickedPos = clickedBE.m_58899_();
        Candidate firstFound = null;
        Set<BlockPos> scannedPartners = new HashSet<>();
        for (RigLink link : clickedHost.getLinks(RigSlot.MASTHEAD)) {
            if (link.targetSlot() != RigSlot.MASTHEAD) continue;
            RigLinkable target = findLinkable(level, link.targetUuid());
            BlockPos targetAnchor = target != null ? anchorPosOf(target) : null;
            if (targetAnchor == null || !scannedPartners.add(targetAnchor)) continue;
            Frame frame = frameFor(level, clickedAnchor, targetAnchor);
            if (frame == null) continue;
            for (int i = 0; i < frame.stays().size(); i++) {
                Stay stay = frame.stays().get(i);
                // Only stays with an end at the clicked cell are offered, from either side of the
                // frame.
                if (!samePos(stay.aCell(), clickedPos) && !samePos(stay.bCell(), clickedPos)) continue;
                ResolvedSail sail = buildSail(level, frame, i);
                if (sail == null) continue;
                Candidate candidate = new Candidate(stay.aCell(), stay.aOwnLink(), sail.requiredCloth());
                if (firstFound == null) firstFound = candidate;
                int current = stay.aCell() instanceof StaySailHost host
                        ? host.getStaySailCloth().getOrDefault(stay.aOwnLink(), 0) : 0;
                // The first sail that still needs cloth wins; otherwise the first one found is
                // returned so the caller can report it full.
                if (current < candidate.requiredCloth()) return candidate;
            }
        }
        return firstFound;
    }

    /** A sail that can take cloth: the owning cell, its own stay link, and the cloth the sail needs. */
    private record Candidate(RigLinkable owner, RigLink ownLink, int requiredCloth) {}

    /**
     * The frame between two mast anchors. The A side is the mast whose stays reach higher; on a tie,
     * the smaller position. Stays are sorted from the highest down.
     */
    @Nullable
    static Frame frameFor(Level level, BlockPos x, BlockPos y) {
        List<Stay> fromX = gatherStays(level, x, y);
        if (fromX.isEmpty()) return null;
        double topOfX = Double.NEGATIVE_INFINITY;
        double topOfY = Double.NEGATIVE_INFINITY;
        for (Stay stay : fromX) {
            Vec3 pa = mastheadPoint(stay.aCell());
            Vec3 pb = mastheadPoint(stay.bCell());
            if (pa != null) topOfX = Math.max(topOfX, pa.f_82480_);
            if (pb != null) topOfY = Math.max(topOfY, pb.f_82480_);
        }
        // Heights closer than 1e-6 count as equal, and the tie goes to the smaller position, so
        // both masts agree on which is A and keys stay stable.
        boolean xIsA = Math.abs(topOfX - topOfY) > 1e-6D ? topOfX > topOfY : x.compareTo(y) <= 0;
        if (xIsA) return new Frame(x, y, sortedDescending(fromX));
        // When y is A the stays are gathered again from y's cells, since only A's own links are
        // stored in a Stay.
        List<Stay> fromY = gatherStays(level, y, x);
        return fromY.isEmpty() ? null : new Frame(y, x, sortedDescending(fromY));
    }

    /** The key of a frame, built from its two anchor positions. */
    static String pairKey(Frame frame) { return frame.anchorA().m_121878_() + ":" + frame.anchorB().m_121878_(); }

    private static boolean samePos(@Nullable RigLinkable cell, BlockPos pos) {
        return cell instanceof BlockEntity be && be.m_58899_().equals(pos);
    }

    /** All stays from the cells of the mast at anchorA to cells of the mast at anchorB. */
    private static List<Stay> gatherStays(Level level, BlockPos anchorA, BlockPos anchorB) {
        List<Stay> stays = new ArrayList<>();
        if (!(level.m_7702_(anchorA) instanceof MastBlockEntity anchorBE)) return stays;
        int totalHeight = anchorBE.getTotalHeight();
        // Every cell from the anchor up to its total height is scanned; non-linkable positions are
        // skipped.
        for (int offset = 0; offset < totalHeight; offset++) {
            BlockPos cellPos = anchorA.m_6630_(offset);
            if (!(level.m_7702_(cellPos) instanceof RigLinkable cell)) continue;
            for (RigLink link : cell.getLinks(RigSlot.MASTHEAD)) {
                if (link.targetSlot() != RigSlot.MASTHEAD) continue;
                RigLinkable target = findLinkable(level, link.targetUuid());
                if (!(target instanceof MastRakeable targetRake)) continue;
                BlockPos targetAnchor = anchorPosOf(target);
                if (targetAnchor != null && targetAnchor.equals(anchorB)) {
                    stays.add(new Stay(cell, link, offset, target, targetRake.getOffsetAboveAnchor()));
                }
            }
        }
        return stays;
    }

    @Nullable
    static RigLinkable findLinkable(Level level, UUID uuid) {
        return level.f_46443_ ? RigLinkRegistry.findClient(uuid) : RigLinkRegistry.find(uuid);
    }

    private static List<Stay> sortedDescending(List<Stay> stays) {
        List<Stay> sorted = new ArrayList<>(stays);
        sorted.sort((s1, s2) -> {
            // Sorted by the A offset from highest down, then by the B offset, so index + 1 is
            // always the next stay below.
            int cmp = Integer.compare(s2.aOffset(), s1.aOffset());
            return cmp != 0 ? cmp : Integer.compare(s2.bOffset(), s1.bOffset());
        });
        return sorted;
    }

    private static int indexOfStay(List<Stay> stays, RigLink ownLink) {
        for (int i = 0; i < stays.size(); i++) {
            if (stays.get(i).aOwnLink().equals(ownLink)) return i;
        }
        return -1;
    }

    /** The fraction of an edge taken up by end rope, at most a quarter. */
    public static double endRopeFraction(double edgeLength) {
        // The edge length is floored at 0.001 to avoid dividing by zero; a 20 block edge gives 3 /
        // 20 = 0.15, and any edge of 12 blocks or less gives 0.25.
        return Math.min(END_ROPE / Math.max(edgeLength, 0.001D), 0.25D);
    }

    /** The cloth area of a sail without its end rope, as two triangles; 1 if a corner is missing. */
    private static double sailArea(RigLinkable upperA, RigLinkable upperB, RigLinkable lowerA, RigLinkable lowerB) {
        Vec3 uA = mastheadPoint(upperA), uB = mastheadPoint(upperB);
        Vec3 lA = mastheadPoint(lowerA), lB = mastheadPoint(lowerB);
        if (uA == null || uB == null || lA == null || lB == null) return 1.0D;
        // Only the far end of each edge is cut back by its end rope; the A corners stay at their
        // points.
        Vec3 uFar = uA.m_165921_(uB, 1.0D - endRopeFraction(uA.m_82554_(uB)));
        Vec3 lFar = lA.m_165921_(lB, 1.0D - endRopeFraction(lA.m_82554_(lB)));
        // The quadrilateral is split along the diagonal from the upper A corner to the far lower
        // point.
        return triangleArea(uA, uFar, lFar) + triangleArea(uA, lFar, lA);
    }

    private static double triangleArea(Vec3 a, Vec3 b, Vec3 c) {
        Vec3 ab = b.m_82546_(a);
        Vec3 ac = c.m_82546_(a);
        // Half the length of the cross product is the triangle's area.
        return 0.5D * ab.m_82537_(ac).m_82553_();
    }

    /**
     * The point a link attaches at: a cleat's center, or the top of a mast cell shifted by its rake.
     * {@code null} for removed cells and other kinds of cell.
     */
    @Nullable
    static Vec3 mastheadPoint(RigLinkable cell) {
        if (!(cell instanceof BlockEntity be) || be.m_58901_() || be.m_58904_() == null) return null;
        if (cell instanceof CleatBlockEntity) return Vec3.m_82512_(be.m_58899_());
        if (cell instanceof MastRakeable rakeable) {
            // A mast cell's point is the top face center, half a block above the block center.
            Vec3 point = Vec3.m_82512_(be.m_58899_()).m_82520_(0.0D, 0.5D, 0.0D);
            if (rakeable.getRakeSteps() == 0) return point;
            // The rake shift grows with the height above the anchor, counted from 1 at the anchor
            // cell.
            return point.m_82549_(MastRake.displacement(rakeable.getRakeFace(), rakeable.getRakeSteps(), rakeable.getOffsetAboveAnchor() + 1.0D));
        }
        return null;
    }

    /** The mast anchor a rigging cell's frame is measured from (a filler knows its anchor). */
    @Nullable
    static BlockPos anchorPosOf(RigLinkable cell) {
        if (cell instanceof MastBlockEntity mast) return mast.m_58899_();
        if (cell instanceof MastFillerBlockEntity filler) return filler.anchorPos();
        return null;
    }

    private static boolean hasEnough(Player player, Item item, int amount) {
        int total = 0;
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (s.m_41720_() == item) total += s.m_41613_();
        }
        for (ItemStack s : player.m_150109_().f_35976_) {
            if (s.m_41720_() == item) total += s.m_41613_();
        }
        return total >= amount;
    }

    private static void consume(Player player, Item item, int amount) {
        int remaining = amount;
        remaining = drain(player.m_150109_().f_35974_, item, remaining);
        // The main inventory is drained first and the remainder taken from the second list,
        // matching the two lists that hasEnough counts.
        drain(player.m_150109_().f_35976_, item, remaining);
    }

    private static int drain(List<ItemStack> list, Item item, int remaining) {
        for (int i = 0; i < list.size() && remaining > 0; i++) {
            ItemStack s = list.get(i);
            if (s.m_41720_() == item) {
                int take = Math.min(remaining, s.m_41613_());
                // Stacks are shrunk in place, so an emptied stack is left in its slot.
                s.m_41774_(take);
                remaining -= take;
            }
        }
        return remaining;
    }
}
