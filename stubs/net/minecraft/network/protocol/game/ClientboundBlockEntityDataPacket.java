package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: a block entity's position and update tag, taken when the packet is made.
public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(BlockPos pos, CompoundTag tag) {
        // The position is ignored here; Minecraft's packet keeps it.
        this.tag = tag;
    }

    // Built from the block entity's getUpdateTag (m_5995_).
    public static ClientboundBlockEntityDataPacket create(BlockEntity be) {
        return new ClientboundBlockEntityDataPacket(be.m_58899_(), be.m_5995_());
    }
    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity be) { return create(be); }

    public CompoundTag getTag() { return tag; }
    public CompoundTag m_131708_() { return getTag(); }
}
