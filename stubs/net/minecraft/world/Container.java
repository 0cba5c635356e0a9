package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

// Stand-in for Minecraft's Container: a fixed row of item slots (size, get/set/remove, changed, still valid).
public interface Container {
    int m_6643_();

    ItemStack m_8020_(int slot);

    void m_6836_(int slot, ItemStack stack);

    // removeItem: takes up to count from the slot and returns what was taken
    default ItemStack m_7407_(int slot, int count) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack taken = stack.m_41620_(count);
        m_6836_(slot, stack);
        m_6596_();
        return taken;
    }

    default int m_6893_() {
        return 64;
    }

    /**
     * Empty default here; abstract in Minecraft's Container.
     */
    default void m_6596_() {
    }

    default int m_18947_(net.minecraft.world.item.Item item) {
        int count = 0;
        for (int i = 0; i < m_6643_(); i++) {
            if (m_8020_(i).m_41720_() == item) count += m_8020_(i).m_41613_();
        }
        return count;
    }
}
