package net.minecraftforge.common.extensions;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.network.IContainerFactory;

// Stand-in for Forge's IForgeMenuType: menu types whose client menu is built from extra data;
// create(factory) makes a MenuType that keeps the factory.
public interface IForgeMenuType<T extends AbstractContainerMenu> {
    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
        return new MenuType<>(factory);
    }

    T create(int windowId, Inventory playerInv, FriendlyByteBuf extraData);
}
