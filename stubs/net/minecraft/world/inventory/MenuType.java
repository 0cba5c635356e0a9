/*
 * Built only from a Forge factory; the plain create passes null as extra data.
 */
package net.minecraft.world.inventory;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.network.IContainerFactory;

// Stand-in for Minecraft's MenuType: builds the client-side menu of a kind (from Forge's factory with the extra data when it has one).
public class MenuType<T extends AbstractContainerMenu> implements IForgeMenuType<T> {
    private final MenuSupplier<T> constructor;
    @Nullable
    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) {
        this.constructor = (id, inventory) -> factory.create(id, inventory, null);
        this.factory = factory;
    }

    public T m_39985_(int containerId, Inventory inventory) {
        return constructor.m_39994_(containerId, inventory);
    }

    @Override
    public T create(int windowId, Inventory playerInv, FriendlyByteBuf extraData) {
        return factory != null ? factory.create(windowId, playerInv, extraData) : m_39985_(windowId, playerInv);
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T m_39994_(int containerId, Inventory inventory);
    }
}
