package net.dries007.tfc.network;

import java.util.function.Supplier;

import net.dries007.tfc.common.container.ButtonHandlerContainer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import org.jetbrains.annotations.Nullable;

// Stand-in for TerraFirmaCraft's ScreenButtonPacket: a screen button press (id and optional data) sent to the server,
// which passes it to the sender's open menu when that menu is a ButtonHandlerContainer.
public class ScreenButtonPacket {
    private final int buttonID;
    @Nullable private final CompoundTag extraNBT;

    public ScreenButtonPacket(int buttonID, @Nullable CompoundTag extraNBT) {
        this.buttonID = buttonID;
        this.extraNBT = extraNBT;
    }

    public ScreenButtonPacket(FriendlyByteBuf buf) {
        this.buttonID = buf.readInt();
        this.extraNBT = buf.readBoolean() ? buf.m_130260_() : null;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(buttonID);
        buf.writeBoolean(extraNBT != null);
        if (extraNBT != null) buf.m_130079_(extraNBT);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        final NetworkEvent.Context ctx = context.get();
        ctx.enqueueWork(() -> handle(ctx.getSender()));
        ctx.setPacketHandled(true);
    }

    public void handle(@Nullable ServerPlayer player) {
        if (player != null && player.f_36096_ instanceof ButtonHandlerContainer handler) {
            handler.onButtonPress(buttonID, extraNBT);
        }
    }
}
