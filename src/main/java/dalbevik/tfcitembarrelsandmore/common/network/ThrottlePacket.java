/*
 * Sends a throttle setting from the client to the server for a single piston engine or boiler tank
 * at a position. The value is written as one byte, read back unsigned, and clamped to 0..100 on
 * the server's main thread before being applied. A request changes nothing if it has no sending
 * player, fails the reach check, or targets a block entity that is neither type.
 */
package dalbevik.tfcitembarrelsandmore.common.network;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

import dalbevik.tfcitembarrelsandmore.common.blockentities.BoilerTankBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.SinglePistonEngineBlockEntity;

public class ThrottlePacket {
    public static final int MIN_THROTTLE = 0;
    public static final int MAX_THROTTLE = 100;

    private final BlockPos pos;
    private final int      throttle;

    public ThrottlePacket(BlockPos pos, int throttle) {
        this.pos  = pos;
        this.throttle = throttle;
    }

    public static void encode(ThrottlePacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.writeByte(msg.throttle);
    }

    public static ThrottlePacket decode(FriendlyByteBuf buf) {
        BlockPos pos  = buf.m_130135_();
        // Masking with 0xFF reads the byte as unsigned, so values above 127 do not turn negative.
        // For example, 200 is sent as -56, read back as 200, and then clamped to 100 in handle.
        int      throttle = buf.readByte() & 0xFF;
        return new ThrottlePacket(pos, throttle);
    }

    public static void handle(ThrottlePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The throttle is clamped before the sender checks, so only values in 0..100 ever
            // reach the block entities.
            int safe = Math.max(MIN_THROTTLE, Math.min(MAX_THROTTLE, msg.throttle));
            NetworkEvent.Context context = ctx.get();
            if (context.getSender() == null) return;
            if (!isWithinReach(context.getSender(), msg.pos)) return;
            ServerLevel level = context.getSender().m_284548_();
            BlockEntity be = level.m_7702_(msg.pos);

            if(be instanceof SinglePistonEngineBlockEntity engine) {
                engine.setThrottle(safe);
            } else if(be instanceof BoilerTankBlockEntity tank) {
                tank.setThrottle(safe);
            }
        });
        // This runs immediately, outside the queued work, whatever the checks decide.
        ctx.get().setPacketHandled(true);
    }

    private static boolean isWithinReach(ServerPlayer player, BlockPos pos) {
        // This is the same test as the other server-bound packets: the level check, plus the value
        // from m_20275_ at the block's centre being at most 64.0.
        return player.m_284548_().m_46749_(pos)
                && player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) <= 64.0D;
    }
}
