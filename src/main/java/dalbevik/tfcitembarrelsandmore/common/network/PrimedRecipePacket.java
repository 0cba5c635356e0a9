/*
 * Lets a client set or clear the primed recipe of a mechanical power hammer on the server. The
 * optional recipe id is sent as a presence flag, followed by its two string parts when it is
 * present. A null id travels as the flag alone, so the server receives null and passes it on.
 * handle queues the change onto the server's main thread and applies it only for a sending player
 * who passes the reach check, and only when the block entity at the position is a hammer.
 */
package dalbevik.tfcitembarrelsandmore.common.network;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

import dalbevik.tfcitembarrelsandmore.common.blockentities.MechanicalPowerHammerBlockEntity;

public class PrimedRecipePacket {
    private final BlockPos pos;
    @Nullable
    private final ResourceLocation recipeId;

    public PrimedRecipePacket(BlockPos pos, @Nullable ResourceLocation recipeId) {
        this.pos = pos;
        this.recipeId = recipeId;
    }

    public static void encode(PrimedRecipePacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        // The flag must come first, because decode reads it to decide whether any strings follow.
        buf.writeBoolean(msg.recipeId != null);
        if (msg.recipeId != null) {
            buf.m_130070_(msg.recipeId.m_135827_());
            buf.m_130070_(msg.recipeId.m_135815_());
        }
    }

    public static PrimedRecipePacket decode(FriendlyByteBuf buf) {
        BlockPos pos   = buf.m_130135_();
        // Java evaluates constructor arguments left to right, so the first string read becomes the
        // first argument, which matches the order in which encode wrote them.
        ResourceLocation id = buf.readBoolean()
                ? new ResourceLocation(buf.m_130277_(), buf.m_130277_())
                : null;
        return new PrimedRecipePacket(pos, id);
    }

    public static void handle(PrimedRecipePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (ctx.get().getSender() == null) return;
            if (!isWithinReach(ctx.get().getSender(), msg.pos)) return;
            ServerLevel level = ctx.get().getSender().m_284548_();
            BlockEntity be = level.m_7702_(msg.pos);
            if (be instanceof MechanicalPowerHammerBlockEntity hammer) {
                hammer.setPrimedRecipeId(msg.recipeId);
            }
        });
        // This is set outside the lambda, so it takes effect before the queued work runs.
        ctx.get().setPacketHandled(true);
    }

    private static boolean isWithinReach(ServerPlayer player, BlockPos pos) {
        // The level check must pass, and the value from m_20275_, measured to the block's centre,
        // must not exceed 64.0.
        return player.m_284548_().m_46749_(pos)
                && player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) <= 64.0D;
    }
}
