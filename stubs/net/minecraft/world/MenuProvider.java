package net.minecraft.world;

// Stand-in for Minecraft's MenuProvider: names a menu and builds it for a player (openMenu).
public interface MenuProvider {
    net.minecraft.network.chat.Component m_5446_();

    net.minecraft.world.inventory.AbstractContainerMenu m_7208_(int containerId, net.minecraft.world.entity.player.Inventory inventory, net.minecraft.world.entity.player.Player player);
}
