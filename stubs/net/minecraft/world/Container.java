package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

// Stand-in for Minecraft's Container: a fixed row of item slots (size, get/set/remove, changed, still valid).
public interface Container {
    int m_6643_();

    ItemStack m_8020_(int slot);

    void m_6836_(int slot, ItemStack stack);

    default boolean m_7983_() {
        for (int i = 0; i < m_6643_(); i++) {
            if (!m_8020_(i).m_41619_()) return false;
        }
        return true;
    }

    // removeItem: takes up to count from the slot and returns what was taken
    default ItemStack m_7407_(int slot, int count) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack taken = stack.m_41620_(count);
        m_6836_(slot, stack);
        m_6596_();
        return taken;
    }

    // removeItemNoUpdate: empties the slot and returns its stack
    default ItemStack m_8016_(int slot) {
        ItemStack stack = m_8020_(slot);
        m_6836_(slot, ItemStack.f_41583_);
        return stack;
    }

    default int m_6893_() {
        return 64;
    }

    default void m_6596_() {
    }

    default boolean m_6542_(net.minecraft.world.entity.player.Player player) {
        return true;
    }

    default void m_6211_() {
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, ItemStack.f_41583_);
    }

    default boolean m_7013_(int slot, ItemStack stack) {
        return true;
    }

    default int m_18947_(net.minecraft.world.item.Item item) {
        int count = 0;
        for (int i = 0; i < m_6643_(); i++) {
            if (m_8020_(i).m_41720_() == item) count += m_8020_(i).m_41613_();
        }
        return count;
    }
}
