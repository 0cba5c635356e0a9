/*
 * A yard cell that stores only its axis and signed offset from the host anchor, and gets
 * everything else (yaw, rake, width, wood, face bias, perpendicular offset) by looking up the
 * YardHost block entity at hostPos on each call, falling back to fixed defaults when no host is
 * found. The placer calls init to set the geometry; it is then saved, loaded and sent to clients
 * through the update tag and data packet. When this cell is removed on the server and its block is
 * gone, it makes the host break the whole yard and clear its yard state.
 */
package dalbevik.tfcitembarrelsandmore.common.blockentities.mast;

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
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.YardFillerBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.YardGrowth;

/**
 * A yard cell beyond the host-side anchor. Each yard cell stores its own axis and signed offset from
 * the host.
 */
public class YardFillerBlockEntity extends BlockEntity implements MastCell {

    /**
     * Used until init or load sets it; load also falls back to X when the saved axis name does not
     * parse.
     */
    private Direction.Axis axis = Direction.Axis.X;

    /**
     * Never zero after load, since a zero offset would make hostPos point at this cell itself.
     */
    private int signedOffset = 1;

    public YardFillerBlockEntity(BlockPos pos, BlockState state) {
        super(TIBAMBlockEntities.YARD_FILLER.get(), pos, state);
    }

    /**
     * Flags the entity as changed so the new geometry is saved, not just held in memory.
     */
    public void init(Direction.Axis axis, int signedOffset) {
        this.axis = axis;
        this.signedOffset = signedOffset;
        m_6596_();
    }

    public Direction.Axis getAxis() {
        return axis;
    }

    /** The unsigned distance from the host. */
    public int getDistanceFromHost() {
        return Math.abs(signedOffset);
    }

    /** The distance from the host, signed along the growth axis. */
    public int getSignedOffset() {
        return signedOffset;
    }

    /**
     * Nothing is cached: each call resolves the host again, so yaw follows the host and reads 0
     * while the host is absent.
     */
    public int getYawSteps() {
        YardHost host = host();
        return host != null ? host.getYawSteps() : 0;
    }

    public Direction getHostRakeFace() {
        // Rake values come only from a host that also implements MastRakeable; any other host
        // gives NORTH and 0.
        return host() instanceof MastRakeable cell ? cell.getRakeFace() : Direction.NORTH;
    }

    public int getHostRakeSteps() {
        return host() instanceof MastRakeable cell ? cell.getRakeSteps() : 0;
    }

    public int getHostOffsetAboveAnchor() {
        return host() instanceof MastRakeable cell ? cell.getOffsetAboveAnchor() : 0;
    }

    /** The host-side anchor cell, stepping back along the axis by the signed offset. */
    public BlockPos hostPos() {
        // Steps back by the negated offset. For example, if the positive direction runs toward
        // larger X, a cell at x=10 with offset -3 moves +3 to a host at x=13.
        Direction posDir = YardGrowth.positiveDirectionFor(axis);
        return f_58858_.m_5484_(posDir, -signedOffset);
    }

    /** The yard anchor this cell belongs to, or null if it isn't there. */
    @Nullable
    private YardHost host() {
        // Null when there is no level or the block entity at hostPos is not a YardHost.
        return f_58857_ != null && f_58857_.m_7702_(hostPos()) instanceof YardHost h ? h : null;
    }

    /** Width from this cell's distance and the host's arm length. */
    @Override
    public int getWidthPx() {
        YardHost host = host();
        // Without a host, the arm length falls back to this cell's own distance, so the cell is
        // treated as the arm's tip. With distance 2 and arm length 4, the call is
        // widthForOffset(2, 5).
        int armLength = host != null ? host.getYardArmLength() : getDistanceFromHost();
        return MastBlockEntity.widthForOffset(getDistanceFromHost(), armLength + 1);
    }

    @Override
    public TIBAMBlocks.Wood getWood() {
        YardHost host = host();
        return host != null ? host.getYardWood() : TIBAMBlocks.Wood.OAK;
    }

    /** Every yard arm shares the host's face bias. */
    public Direction getFaceBias() {
        YardHost host = host();
        return host != null ? host.getYardFaceBias() : Direction.NORTH;
    }

    /** The perpendicular offset is taken from the host, so every yard cell offsets the same way. */
    public double getPerpendicularOffsetBlocks() {
        YardHost host = host();
        // The host must also be a MastCell to supply a width; otherwise there is no offset at all.
        return host instanceof MastCell cell ? YardGrowth.faceOffsetBlocks(host, cell.getWidthPx()) : 0.0;
    }

    @Override
    public AABB getRenderBoundingBox() {
        // An unbounded box keeps this cell from being culled by its own block bounds.
        return INFINITE_EXTENT_AABB;
    }

    @Override
    public void m_7651_() {
        // Acts only on the server, only while this cell's chunk is loaded (block coordinates
        // shifted right by 4 give chunk coordinates), and only when the block here is no longer a
        // YardFillerBlock.
        if (f_58857_ != null && !f_58857_.f_46443_ && f_58857_.m_7232_(f_58858_.m_123341_() >> 4, f_58858_.m_123343_() >> 4)
                && !(f_58857_.m_8055_(f_58858_).m_60734_() instanceof YardFillerBlock)) {
            BlockPos hostPos = hostPos();
            // The host's chunk must also be loaded and the host must still have a yard. The filler
            // blocks are broken first and the host state is cleared after, since clearYard leaves
            // block removal to its caller.
            if (f_58857_.m_7232_(hostPos.m_123341_() >> 4, hostPos.m_123343_() >> 4)
                    && f_58857_.m_7702_(hostPos) instanceof YardHost host && host.hasYard()) {
                YardGrowth.breakYardIfAny(f_58857_, hostPos, host);
                host.clearYard();
            }
        }
        super.m_7651_();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // The axis is stored by name and the offset as an int; load reverses both with fallbacks.
        tag.m_128359_("axis", axis.m_122477_());
        tag.m_128405_("offset", signedOffset);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        Direction.Axis loadedAxis = Direction.Axis.m_122473_(tag.m_128461_("axis"));
        axis = loadedAxis != null ? loadedAxis : Direction.Axis.X;
        signedOffset = tag.m_128451_("offset");
        // A missing tag reads as 0, which would put hostPos on this cell, so it is forced to 1.
        if (signedOffset == 0) signedOffset = 1;
    }

    @Override
    public CompoundTag m_5995_() {
        // The client gets the full saved data, so axis and offset arrive with the chunk.
        return this.m_187482_();
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        // The client applies updates through the same load path, including its fallbacks.
        this.m_142466_(tag);
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        // The packet's tag goes through the same handling as a chunk-load update.
        this.handleUpdateTag(pkt.m_131708_());
    }
}
