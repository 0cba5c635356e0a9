package net.dries007.tfc.client.screen;

// Stand-in for TerraFirmaCraft's BlockEntityScreen: skeleton, members added from the mod's callers.
public class BlockEntityScreen<B extends net.dries007.tfc.common.blockentities.InventoryBlockEntity<?>, C extends net.dries007.tfc.common.container.BlockEntityContainer<B>> extends net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<C> {
}
