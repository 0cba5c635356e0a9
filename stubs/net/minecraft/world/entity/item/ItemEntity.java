package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// Stand-in for Minecraft's ItemEntity: a dropped stack with a pick-up delay and age; no physics (it stays where it was put), gone when its stack is empty or after 6000 ticks.
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, 0.0, 0.0, 0.0);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_20334_(dx, dy, dz);
        m_32045_(stack);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (item.m_41619_()) {
            m_146870_();
            return;
        }
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        // Age always advances and expiry is checked on both sides, whereas the game leaves an age
        // of -32768 frozen and discards only on the server.
        if (++age >= 6000) m_146870_();
    }

    public ItemStack m_32055_() {
        return item;
    }

    public ItemStack getItem() {
        return m_32055_();
    }

    public void m_32045_(ItemStack stack) {
        this.item = stack;
    }

    public void setItem(ItemStack stack) {
        m_32045_(stack);
    }

    // setDefaultPickUpDelay
    public void m_32060_() {
        pickupDelay = 10;
    }

    public void m_32010_(int delay) {
        pickupDelay = delay;
    }
}
