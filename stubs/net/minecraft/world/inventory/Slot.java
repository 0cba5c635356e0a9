package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// Stand-in for Minecraft's Slot: one menu slot over a Container index, with the place/take rules menus use.
public class Slot {
    private final int slot;
    public final Container f_40218_;
    // index of this slot in its menu, set by addSlot
    public int f_40219_;
    public final int f_40220_;
    public final int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    public int m_150661_() {
        return slot;
    }

    public ItemStack m_7993_() {
        return f_40218_.m_8020_(slot);
    }

    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(slot, stack);
        m_6654_();
    }

    // setByPlayer
    public void m_269060_(ItemStack stack) {
        m_5852_(stack);
    }

    public void m_6654_() {
        f_40218_.m_6596_();
    }

    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    public boolean m_8010_(Player player) {
        return true;
    }

    public int m_6641_() {
        return f_40218_.m_6893_();
    }

    public int m_5866_(ItemStack stack) {
        return Math.min(m_6641_(), stack.m_41741_());
    }

    public ItemStack m_6201_(int amount) {
        return f_40218_.m_7407_(slot, amount);
    }

    public void m_142406_(Player player, ItemStack stack) {
        m_6654_();
    }

    // allowModification: the player may both take from and put into this slot
    public boolean m_150651_(Player player) {
        return m_8010_(player) && m_5857_(m_7993_());
    }

    // tryRemove: takes up to min(count, decrement), if allowed
    public Optional<ItemStack> m_150641_(int count, int decrement, Player player) {
        if (!m_8010_(player)) return Optional.empty();
        if (!m_150651_(player) && decrement < m_7993_().m_41613_()) return Optional.empty();
        ItemStack taken = m_6201_(Math.min(count, decrement));
        if (taken.m_41619_()) return Optional.empty();
        if (m_7993_().m_41619_()) m_269060_(ItemStack.f_41583_);
        return Optional.of(taken);
    }

    // safeInsert: puts up to count of the stack in (what fits); returns the rest
    public ItemStack m_150656_(ItemStack stack, int count) {
        if (stack.m_41619_() || !m_5857_(stack)) return stack;
        ItemStack current = m_7993_();
        int moved = Math.min(Math.min(count, stack.m_41613_()), m_5866_(stack) - current.m_41613_());
        if (current.m_41619_()) {
            m_269060_(stack.m_41620_(moved));
        } else if (ItemStack.m_150942_(current, stack)) {
            stack.m_41774_(moved);
            current.m_41769_(moved);
            m_269060_(current);
        }
        return stack;
    }
}
