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
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.BoomFillerBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.BoomGrowth;

/**
 * One cell of the boom, {@code distance} blocks forward of the host (1 = nearest cell). Its render
 * size and wood are driven by its live host (via {@link MastCell}); the BE doesn't store the boom
 * length itself. Uses an unbounded render AABB so the boom is never culled.
 */
public class BoomFillerBlockEntity extends BlockEntity implements MastCell {

    private Direction face = Direction.NORTH; // outward
    private int distanceFromHost = 1;

    public BoomFillerBlockEntity(BlockPos pos, BlockState state) {
        super(TIBAMBlockEntities.BOOM_FILLER.get(), pos, state);
    }

    /** Configures this piece. */
    public void init(Direction face, int distanceFromHost) {
        this.face = face;
        this.distanceFromHost = distanceFromHost;
        setChanged();
    }

    public Direction getFace() {
        return face;
    }

    public int getDistanceFromHost() {
        return distanceFromHost;
    }

    /** Boom-yaw angle steps reported by the host, or 0 without a host. */
    public int getYawSteps() {
        final BoomHost host = host();
        return host != null ? host.getBoomYawSteps() : 0;
    }

    /** Boom-pitch angle steps reported by the host, or 0 without a host. */
    public int getPitchSteps() {
        final BoomHost host = host();
        return host != null ? host.getBoomPitchSteps() : 0;
    }

    /** The host this boom is anchored to, {@code distance} blocks back along {@link #face}. */
    public BlockPos hostPos() {
        // Walking back along the opposite of face undoes the forward offset; a cell 3 blocks north
        // of its host has face NORTH and distance 3, so the host is 3 blocks south.
        return worldPosition.relative(face.getOpposite(), distanceFromHost);
    }

    @Nullable
    private BoomHost host() {
        // Resolves to null when the level is unset or the block entity at hostPos is not a
        // BoomHost, so every caller must supply its own fallback.
        return level != null && level.getBlockEntity(hostPos()) instanceof BoomHost h ? h : null;
    }

    // ---- MastCell (size driven by the host's live growth) ----

    @Override
    public int getWidthPx() {
        final BoomHost host = host();
        // Without a live host, the cell treats itself as the boom's far end, so the width still
        // tapers sensibly rather than failing.
        final int boomLength = host != null ? host.getBoomLength() : distanceFromHost;
        // The span passed in is the boom length plus one to count the host cell; a boom of length
        // 4 gives a span of 5, with this cell at offset 1 to 4.
        return MastBlockEntity.widthForOffset(distanceFromHost, boomLength + 1);
    }

    @Override
    public TIBAMBlocks.Wood getWood() {
        final BoomHost host = host();
        return host != null ? host.getBoomWood() : TIBAMBlocks.Wood.OAK;
    }

    @Override
    public AABB getRenderBoundingBox() {
        // Never frustum-culled.
        return INFINITE_EXTENT_AABB;
    }

    /**
     * When this cell's block is actually gone (not just its chunk unloading) and the host is loaded
     * and still has a boom, breaks the whole boom and clears the host's record.
     */
    @Override
    public void setRemoved() {
        // setRemoved also runs on chunk unload, so the boom is only broken when the chunk is still
        // loaded and the block here is no longer a BoomFillerBlock.
        if (level != null && !level.isClientSide
                && level.hasChunk(worldPosition.getX() >> 4, worldPosition.getZ() >> 4)
                && !(level.getBlockState(worldPosition).getBlock() instanceof BoomFillerBlock)) {
            final BlockPos host = hostPos();
            // The host chunk is checked first so that getBlockEntity does not load or generate a
            // chunk during removal.
            if (level.hasChunk(host.getX() >> 4, host.getZ() >> 4)
                    && level.getBlockEntity(host) instanceof BoomHost h
                    && h.hasBoom()) {
                // The boom is broken before clearBoom, because breakBoomIfAny reads the host's
                // record to find the cells.
                BoomGrowth.breakBoomIfAny(level, host, h);
                h.clearBoom();
            }
        }
        super.setRemoved();
    }

    // ---- Save / load ----

    @Override
    protected void saveAdditional(CompoundTag tag) {
        super.saveAdditional(tag);
        tag.putString("face", face.getName());
        tag.putInt("distance", distanceFromHost);
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        final Direction loadedFace = Direction.byName(tag.getString("face"));
        face = loadedFace != null ? loadedFace : Direction.NORTH;
        // getInt returns 0 for a missing key, so the check below is what catches an absent tag.
        distanceFromHost = tag.getInt("distance");
        if (distanceFromHost <= 0) distanceFromHost = 1; // self-heal a missing tag
    }

    // ---- Network sync ----

    @Override
    public CompoundTag getUpdateTag() {
        return saveWithFullMetadata();
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        // The client receives the same full tag as the save, so one load path serves both disk and
        // network.
        load(tag);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        handleUpdateTag(pkt.getTag());
    }
}
