/*
 * Sends a bleeder tier chosen on the client to the server, which applies it to a single piston
 * engine or a boiler tank at the given position. The tier travels as one byte after the position
 * and is clamped to 0..4 on the server before use. handle queues the work onto the main thread. It
 * ignores packets with no sending player or that fail the reach test, and it leaves other block
 * entity types untouched.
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

public class BleederTierPacket {

    public static final int MIN_TIER = 0;
    public static final int MAX_TIER = 4;

    private final BlockPos pos;
    private final int      tier;

    public BleederTierPacket(BlockPos pos, int tier) {
        this.pos  = pos;
        this.tier = tier;
    }

    public static void encode(BleederTierPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.writeByte(msg.tier);
    }

    public static BleederTierPacket decode(FriendlyByteBuf buf) {
        BlockPos pos  = buf.m_130135_();
        // readByte is signed, so values in 0..4 arrive unchanged. Anything outside that range is
        // clamped in handle, so 9 becomes 4.
        int      tier = buf.readByte();
        return new BleederTierPacket(pos, tier);
    }

    public static void handle(BleederTierPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The tier is clamped before the sender checks, but it is only used once they pass.
            int safeTier = Math.max(MIN_TIER, Math.min(MAX_TIER, msg.tier));

            NetworkEvent.Context context = ctx.get();
            if (context.getSender() == null) return;
            if (!isWithinReach(context.getSender(), msg.pos)) return;

            ServerLevel level = context.getSender().m_284548_();
            BlockEntity be = level.m_7702_(msg.pos);

            // Handle both engines and boiler tanks
            if (be instanceof SinglePistonEngineBlockEntity engine) {
                engine.setBleederTier(safeTier);
            } else if (be instanceof BoilerTankBlockEntity tank) {
                tank.setBleederTier(safeTier);
            }
        });
        // This is marked handled right away on the receiving thread, before the queued lambda has
        // run.
        ctx.get().setPacketHandled(true);
    }

    private static boolean isWithinReach(ServerPlayer player, BlockPos pos) {
        // Both the level check and the centre-based value from m_20275_, which must be at most
        // 64.0, have to pass.
        return player.m_284548_().m_46749_(pos)
                && player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) <= 64.0D;
    }
}
