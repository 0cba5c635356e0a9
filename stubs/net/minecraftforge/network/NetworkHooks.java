package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

// Stand-in for Forge's NetworkHooks: openScreen builds the server-side menu through the provider
// and makes it the player's open menu; each opening (with the extra data the client would get) is
// logged so a test can build the client-side menu from it.
public class NetworkHooks {
    private static final List<OpenedScreen> OPENED = new ArrayList<>();
    private static int lastWindowId;

    /** An opened menu; extraData is the buffer the client-side MenuType factory would read. */
    public record OpenedScreen(ServerPlayer player, AbstractContainerMenu menu, int windowId, FriendlyByteBuf extraData) {
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        openScreen(player, provider, buf -> buf.m_130064_(pos));
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        // Shared counter; Forge counts per player.
        int windowId = lastWindowId % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(windowId, player.m_150109_(), player);
        if (menu == null) return;
        lastWindowId = windowId;
        FriendlyByteBuf extraData = new FriendlyByteBuf();
        extraDataWriter.accept(extraData);
        OPENED.add(new OpenedScreen(player, menu, windowId, extraData));
        // Forge also closes the previous menu first and calls initMenu.
        player.f_36096_ = menu;
    }

    /** Every menu opened through openScreen, oldest first. */
    public static List<OpenedScreen> getOpenedScreens() {
        return Collections.unmodifiableList(OPENED);
    }
}
