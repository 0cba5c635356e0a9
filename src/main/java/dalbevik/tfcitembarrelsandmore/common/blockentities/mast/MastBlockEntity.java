/*
 * Stores and maintains all per-column state of a mast on its anchor block: wood, height, yard,
 * boom, square and gaff sail cells, rake, rigging links, staysail cloth counts and furl states.
 * Filler blocks above the anchor have no data of their own; their width is computed from the
 * anchor's total height through widthForOffset. Every mutator ends with m_6596_ followed by
 * syncToClient, and the client copy is rebuilt by reading the full tag back through m_142466_. On
 * the server, serverTick rebuilds sail surfaces at a configured interval and hands them to the
 * Valkyrien Skies link, keeping the returned ship handle for the next call.
 */
package dalbevik.tfcitembarrelsandmore.common.blockentities.mast;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.BoomGrowth;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.MastAnchorBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.MastFillerBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.RigLinking;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.SailSurface;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.SailSurfaces;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.YardGrowth;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.SailShipLink;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;

/**
 * Block entity of the mast anchor. Holds the data for the whole mast column:
 * its height, yard, boom, sails, rake and rigging.
 */
public class MastBlockEntity extends BlockEntity implements MastCell, MastRakeable, YardHost, BoomHost, SquareSailHost, BoomSailHost, StaySailHost, StowHost, RigLinkable
{

    // The topmost cells are 4px wide; every 3 blocks further down adds 1px, up to 5 widenings.
    public static final int WIDEN_EVERY = 3;
    /**
     * Worked example with these values: a 10-block mast gives the anchor (offset 0) 9 blocks above
     * it, 9 / 3 = 3 widenings, so 4 + 3 = 7px, while the topmost cell stays 4px; from 15 blocks up
     * the anchor is capped at 4 + 5 = 9px.
     */
    public static final int BASE_WIDTH_PX = 4;
    public static final int WIDTH_STEP_PX = 1;
    public static final int MAX_WIDENINGS = 5;

    // Type of wood this is made of.
    private TIBAMBlocks.Wood wood   = TIBAMBlocks.Wood.OAK;

    // Full height of the mast, counting the anchor and the filler blocks above it.
    private int totalHeight    = 1;

    // Yard data
    private boolean          hasYard       = false;
    /**
     * These keep their last values after clearYard; only hasYard, the arm length and the yaw steps
     * are reset, so hasYard is the flag to test.
     */
    private Direction.Axis   yardAxis      = Direction.Axis.X;
    private Direction        yardFaceBias  = Direction.NORTH;
    private int              yardArmLength = 0;
    private TIBAMBlocks.Wood yardWood      = TIBAMBlocks.Wood.OAK;

    // The y-axis rotation on the yard.
    private int yardYawSteps = 0;

    // Square sail cells for yard
    private final Set<Long> squareSailCells = new LinkedHashSet<>();

    // Boom data
    private boolean          hasBoom     = false;
    private Direction        boomFace    = Direction.NORTH;
    private int              boomLength  = 0;
    private TIBAMBlocks.Wood boomWood    = TIBAMBlocks.Wood.OAK;
    private int              boomYawSteps   = 0;
    private int              boomPitchSteps = 0;

    // Gaff sail cells for boom
    private final Set<Long> boomSailCells = new LinkedHashSet<>();

    /** Horizontal facing the rake tilts toward. */
    private Direction rakeFace  = Direction.NORTH;
    /** 0 = upright; positive = number of rake steps toward {@link #rakeFace}. */
    private int       rakeSteps = 0;

    // Rigging Connection Points
    private UUID rigUUID = UUID.randomUUID();
    /**
     * Only MASTHEAD may hold several links; every other slot holds at most one (see addLink and
     * allowsMultipleLinks).
     */
    private final Map<RigSlot, Set<RigLink>> rigLinks = new EnumMap<>(RigSlot.class);

    // Staysail cloth placed per stay
    private final Map<RigLink, Integer> staySailCloth = new LinkedHashMap<>();

    // Furl/unfurl state per rig node
    private final Map<String, StowHost.StowState> stowStates = new LinkedHashMap<>();

    // Server-side only, not saved
    private Object sailShip = null;
    /**
     * Counts server ticks since the last sail snapshot; reset to 0 on each snapshot and whenever
     * the sails are detached.
     */
    private int sailTimer = 0;

    public MastBlockEntity(BlockPos pos, BlockState state) {
        super(TIBAMBlockEntities.MAST_ANCHOR.get(), pos, state);
    }

    /** Configure a freshly placed mast. */
    public void initWood(TIBAMBlocks.Wood wood)
    {
        // Height goes back to 1 so a fresh mast is just the anchor, with no filler blocks counted.
        this.wood        = wood;
        this.totalHeight = 1;
        this.m_6596_();
        syncToClient();
    }

    @Override public TIBAMBlocks.Wood getWood()      { return wood; }
    public int getTotalHeight() { return totalHeight; }

    @Override
    public int getWidthPx()
    {
        // The anchor is offset 0, the lowest and therefore widest cell of the column.
        return widthForOffset(0, totalHeight);
    }

    @Override
    public Direction getRakeFace()
    {
        return rakeFace;
    }

    @Override
    public int getRakeSteps()
    {
        return rakeSteps;
    }

    @Override
    public int getOffsetAboveAnchor()
    {
        // The anchor is always the base cell, so its offset is 0; filler cells count upward from
        // here.
        return 0;
    }

    public void setRake(Direction rakeFace, int rakeSteps)
    {
        this.rakeFace  = rakeFace;
        this.rakeSteps = rakeSteps;
        m_6596_();
        syncToClient();
    }

    @Override
    public AABB getRenderBoundingBox()
    {
        // The yard, boom and sails reach far past the anchor block, so an infinite box keeps the
        // renderer from culling them when the anchor itself is off screen.
        return INFINITE_EXTENT_AABB;
    }

    // Ask for width of the mast cell at offset above the anchor. Data is on the anchor.
    public static int widthForOffset(int offset, int totalHeight)
    {
        // Offsets are measured from the anchor (0) up to totalHeight - 1, the topmost cell.
        int topmostOffset = totalHeight - 1;
        int blocksAbove   = topmostOffset - offset;
        // Integer division gives one widening per full 3 blocks above; e.g. 19 blocks above gives
        // 6, capped to MAX_WIDENINGS = 5.
        int widenSteps = Math.min(blocksAbove / WIDEN_EVERY, MAX_WIDENINGS);
        return BASE_WIDTH_PX + widenSteps * WIDTH_STEP_PX;
    }

    // Ask if the mast can grow by one more block within the configured maximum height.
    public boolean canGrow()
    {
        // Example: with a configured maximum of 16, a mast of height 15 may grow once more and one
        // of height 16 may not; grow itself applies no limit.
        return totalHeight + 1 <= TIBAMConfig.COMMON.mastMaxHeight.get();
    }

    // Ask if there is a yard on the mast.
    @Override public boolean hasYard()           { return hasYard; }
    @Override public Direction.Axis getYardAxis() { return yardAxis; }
    @Override public Direction getYardFaceBias() { return yardFaceBias; }
    @Override public int getYardArmLength()      { return yardArmLength; }
    @Override public int getYawSteps()           { return yardYawSteps; }
    @Override
    public void setYawSteps(int yawSteps)
    {
        this.yardYawSteps = yawSteps;
        m_6596_();
        syncToClient();
    }
    @Override public TIBAMBlocks.Wood getYardWood() { return yardWood; }

    @Override
    public void initYard(Direction.Axis axis, Direction faceBias, int armLength, TIBAMBlocks.Wood wood)
    {
        this.hasYard       = true;
        this.yardAxis      = axis;
        this.yardFaceBias  = faceBias;
        this.yardArmLength = armLength;
        this.yardWood      = wood;
        m_6596_();
        syncToClient();
    }

    @Override
    public void setYardArmLength(int armLength)
    {
        this.yardArmLength = armLength;
        m_6596_();
        syncToClient();
    }

    @Override
    public void clearYard()
    {
        // Axis, face bias and yard wood are left as they were; the yard's rig slots and square
        // sail cells are cleared with it so no links or cloth stay behind without a yard.
        this.hasYard       = false;
        this.yardArmLength = 0;
        this.yardYawSteps  = 0;
        RigLinking.clearLinks(this, RigSlot.YARD_LEFT);
        RigLinking.clearLinks(this, RigSlot.YARD_RIGHT);
        clearSquareSail();
        m_6596_();
        syncToClient();
    }

    @Override public Set<Long> getSquareSailCells() { return squareSailCells; }

    @Override
    public void addSquareSailCell(long packedCell)
    {
        // The set is insertion-ordered and ignores duplicates, so adding an existing packed cell
        // changes nothing, though it still triggers a sync.
        squareSailCells.add(packedCell);
        m_6596_();
        syncToClient();
    }

    @Override
    public void clearSquareSail()
    {
        squareSailCells.clear();
        m_6596_();
        syncToClient();
    }

    // Ask if there is a boom on the mast.
    @Override public boolean hasBoom()           { return hasBoom; }
    @Override public Direction getBoomFace()     { return boomFace; }
    @Override public int getBoomLength()        { return boomLength; }
    @Override public int getBoomYawSteps()         { return boomYawSteps; }
    @Override
    public void setBoomYawSteps(int yawSteps)
    {
        this.boomYawSteps = yawSteps;
        m_6596_();
        syncToClient();
    }
    @Override public int getBoomPitchSteps()       { return boomPitchSteps; }
    @Override
    public void setBoomPitchSteps(int pitchSteps)
    {
        this.boomPitchSteps = pitchSteps;
        m_6596_();
        syncToClient();
    }
    @Override public TIBAMBlocks.Wood getBoomWood() { return boomWood; }

    @Override
    public void initBoom(Direction face, int length, TIBAMBlocks.Wood wood)
    {
        this.hasBoom    = true;
        this.boomFace   = face;
        this.boomLength = length;
        this.boomWood   = wood;
        m_6596_();
        syncToClient();
    }

    @Override
    public void setBoomLength(int boomLength)
    {
        this.boomLength = boomLength;
        m_6596_();
        syncToClient();
    }

    @Override
    public void clearBoom()
    {
        // Same teardown pattern as clearYard: length and both rotations reset, the two boom-end
        // rig slots and the gaff cells cleared, face and wood kept.
        this.hasBoom    = false;
        this.boomLength = 0;
        this.boomYawSteps   = 0;
        this.boomPitchSteps = 0;
        RigLinking.clearLinks(this, RigSlot.BOOM_END);
        RigLinking.clearLinks(this, RigSlot.BOOM_END_PORT);
        clearBoomSail();
        m_6596_();
        syncToClient();
    }

    // Boom sail cells (gaff)
    @Override public Set<Long> getBoomSailCells()  { return boomSailCells; }

    @Override
    public void addBoomSailCell(long packedCell)
    {
        boomSailCells.add(packedCell);
        m_6596_();
        syncToClient();
    }

    @Override
    public void clearBoomSail()
    {
        boomSailCells.clear();
        m_6596_();
        syncToClient();
    }

    // Rigging
    @Override public UUID getRigUUID()             { return rigUUID; }

    @Override
    public Set<RigLink> getLinks(RigSlot slot)
    {
        // Returns the stored set itself for a slot that has links, or an immutable empty set for
        // one that has none.
        return rigLinks.getOrDefault(slot, Set.of());
    }

    @Override
    public void addLink(RigSlot slot, RigLink link)
    {
        // For single-link slots the new link replaces whatever was there rather than being added
        // beside it.
        if (!allowsMultipleLinks(slot)) {
            rigLinks.put(slot, new LinkedHashSet<>(Set.of(link)));
        } else {
            // MASTHEAD links accumulate; duplicates collapse in the set.
            rigLinks.computeIfAbsent(slot, s -> new LinkedHashSet<>()).add(link);
        }
        m_6596_();
        syncToClient();
    }

    @Override
    public void removeLink(RigSlot slot, RigLink link)
    {
        Set<RigLink> set = this.rigLinks.get(slot);
        // A slot whose last link is removed is dropped from the map, so getLinks falls back to the
        // empty set instead of holding an empty entry.
        if (set != null && set.remove(link) && set.isEmpty())
            this.rigLinks.remove(slot);

        m_6596_();
        syncToClient();
    }

    @Override
    public boolean allowsMultipleLinks(RigSlot slot) {
        return slot == RigSlot.MASTHEAD;
    }

    // Staysail cloth progress: stay rig node -> cloth placed
    @Override public Map<RigLink, Integer> getStaySailCloth() { return staySailCloth; }

    @Override
    public void addStaySailCloth(RigLink ownStay)
    {
        // Counts cloth per stay: the first call stores 1, each later call adds 1.
        staySailCloth.merge(ownStay, 1, Integer::sum);
        m_6596_();
        syncToClient();
    }

    @Override
    public void clearStaySail(RigLink ownStay)
    {
        // When the stay had no cloth entry, nothing changes and no update is sent.
        if (staySailCloth.remove(ownStay) == null) return;
        m_6596_();
        syncToClient();
    }

    // Furl/unfurl state per rig node
    @Override public Map<String, StowHost.StowState> getStowStates() { return stowStates; }

    @Override
    public void setStowState(String pairKey, StowHost.StowState state)
    {
        stowStates.put(pairKey, state);
        m_6596_();
        syncToClient();
    }

    /** True iff this mast is currently the topmost cell of its own column. */
    public boolean isMastTop()
    {
        // A height of 1 means no filler blocks exist above, so the anchor is itself the top.
        return totalHeight == 1;
    }

    /**
     * Grow the column upward by one block.
     *
     * @return the new height-above-anchor index of the freshly placed block.
     */
    public int grow()
    {
        // No height check here; canGrow is the test against the configured maximum.
        this.totalHeight++;
        m_6596_();
        syncToClient();
        // The new block's offset above the anchor, e.g. growing from 3 to 4 returns 3.
        return totalHeight - 1;
    }

    /**
     * Shrink the column to the given total height and, on the server, trim any
     * yards and booms that no longer fit below the new top.
     */
    public void shrinkTo(int newTotalHeight)
    {
        // Heights below 1 are clamped, so shrinking can never remove the anchor's own cell.
        if (newTotalHeight < 1)
        {
            newTotalHeight = 1;
        }
        // This only shrinks: a target equal to or above the current height returns without any
        // change or sync.
        if (newTotalHeight >= totalHeight)
        {
            return;
        }
        this.totalHeight = newTotalHeight;
        // Trimming only runs on the server, after totalHeight has been lowered, so yards and booms
        // are checked against the new top; example: height 8 shrunk to 5.
        if (this.f_58857_ != null && !this.f_58857_.f_46443_)
        {
            YardGrowth.trimOversizedYards(this.f_58857_, this.f_58858_, newTotalHeight);
            BoomGrowth.trimOversizedBooms(this.f_58857_, this.f_58858_, newTotalHeight);
        }
        m_6596_();
        syncToClient();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, MastBlockEntity be)
    {
        // Sails only work with Valkyrien Skies loaded.
        if (!VSCompat.isLoaded()) {
            // Without Valkyrien Skies nothing is collected or synced, and the timer does not
            // advance.
            return;
        }

        // Sails disabled in the config: release the sail ship and skip scanning.
        if (!TIBAMConfig.COMMON.sailsEnabled.get()) {
            // Called every tick while sails are disabled; it also resets the timer, so re-enabling
            // starts a full interval before the first snapshot.
            be.detachSails();
            return;
        }

        // Pre-increment means a snapshot happens on every Nth tick; with an interval of 20 the
        // 20th call passes, and an interval of 1 or less passes every tick.
        if (++be.sailTimer < TIBAMConfig.COMMON.sailSnapshotIntervalTicks.get()) {
            return;
        }
        be.sailTimer = 0;

        // Surfaces are gathered fresh each snapshot from the current world and this anchor's data.
        List<SailSurface> surfaces = SailSurfaces.collect(level, be);

        // No sails and no sail ship -> nothing to do. With a sail ship still present we
        // sync anyway so it gets updated with the empty surface list.
        if (surfaces.isEmpty() && be.sailShip == null) return;

        // The handle returned by sync is stored and passed back on the next snapshot, so the same
        // ship is updated instead of a new one each time.
        be.sailShip = SailShipLink.sync(level, pos, surfaces, be.sailShip);
    }
    private void detachSails()
    {
        // The external detach only runs on the server with a ship present and Valkyrien Skies
        // loaded; the local handle and timer are cleared in every case.
        if (sailShip != null && f_58857_ != null && !f_58857_.f_46443_ && VSCompat.isLoaded())
        {
            SailShipLink.detach(f_58858_, sailShip);
        }
        sailShip  = null;
        sailTimer = 0;
    }

    // Release the sail ship when the chunk unloads.
    @Override
    public void onChunkUnloaded()
    {
        // Releasing the ship first means a reloaded chunk starts with no handle and the next
        // snapshot links a ship again.
        detachSails();
        super.onChunkUnloaded();
    }

    // When the anchor is removed, tear down the yard, boom, masthead links and filler blocks above.
    @Override
    public void m_7651_() {
        // Sails are released on both sides before anything else; on the client this only clears
        // the local fields.
        detachSails();

        // On the client nothing else is torn down; world changes happen only on the server.
        if (f_58857_ == null || f_58857_.f_46443_) {
            super.m_7651_();
            return;
        }

        // The shifts turn block x and z into chunk coordinates; teardown only happens when that
        // chunk is loaded and the block at this position is no longer a mast anchor, so removal of
        // this block entity while the anchor is still in place leaves the yard, boom, links and
        // fillers alone.
        if (f_58857_.m_7232_(f_58858_.m_123341_() >> 4, f_58858_.m_123343_() >> 4)
                && !(f_58857_.m_8055_(f_58858_).m_60734_() instanceof MastAnchorBlock))
        {
            // Yard and boom are broken before the filler blocks are removed, while totalHeight and
            // the rest of this entity's data are still intact.
            YardGrowth.breakYardIfAny(f_58857_, f_58858_, this);
            BoomGrowth.breakBoomIfAny(f_58857_, f_58858_, this);

            // Clear masthead links directly while this block entity still holds them.
            RigLinking.clearLinks(this, RigSlot.MASTHEAD);

            // Offsets 1 to totalHeight - 1 are the filler cells above the anchor; e.g. height 4
            // checks three blocks.
            for (int offset = 1; offset < totalHeight; offset++) {
                BlockPos above = f_58858_.m_6630_(offset);
                // Only mast filler blocks are removed; anything else found at that height is left
                // in place.
                if (f_58857_.m_8055_(above).m_60734_() instanceof MastFillerBlock)
                {
                    f_58857_.m_7471_(above, false);
                }
            }
        }
        super.m_7651_();
    }

    @Override
    protected void m_183515_(CompoundTag tag)
    {
        super.m_183515_(tag);
        tag.m_128359_("wood", wood.name());
        tag.m_128405_("totalHeight", totalHeight);

        tag.m_128379_("hasYard", hasYard);
        tag.m_128359_("yardAxis", yardAxis.m_122477_());
        tag.m_128359_("yardFaceBias", yardFaceBias.m_122433_());
        tag.m_128405_("yardArmLength", yardArmLength);
        tag.m_128359_("yardWood", yardWood.name());
        tag.m_128405_("yardYawSteps", yardYawSteps);
        // Sets are written as long arrays in their iteration order, which for these linked sets is
        // the order the cells were added.
        long[] squareSailCellsArr = new long[squareSailCells.size()];
        int cellIndex = 0;
        for (long cell : squareSailCells) {
            squareSailCellsArr[cellIndex++] = cell;
        }
        tag.m_128388_("squareSailCells", squareSailCellsArr);

        tag.m_128379_("hasBoom", hasBoom);
        tag.m_128359_("boomFace", boomFace.m_122433_());
        tag.m_128405_("boomLength", boomLength);
        tag.m_128359_("boomWood", boomWood.name());
        tag.m_128405_("boomYawSteps", boomYawSteps);
        tag.m_128405_("boomPitchSteps", boomPitchSteps);
        long[] boomSailCellsArr = new long[boomSailCells.size()];
        int boomCellIndex = 0;
        for (long cell : boomSailCells) {
            boomSailCellsArr[boomCellIndex++] = cell;
        }
        tag.m_128388_("boomSailCells", boomSailCellsArr);

        tag.m_128359_("rakeFace", rakeFace.m_122433_());
        tag.m_128405_("rakeSteps", rakeSteps);

        // Rig links, staysail progress and stow states are written by the helpers on their host
        // interfaces, so their tag layout is kept there.
        RigLinkable.saveRigData(tag, rigUUID, rigLinks);

        StaySailHost.saveStaySailProgress(tag, staySailCloth);

        StowHost.saveStowStates(tag, stowStates);
    }

    @Override
    public void m_142466_(CompoundTag tag)
    {
        super.m_142466_(tag);
        try
        {
            // A wood name that matches no constant throws here and falls back to OAK rather than
            // failing the load.
            this.wood = TIBAMBlocks.Wood.valueOf(tag.m_128461_("wood"));
        }
        catch (IllegalArgumentException e)
        {
            this.wood = TIBAMBlocks.Wood.OAK;
        }

        // Clamped to at least 1 so width and growth math always see a column containing the
        // anchor.
        this.totalHeight = tag.m_128451_("totalHeight");
        if (totalHeight < 1) totalHeight = 1;

        this.hasYard         = tag.m_128471_("hasYard");
        // Direction and axis names that match no constant come back as null and fall back to fixed
        // defaults.
        Direction.Axis loadedAxis = Direction.Axis.m_122473_(tag.m_128461_("yardAxis"));
        this.yardAxis        = loadedAxis != null ? loadedAxis : Direction.Axis.X;
        Direction loadedBias = Direction.m_122402_(tag.m_128461_("yardFaceBias"));
        this.yardFaceBias    = loadedBias != null ? loadedBias : Direction.NORTH;
        this.yardArmLength   = tag.m_128451_("yardArmLength");
        try
        {
            this.yardWood = TIBAMBlocks.Wood.valueOf(tag.m_128461_("yardWood"));
        }
        catch (IllegalArgumentException e)
        {
            this.yardWood = TIBAMBlocks.Wood.OAK;
        }
        this.yardYawSteps = tag.m_128451_("yardYawSteps");
        // Collections are cleared before refilling because client updates reuse this same
        // instance; without this, cells removed on the server would linger.
        squareSailCells.clear();
        for (long cell : tag.m_128467_("squareSailCells")) {
            squareSailCells.add(cell);
        }

        this.hasBoom    = tag.m_128471_("hasBoom");
        Direction loadedFace = Direction.m_122402_(tag.m_128461_("boomFace"));
        this.boomFace    = loadedFace != null ? loadedFace : Direction.NORTH;
        this.boomLength = tag.m_128451_("boomLength");
        try
        {
            this.boomWood = TIBAMBlocks.Wood.valueOf(tag.m_128461_("boomWood"));
        }
        catch (IllegalArgumentException e)
        {
            this.boomWood = TIBAMBlocks.Wood.OAK;
        }
        this.boomYawSteps   = tag.m_128451_("boomYawSteps");
        this.boomPitchSteps = tag.m_128451_("boomPitchSteps");
        boomSailCells.clear();
        for (long cell : tag.m_128467_("boomSailCells")) {
            boomSailCells.add(cell);
        }

        Direction loadedRakeFace = Direction.m_122402_(tag.m_128461_("rakeFace"));
        this.rakeFace  = loadedRakeFace != null ? loadedRakeFace : Direction.NORTH;
        this.rakeSteps = tag.m_128451_("rakeSteps");

        // Replaces the random UUID generated at construction with the saved one, so rig links
        // referring to this mast survive reloads.
        this.rigUUID = RigLinkable.loadRigUUID(tag);
        // Cleared and refilled in place because rigLinks, staySailCloth and stowStates are final
        // instances.
        this.rigLinks.clear();
        this.rigLinks.putAll(RigLinkable.loadRigLinks(tag));

        staySailCloth.clear();
        staySailCloth.putAll(StaySailHost.loadStaySailProgress(tag));

        stowStates.clear();
        stowStates.putAll(StowHost.loadStowStates(tag));
    }

    @Override
    public void onLoad()
    {
        super.onLoad();
        // Registration is keyed by rigUUID, so it must follow the load that restored it; server
        // and client keep separate registries.
        if (f_58857_ == null) return;
        if (!f_58857_.f_46443_) {
            RigLinkRegistry.register(rigUUID, this);
        } else {
            RigLinkRegistry.registerClient(rigUUID, this);
        }
    }

    /**
     * Sends a block update to clients; does nothing on the client side.
     */
    private void syncToClient()
    {
        if (f_58857_ != null && !f_58857_.f_46443_)
        {
            // Old and new state are the same object; the call only serves to push this block's
            // data out.
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    // Client sync.
    public CompoundTag m_5995_()
    {
        // The update tag is the full saved data, so the client receives everything m_183515_
        // writes.
        return m_187482_();
    }

    public void handleUpdateTag(CompoundTag tag)
    {
        // Client updates run through the same reader as the saved tag, so both paths stay in step.
        m_142466_(tag);
        // Re-registers after each update because the load above may have replaced rigUUID with a
        // different id.
        if (f_58857_ != null && f_58857_.f_46443_) {
            RigLinkRegistry.registerClient(rigUUID, this);
        }
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_()
    {
        // The packet built here reaches the client through onDataPacket below.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt)
    {
        // Packet updates take the same path as initial chunk data, including the client registry
        // update.
        handleUpdateTag(pkt.m_131708_());
    }

}
