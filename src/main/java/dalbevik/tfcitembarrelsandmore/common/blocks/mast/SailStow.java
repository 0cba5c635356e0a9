package dalbevik.tfcitembarrelsandmore.common.blocks.mast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.BoomSailHost;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.CleatBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigLink;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigLinkable;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigSlot;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.SquareSailHost;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.StowHost;

/**
 * Server-side stow/unstow: every sail controlled by the clicked block (a mast's yard + boom sails,
 * plus every stay-sail whose foot is that block) toggles together — stowed if ANY controlled sail
 * is showing, flying only when all are already stowed.
 */
public final class SailStow {

    /** Stow-state key for the mast's own yard and boom sails. */
    public static final String MAST_KEY = "mast";

    private SailStow() {}

    /**
     * Toggles the sails controlled by the rig-linkable stow host at {@code pos}. Returns {@code PASS}
     * for anything that isn't a rig-linkable stow host, {@code FAIL} if it controls no sail, and
     * {@code SUCCESS} otherwise.
     */
    public static InteractionResult tryToggleAt(Level level, BlockPos pos, Player player) {
        // Toggling happens only on the server; the client just reports SUCCESS.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        BlockEntity be = level.m_7702_(pos);
        if (!(be instanceof RigLinkable control) || !(be instanceof StowHost host)) {
            return InteractionResult.PASS;
        }
        boolean toggled = toggle(level, control, host, player);
        if (!toggled) {
            player.m_5661_(
                    Component.m_237115_("tfc_item_barrels_and_more.sail.nothing_to_stow"), true);
            return InteractionResult.FAIL;
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Toggles every sail controlled by {@code control} and stamps a new {@link StowHost.StowState}
     * per slot that restarts its animation from where it currently is. Stowed if any one is
     * showing; flying only when all are already stowed. Returns {@code false} if nothing is controlled.
     */
    public static boolean toggle(Level level, RigLinkable control, StowHost host, Player player) {
        // One stow slot per controlled rig — each stay-sail's linked pair, plus the mast's own
        // yard/boom set under fixed "mast" — all toggling together on each right-click.
        List<String> keys = new ArrayList<>();
        // Each stay-sail frame gets its own stow slot keyed by its pair key; the mast's yard and
        // boom sails share the single MAST_KEY slot.
        for (StaySailGrowth.Frame frame : controlledFrames(level, control)) keys.add(StaySailGrowth.pairKey(frame));
        // The mast slot is added only when a yard or boom sail has cloth, so a bare mast alone
        // reports nothing to stow.
        if (control instanceof MastBlockEntity anchor && hasYardOrBoomSail(level, anchor)) {
            keys.add(MAST_KEY);
        }
        if (keys.isEmpty()) return false;

        // Stowed if ANY controlled sail is showing; flying only when all are already stowed.
        boolean stow = false;
        for (String key : keys) {
            StowHost.StowState st = host.getStowStates().get(key);
            // A slot with no stored state counts as showing, so a sail that was never toggled is
            // stowed on the first click.
            if (st == null || !st.stowed()) {
                stow = true;
                break;
            }
        }
        long now = level.m_46467_();
        for (String key : keys) {
            StowHost.StowState cur = host.getStowStates().get(key);
            // The new animation starts from the current progress, so reversing mid-animation
            // continues smoothly instead of jumping to an end.
            float from = cur == null ? 0f : cur.progressAt(now);
            host.setStowState(key, new StowHost.StowState(stow, from, now));
        }
        player.m_5661_(Component.m_237115_(stow
                ? "tfc_item_barrels_and_more.sail.stowing"
                : "tfc_item_barrels_and_more.sail.flying"), true);
        return true;
    }

    /** True if the mast at {@code anchor} carries any yard or boom sail cloth. */
    private static boolean hasYardOrBoomSail(Level level, MastBlockEntity anchor) {
        // Every cell from the anchor up to the total height is checked; one cell with cloth is
        // enough.
        for (int off = 0; off < anchor.getTotalHeight(); off++) {
            BlockEntity be = level.m_7702_(anchor.m_58899_().m_6630_(off));
            if (be instanceof SquareSailHost sq && !sq.getSquareSailCells().isEmpty()) return true;
            if (be instanceof BoomSailHost b && !b.getBoomSailCells().isEmpty()) return true;
        }
        return false;
    }

    /**
     * The stay-sail frames whose sails to stow/unstow, each one whose foot cell is {@code control}:
     * <ul>
     *   <li>A rigging cleat: frames of the mastheads its cleat lines are tied to.</li>
     *   <li>A mast: frames raised from any of its cells' mastheads.</li>
     * </ul>
     */
    private static List<StaySailGrowth.Frame> controlledFrames(Level level, RigLinkable control) {
        List<StaySailGrowth.Frame> out = new ArrayList<>();
        // seen holds pair keys so a frame reached from two cells or two cleat lines is added only
        // once.
        Set<String> seen = new HashSet<>();
        if (control instanceof CleatBlockEntity cleat) {
            // Every masthead this cleat's lines run to.
            for (RigLink link : cleat.getLinks(RigSlot.CLEAT_LINE)) {
                // Only lines tied to a masthead can raise a stay-sail.
                if (link.targetSlot() != RigSlot.MASTHEAD) continue;
                addFramesOf(level, StaySailGrowth.findLinkable(level, link.targetUuid()), control, out, seen);
            }
        } else if (control instanceof MastBlockEntity anchor) {
            // Every rig-linkable cell of this mast.
            for (int off = 0; off < anchor.getTotalHeight(); off++) {
                if (level.m_7702_(anchor.m_58899_().m_6630_(off)) instanceof RigLinkable cell) {
                    addFramesOf(level, cell, control, out, seen);
                }
            }
        }
        return out;
    }

    /**
     * Adds every frame formed by {@code cell}'s masthead links whose foot cell is {@code control},
     * skipping frames already in {@code seen}.
     */
    private static void addFramesOf(Level level, @Nullable RigLinkable cell, RigLinkable control,
            List<StaySailGrowth.Frame> out, Set<String> seen) {
        if (cell == null) return;
        BlockPos cellAnchor = StaySailGrowth.anchorPosOf(cell);
        if (cellAnchor == null) return;
        // Each partner mast yields at most one frame.
        Set<BlockPos> partners = new HashSet<>();
        for (RigLink link : cell.getLinks(RigSlot.MASTHEAD)) {
            if (link.targetSlot() != RigSlot.MASTHEAD) continue;
            RigLinkable target = StaySailGrowth.findLinkable(level, link.targetUuid());
            BlockPos partner = target == null ? null : StaySailGrowth.anchorPosOf(target);
            // A partner mast linked more than once is skipped after the first link.
            if (partner == null || !partners.add(partner)) continue;
            StaySailGrowth.Frame frame = StaySailGrowth.frameFor(level, cellAnchor, partner);
            if (frame == null || !seen.add(StaySailGrowth.pairKey(frame))) continue;
            StaySailGrowth.FootInfo foot = StaySailGrowth.footInfo(level, frame);
            // Only frames whose foot resolves to the clicked block are controlled by it.
            if (foot != null && sameBlock(foot.footCell(), control)) out.add(frame);
        }
    }

    /** True if two linkables resolve to the very same block entity. */
    private static boolean sameBlock(RigLinkable a, RigLinkable b) {
        // Block entities are compared by position, not identity.
        return a instanceof BlockEntity aBE && b instanceof BlockEntity bBE
                && aBE.m_58899_().equals(bBE.m_58899_());
    }
}
