/*
 * Carries an engine speed from the server to clients for the block entity at a position, with the
 * speed written as a float after the position. On the client's main thread, handle looks up the
 * block entity by position. It hands the speed to a triple expansion engine if there is one, or
 * failing that to a large single piston engine. Any other type, or a null lookup object, leaves
 * everything unchanged.
 */
package dalbevik.tfcitembarrelsandmore.common.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import dalbevik.tfcitembarrelsandmore.common.blockentities.LargeSinglePistonEngineBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.TripleExpansionEngineBlockEntity;

public class TripleEngineSpeedPacket {
    private final BlockPos pos;
    private final float speed;

    public TripleEngineSpeedPacket(BlockPos pos, float speed) {
        this.pos = pos;
        this.speed = speed;
    }

    public static void encode(TripleEngineSpeedPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.writeFloat(msg.speed);
    }

    public static TripleEngineSpeedPacket decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        float speed = buf.readFloat();
        return new TripleEngineSpeedPacket(pos, speed);
    }

    public static void handle(TripleEngineSpeedPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor limits the body to the client, so the client-only Minecraft class is not
        // reached on a dedicated server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            Minecraft mc = Minecraft.m_91087_();
            // Without this object there is nothing to look the position up in, so the speed is
            // dropped.
            if (mc.f_91073_ == null) return;

            // Support both triple and large single engines
            BlockEntity blockEntity = mc.f_91073_.m_7702_(msg.pos);

            if (blockEntity instanceof TripleExpansionEngineBlockEntity tripleEngine) {
                tripleEngine.setClientSpeed(msg.speed);
            } else {
                // Try large single engine
                blockEntity = mc.f_91073_.m_7702_(msg.pos);
                if (blockEntity instanceof LargeSinglePistonEngineBlockEntity largeEngine) {
                    largeEngine.setClientSpeed(msg.speed);
                }
            }
        }));
        // This is marked handled straight away, before the queued client work runs.
        ctx.get().setPacketHandled(true);
    }
}
