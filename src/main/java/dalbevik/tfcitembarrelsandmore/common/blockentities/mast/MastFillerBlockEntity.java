/*
 * Holds the state of one mast section above an anchor block: an optional yard with its square-sail
 * cells, an optional boom with its boom-sail cells, rope links for each RigSlot, and stay-sail
 * cloth counts. Mast-wide values (width, wood, rake, whether this is the top) are not stored here.
 * They are read live from the MastBlockEntity found offsetAboveAnchor blocks below, with fixed
 * fallbacks when that entity is absent. Every mutator calls m_6596_ and then syncToClient. The tag
 * written by m_183515_ is read back by m_142466_ both on load and for client updates through
 * handleUpdateTag, and onLoad and handleUpdateTag register the cell in RigLinkRegistry under its
 * rig UUID.
 */
package dalbevik.tfcitembarrelsandmore.common.blockentities.mast;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.BoomGrowth;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.MastAnchorBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.MastFillerBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.RigLinking;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.YardGrowth;

// One stacked cell section of the mast above the anchor; offsetAboveAnchor is this
// cell's distance from the anchor block.
public class MastFillerBlockEntity extends BlockEntity implements MastCell, MastRakeable, YardHost, BoomHost, SquareSailHost, BoomSailHost, StaySailHost, RigLinkable {
    /**
     * Starts at 1 so that, before init runs, anchorPos still points strictly below this cell;
     * m_142466_ enforces the same lower bound on load.
     */
    private int offsetAboveAnchor = 1;
    /**
     * The yard defaults below are what a cell without a yard saves, and they are also the
     * fallbacks m_142466_ uses when a saved axis, bias or wood name cannot be parsed.
     */
    private boolean hasYard = false;
    private Direction.Axis yardAxis = Direction.Axis.X;
    private Direction yardFaceBias = Direction.NORTH;
    private int yardArmLength = 0;
    private TIBAMBlocks.Wood yardWood = TIBAMBlocks.Wood.OAK;
    /**
     * Yard slew in yaw steps; clearYard resets it to zero along with the arm length.
     */
    private int yardYawSteps = 0;
    // Packed long BlockPos. LinkedHashSet keeps a stable iteration order.
    private final Set<Long> squareSailCells = new LinkedHashSet<>();

    // Boom state.
    private boolean hasBoom = false;
    private Direction boomFace = Direction.NORTH;
    private int boomLength = 0;
    private TIBAMBlocks.Wood boomWood = TIBAMBlocks.Wood.OAK;
    // Slew, in yaw steps (see BoomHost).
    private int boomYawSteps = 0;
    // Pitch, in pitch steps (see BoomHost).
    private int boomPitchSteps = 0;
    /**
     * Cells covered by the boom sail, packed and ordered like squareSailCells; clearBoom empties
     * it.
     */
    private final Set<Long> boomSailCells = new LinkedHashSet<>();

    // Rig (rope) state: this cell's rig UUID plus the links held per slot.
    private UUID rigUUID = UUID.randomUUID();
    /**
     * A slot with no links has no entry at all, because removeLink drops sets once they become
     * empty, so getLinks falls back to an empty set.
     */
    private final Map<RigSlot, Set<RigLink>> rigLinks = new EnumMap<>(RigSlot.class);
    // Stay-sail cloth progress per stay.
    private final Map<RigLink, Integer> staySailCloth = new LinkedHashMap<>();

    public MastFillerBlockEntity(BlockPos pos, BlockState state) {
        super(TIBAMBlockEntities.MAST_FILLER.get(), pos, state);
    }

    /**
     * Records this cell's height above the anchor and calls m_6596_; unlike the other mutators it
     * does not call syncToClient. The value should be at least 1, since anchorPos subtracts it and
     * the loader lifts anything lower back to 1.
     */
    public void init(int offsetAboveAnchor) {
        this.offsetAboveAnchor = offsetAboveAnchor;
        m_6596_();
    }

    /**
     * The anchor sits offsetAboveAnchor blocks below this cell, e.g. a filler at
     * y=70 with offset 3 resolves to an anchor at y=67.
     */
    public BlockPos anchorPos() {
        return f_58858_.m_6625_(offsetAboveAnchor);
    }

    /**
     * Yields null when f_58857_ is null or the block entity at the anchor position is not a
     * MastBlockEntity, so every getter that delegates to the anchor has a fallback.
     */
    @Nullable
    private MastBlockEntity anchorBE() {
        return (f_58857_ != null && f_58857_.m_7702_(anchorPos()) instanceof MastBlockEntity be) ? be : null;
    }

    @Override
    public int getWidthPx() {
        MastBlockEntity anchor = anchorBE();
        // Width depends on both this cell's offset and the whole mast's height, so it is computed
        // per cell by MastBlockEntity.widthForOffset; without an anchor it is BASE_WIDTH_PX.
        return anchor != null ? MastBlockEntity.widthForOffset(offsetAboveAnchor, anchor.getTotalHeight()) : MastBlockEntity.BASE_WIDTH_PX;
    }

    public boolean isMastTop() {
        MastBlockEntity anchor = anchorBE();
        // The anchor is offset 0, so the highest cell sits at total height minus 1; for example,
        // on a mast of total height 5 the top cell is at offset 4.
        return anchor != null && offsetAboveAnchor == anchor.getTotalHeight() - 1;
    }

    @Override
    public TIBAMBlocks.Wood getWood() {
        // Wood, rake face and rake steps belong to the whole mast, so they are read from the
        // anchor; the OAK, NORTH and 0 fallbacks apply while the anchor is missing.
        MastBlockEntity anchor = anchorBE();
        return anchor != null ? anchor.getWood() : TIBAMBlocks.Wood.OAK;
    }

    @Override
    public Direction getRakeFace() {
        MastBlockEntity anchor = anchorBE();
        return anchor != null ? anchor.getRakeFace() : Direction.NORTH;
    }

    @Override
    public int getRakeSteps() {
        MastBlockEntity anchor = anchorBE();
        return anchor != null ? anchor.getRakeSteps() : 0;
    }

    // This cell sits offsetAboveAnchor blocks above the anchor.
    @Override
    public int getOffsetAboveAnchor() {
        return offsetAboveAnchor;
    }

    // Yards, booms, sails and rigging reach far beyond the cell, so it is never culled.
    @Override
    public AABB getRenderBoundingBox() {
        return INFINITE_EXTENT_AABB;
    }

    @Override
    public boolean hasYard() {
        return hasYard;
    }

    @Override
    public Direction.Axis getYardAxis() {
        return yardAxis;
    }

    @Override
    public Direction getYardFaceBias() {
        return yardFaceBias;
    }

    @Override
    public int getYardArmLength() {
        return yardArmLength;
    }

    @Override
    public int getYawSteps() {
        return yardYawSteps;
    }

    @Override
    public void setYawSteps(int yawSteps) {
        // Stored as given, with no range check here.
        this.yardYawSteps = yawSteps;
        m_6596_();
        syncToClient();
    }

    @Override
    public TIBAMBlocks.Wood getYardWood() {
        return yardWood;
    }

    @Override
    public void initYard(Direction.Axis axis, Direction faceBias, int armLength, TIBAMBlocks.Wood wood) {
        // Sets every yard field at once but leaves yardYawSteps and the square-sail cells as they
        // were; only clearYard resets those.
        this.hasYard = true;
        this.yardAxis = axis;
        this.yardFaceBias = faceBias;
        this.yardArmLength = armLength;
        this.yardWood = wood;
        m_6596_();
        syncToClient();
    }

    @Override
    public void setYardArmLength(int armLength) {
        // Resizes the arm without touching slew or sail cells.
        this.yardArmLength = armLength;
        m_6596_();
        syncToClient();
    }

    @Override
    public void clearYard() {
        this.hasYard = false;
        this.yardArmLength = 0;
        this.yardYawSteps = 0;
        // Passes both yard-end slots to RigLinking.clearLinks before clearing the square sail.
        // clearSquareSail already calls m_6596_ and syncToClient itself, and the calls after it
        // cover the reset yard fields.
        RigLinking.clearLinks(this, RigSlot.YARD_LEFT);
        RigLinking.clearLinks(this, RigSlot.YARD_RIGHT);
        clearSquareSail();
        m_6596_();
        syncToClient();
    }

    @Override
    public Set<Long> getSquareSailCells() {
        // Returns the live set rather than a copy; adding to it directly skips m_6596_ and
        // syncToClient, so changes should go through addSquareSailCell or clearSquareSail.
        return squareSailCells;
    }

    @Override
    public void addSquareSailCell(long packedCell) {
        // A cell that is already present is not added twice, but the block is still marked and
        // synced.
        squareSailCells.add(packedCell);
        m_6596_();
        syncToClient();
    }

    @Override
    public void clearSquareSail() {
        squareSailCells.clear();
        m_6596_();
        syncToClient();
    }

    @Override
    public boolean hasBoom() {
        return hasBoom;
    }

    @Override
    public Direction getBoomFace() {
        return boomFace;
    }

    @Override
    public int getBoomLength() {
        return boomLength;
    }

    @Override
    public int getBoomYawSteps() {
        return boomYawSteps;
    }

    @Override
    public void setBoomYawSteps(int yawSteps) {
        // Stored as given, with no range check here.
        this.boomYawSteps = yawSteps;
        m_6596_();
        syncToClient();
    }

    @Override
    public int getBoomPitchSteps() {
        return boomPitchSteps;
    }

    @Override
    public void setBoomPitchSteps(int pitchSteps) {
        this.boomPitchSteps = pitchSteps;
        m_6596_();
        syncToClient();
    }

    @Override
    public TIBAMBlocks.Wood getBoomWood() {
        return boomWood;
    }

    @Override
    public void initBoom(Direction face, int length, TIBAMBlocks.Wood wood) {
        // Like initYard, this leaves slew, pitch and sail cells as they were.
        this.hasBoom = true;
        this.boomFace = face;
        this.boomLength = length;
        this.boomWood = wood;
        m_6596_();
        syncToClient();
    }

    @Override
    public void setBoomLength(int length) {
        // Resizes the boom without touching slew, pitch or sail cells.
        this.boomLength = length;
        m_6596_();
        syncToClient();
    }

    @Override
    public void clearBoom() {
        this.hasBoom = false;
        this.boomLength = 0;
        this.boomYawSteps = 0;
        this.boomPitchSteps = 0;
        // Both boom-tip slots are handed to RigLinking.clearLinks before the boom-sail cells are
        // cleared.
        RigLinking.clearLinks(this, RigSlot.BOOM_END);
        RigLinking.clearLinks(this, RigSlot.BOOM_END_PORT);
        clearBoomSail();
        m_6596_();
        syncToClient();
    }

    @Override
    public Set<Long> getBoomSailCells() {
        return boomSailCells;
    }

    @Override
    public void addBoomSailCell(long packedCell) {
        boomSailCells.add(packedCell);
        m_6596_();
        syncToClient();
    }

    @Override
    public void clearBoomSail() {
        boomSailCells.clear();
        m_6596_();
        syncToClient();
    }

    @Override
    public UUID getRigUUID() {
        return rigUUID;
    }

    @Override
    public Set<RigLink> getLinks(RigSlot slot) {
        // For an empty slot the returned Set.of() is immutable; for a filled slot it is the live
        // LinkedHashSet, so callers must not assume either can be modified.
        return rigLinks.getOrDefault(slot, Set.of());
    }

    @Override
    public void addLink(RigSlot slot, RigLink link) {
        // Only MASTHEAD accumulates links. Any other slot has its previous link replaced: adding a
        // second YARD_LEFT link leaves only the new one.
        if (allowsMultipleLinks(slot)) {
            rigLinks.computeIfAbsent(slot, s -> new LinkedHashSet<>()).add(link);
        } else {
            // A mutable LinkedHashSet is stored, not the immutable Set.of, so removeLink can later
            // remove from it.
            rigLinks.put(slot, new LinkedHashSet<>(Set.of(link)));
        }
        m_6596_();
        syncToClient();
    }

    @Override
    public void removeLink(RigSlot slot, RigLink link) {
        Set<RigLink> set = rigLinks.get(slot);
        // The slot entry is dropped once its last link is gone, so getLinks returns the empty
        // default. The block is marked and synced even when nothing was removed.
        if (set != null && set.remove(link) && set.isEmpty()) {
            rigLinks.remove(slot);
        }
        m_6596_();
        syncToClient();
    }

    @Override
    public boolean allowsMultipleLinks(RigSlot slot) {
        return slot == RigSlot.MASTHEAD;
    }

    @Override
    public Map<RigLink, Integer> getStaySailCloth() {
        // Live map keyed by the stay's own RigLink; editing it directly skips marking and syncing.
        return staySailCloth;
    }

    @Override
    public void addStaySailCloth(RigLink ownStay) {
        // Each call adds one unit of cloth to that stay's count, starting at 1 for a stay not yet
        // present; three calls give 3.
        staySailCloth.merge(ownStay, 1, Integer::sum);
        m_6596_();
        syncToClient();
    }

    @Override
    public void clearStaySail(RigLink ownStay) {
        // Returns before marking or syncing when the stay had no cloth, so clearing an empty stay
        // sends no update.
        if (staySailCloth.remove(ownStay) == null) return;
        m_6596_();
        syncToClient();
    }

    private void syncToClient() {
        // Only the side where f_46443_ is false sends updates; when f_58857_ is null or f_46443_
        // is set, the call does nothing.
        if (f_58857_ == null || f_58857_.f_46443_) return;
        f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }

    // When the filler block itself is gone (chunk still loaded), drop its yard, boom and
    // masthead links, remove the cells above it and shrink the anchor down to this cell.
    @Override
    public void m_7651_() {
        // Acts only when f_46443_ is false, when the chunk holding this position is loaded (block
        // x and z shifted right by 4 give chunk coordinates), and when the block now at this
        // position is no longer a MastFillerBlock. Otherwise the entity is removed without
        // touching the mast.
        if (f_58857_ != null && !f_58857_.f_46443_
                && f_58857_.m_7232_(f_58858_.m_123341_() >> 4, f_58858_.m_123343_() >> 4)
                && !(f_58857_.m_8055_(f_58858_).m_60734_() instanceof MastFillerBlock)) {
            // Yard and boom are broken first, passing this entity so their stored state is still
            // readable.
            YardGrowth.breakYardIfAny(f_58857_, f_58858_, this);
            BoomGrowth.breakBoomIfAny(f_58857_, f_58858_, this);
            RigLinking.clearLinks(this, RigSlot.MASTHEAD);
            BlockPos anchorPos = anchorPos();
            // The cells above are removed only when the anchor position still holds both a
            // MastBlockEntity and a MastAnchorBlock.
            if (f_58857_.m_7702_(anchorPos) instanceof MastBlockEntity mastBE
                    && f_58857_.m_8055_(anchorPos).m_60734_() instanceof MastAnchorBlock) {
                // oldTop is read before any cell is removed. For example, offset 2 on a mast of
                // total height 6 removes offsets 3, 4 and 5, then shrinkTo(2) is called.
                int oldTop = mastBE.getTotalHeight() - 1;
                for (int offset = offsetAboveAnchor + 1; offset <= oldTop; offset++) {
                    f_58857_.m_7471_(anchorPos.m_6630_(offset), false);
                }
                mastBE.shrinkTo(offsetAboveAnchor);
            }
        }
        // Called in every case, after any mast adjustment.
        super.m_7651_();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("offset", offsetAboveAnchor);
        // Yard.
        tag.m_128379_("hasYard", hasYard);
        // The axis and directions are saved by their string names and the woods by enum name, and
        // m_142466_ parses them back with fallbacks.
        tag.m_128359_("yardAxis", yardAxis.m_122477_());
        tag.m_128359_("yardFaceBias", yardFaceBias.m_122433_());
        tag.m_128405_("yardArmLength", yardArmLength);
        tag.m_128359_("yardWood", yardWood.name());
        tag.m_128405_("yardYawSteps", yardYawSteps);

        // Sets are written as long arrays in iteration order, so LinkedHashSet order survives a
        // save and load.
        long[] sailCells = new long[squareSailCells.size()];
        int i = 0;
        for (long cell : squareSailCells) sailCells[i++] = cell;
        tag.m_128388_("squareSailCells", sailCells);

        // Boom.
        tag.m_128379_("hasBoom", hasBoom);
        tag.m_128359_("boomFace", boomFace.m_122433_());
        tag.m_128405_("boomLength", boomLength);
        tag.m_128359_("boomWood", boomWood.name());
        tag.m_128405_("boomYawSteps", boomYawSteps);
        tag.m_128405_("boomPitchSteps", boomPitchSteps);
        long[] boomSailCellsArr = new long[boomSailCells.size()];
        int j = 0;
        for (long cell : boomSailCells) boomSailCellsArr[j++] = cell;
        tag.m_128388_("boomSailCells", boomSailCellsArr);

        // Rig/rope.
        RigLinkable.saveRigData(tag, rigUUID, rigLinks);
        StaySailHost.saveStaySailProgress(tag, staySailCloth);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        offsetAboveAnchor = tag.m_128451_("offset");
        if (offsetAboveAnchor <= 0) {
            // Defensive: a non-positive offset would make anchorPos() point at this cell
            // or above it.
            offsetAboveAnchor = 1;
        }

        hasYard = tag.m_128471_("hasYard");
        // An unreadable axis or direction name yields null here and falls back to the same default
        // a fresh entity has.
        Direction.Axis loadedAxis = Direction.Axis.m_122473_(tag.m_128461_("yardAxis"));
        yardAxis = loadedAxis != null ? loadedAxis : Direction.Axis.X;
        Direction loadedBias = Direction.m_122402_(tag.m_128461_("yardFaceBias"));
        yardFaceBias = loadedBias != null ? loadedBias : Direction.NORTH;
        yardArmLength = tag.m_128451_("yardArmLength");
        // An unknown wood name makes valueOf throw, which falls back to OAK instead of failing the
        // whole load.
        try {
            yardWood = TIBAMBlocks.Wood.valueOf(tag.m_128461_("yardWood"));
        } catch (IllegalArgumentException e) {
            yardWood = TIBAMBlocks.Wood.OAK;
        }
        yardYawSteps = tag.m_128451_("yardYawSteps");

        // Collections are cleared before refilling because this method also runs on an existing
        // instance through handleUpdateTag, where old entries would otherwise remain.
        squareSailCells.clear();
        for (long cell : tag.m_128467_("squareSailCells")) squareSailCells.add(cell);

        hasBoom = tag.m_128471_("hasBoom");
        Direction loadedBoomFace = Direction.m_122402_(tag.m_128461_("boomFace"));
        boomFace = loadedBoomFace != null ? loadedBoomFace : Direction.NORTH;
        boomLength = tag.m_128451_("boomLength");
        try {
            boomWood = TIBAMBlocks.Wood.valueOf(tag.m_128461_("boomWood"));
        } catch (IllegalArgumentException e) {
            boomWood = TIBAMBlocks.Wood.OAK;
        }
        boomYawSteps = tag.m_128451_("boomYawSteps");
        boomPitchSteps = tag.m_128451_("boomPitchSteps");
        boomSailCells.clear();
        for (long cell : tag.m_128467_("boomSailCells")) boomSailCells.add(cell);

        // Missing rig data falls back to a fresh UUID and no links.
        rigUUID = RigLinkable.loadRigUUID(tag);
        // Cleared for the same reason as the sail cells, so links removed on the server vanish on
        // the client too.
        rigLinks.clear();
        rigLinks.putAll(RigLinkable.loadRigLinks(tag));
        staySailCloth.clear();
        staySailCloth.putAll(StaySailHost.loadStaySailProgress(tag));
    }

    // Registers this cell under its rig UUID in the registry of its own side.
    @Override
    public void onLoad() {
        super.onLoad();
        // With no level, neither registry can be chosen, so nothing is registered.
        if (f_58857_ == null) {
            return;
        }
        if (!f_58857_.f_46443_) {
            RigLinkRegistry.register(rigUUID, this);
        } else {
            RigLinkRegistry.registerClient(rigUUID, this);
        }
    }

    @Override
    public CompoundTag m_5995_() {
        // Returns m_187482_, whose tag handleUpdateTag then feeds into m_142466_.
        return m_187482_();
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        // Reuses the full loader, so the client rebuilds every field, including rigUUID, from the
        // tag.
        m_142466_(tag);
        // Re-register on the client so lookups by rig UUID find this instance.
        if (f_58857_ != null && f_58857_.f_46443_) {
            RigLinkRegistry.registerClient(rigUUID, this);
        }
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        // The packet is built from this entity; onDataPacket routes its tag through
        // handleUpdateTag.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        handleUpdateTag(pkt.m_131708_());
    }
}
