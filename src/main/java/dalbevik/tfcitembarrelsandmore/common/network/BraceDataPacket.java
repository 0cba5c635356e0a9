/*
 * Tells clients to add or remove brace data for a block position in BraceClientCache, and then to
 * redraw the section that holds it. The type, variant and mod strings travel after the position.
 * An empty type signals removal: the position-only constructor fills all three strings with empty
 * values, and both decode and handle branch on type.isEmpty(). The work runs only on the client's
 * main thread, through DistExecutor.
 */
package dalbevik.tfcitembarrelsandmore.common.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import dalbevik.tfcitembarrelsandmore.client.BraceClientCache;
import dalbevik.tfcitembarrelsandmore.common.BraceData;

public class BraceDataPacket {
    private final BlockPos pos;
    private final String   type;
    private final String   variant;
    private final String   mod;

    /**
     * A BraceData whose type is empty is sent the same way as a removal.
     */
    public BraceDataPacket(BlockPos pos, BraceData data) {
        this.pos     = pos;
        this.type    = data.type;
        this.variant = data.variant;
        this.mod     = data.mod;
    }

    public BraceDataPacket(BlockPos pos) {
        // empty = remove
        this.pos     = pos;
        this.type    = "";
        this.variant = "";
        this.mod     = "";
    }


    public static void encode(BraceDataPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.m_130070_(msg.type);
        buf.m_130070_(msg.variant);
        buf.m_130070_(msg.mod);
    }

    public static BraceDataPacket decode(FriendlyByteBuf buf) {
        BlockPos pos     = buf.m_130135_();
        String   type    = buf.m_130277_();
        String   variant = buf.m_130277_();
        String   mod     = buf.m_130277_();
        // Rebuilding through the removal constructor discards variant and mod whenever type is
        // empty.
        if (type.isEmpty()) return new BraceDataPacket(pos);
        return new BraceDataPacket(pos, new BraceData(type, variant, mod));
    }

    public static void handle(BraceDataPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The nested supplier keeps the client-only body from running unless the code is on
            // Dist.CLIENT.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                if (msg.type.isEmpty()) {
                    BraceClientCache.remove(msg.pos);
                } else {
                    BraceClientCache.put(msg.pos, new BraceData(msg.type, msg.variant, msg.mod));
                }
                // Force chunk re-render
                net.minecraft.client.Minecraft mc =
                        net.minecraft.client.Minecraft.m_91087_();
                // The redraw is skipped when this field is null. Shifting each block coordinate
                // right by 4 gives its 16-block section index, rounding toward negative infinity:
                // x = 37 gives 2, and x = -1 gives -1.
                if (mc.f_91060_ != null) {
                    mc.f_91060_.m_109770_(
                            msg.pos.m_123341_() >> 4,
                            msg.pos.m_123342_() >> 4,
                            msg.pos.m_123343_() >> 4
                    );
                }
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
