/*
 * Carries a bleeder rate for a block position from the client to the server, where it is applied
 * to an air compressor block entity. encode writes the position and then one byte, and decode
 * reads them back in that order. handle runs the change on the server's main thread and clamps the
 * rate to 0..10. It drops the request unless there is a sending player who passes the reach check.
 */
package dalbevik.tfcitembarrelsandmore.common.network;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

import dalbevik.tfcitembarrelsandmore.common.blockentities.AirCompressorBlockEntity;

public class BleederRatePacket {
    /**
     * These are inclusive bounds used by handle. A decoded 15 becomes 10, and -3 becomes 0.
     */
    public static final int MIN_RATE = 0;
    public static final int MAX_RATE = 10;

    private final BlockPos pos;
    private final int rate;

    public BleederRatePacket(BlockPos pos, int rate) {
        this.pos = pos;
        this.rate = rate;
    }

    public static void encode(BleederRatePacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.pos);
        // Only the low eight bits are sent, and decode reads them back signed, so values in the
        // 0..10 range come back unchanged.
        buf.writeByte(packet.rate);
    }

    public static BleederRatePacket decode(FriendlyByteBuf buf) {
        BlockPos pos  = buf.m_130135_();
        int rate = buf.readByte();
        return new BleederRatePacket(pos, rate);
    }

    public static void handle(BleederRatePacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            int safeRate = Math.max(MIN_RATE, Math.min(MAX_RATE, packet.rate));
            NetworkEvent.Context context = ctx.get();
            if (context.getSender() == null) return;
            if (!isWithinReach(context.getSender(), packet.pos)) return;
            ServerLevel level = context.getSender().m_284548_();
            BlockEntity be = level.m_7702_(packet.pos);
            if (be instanceof AirCompressorBlockEntity compressor) {
                compressor.setBleederRate(safeRate);
            }
        });
        // This is called outside the queued lambda, so it runs at once on the receiving thread,
        // before the queued work and whatever its checks decide.
        ctx.get().setPacketHandled(true);
    }

    private static boolean isWithinReach(ServerPlayer player, BlockPos pos) {
        // The check needs the level check on the position to pass, and the value from m_20275_ to
        // be at most 64.0. The +0.5 offsets make that value use the block's centre rather than its
        // corner.
        return player.m_284548_().m_46749_(pos)
                && player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) <= 64.0D;
    }
}
