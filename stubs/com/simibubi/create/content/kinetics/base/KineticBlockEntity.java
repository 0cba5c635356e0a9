package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

// Stand-in for Create's KineticBlockEntity (with SmartBlockEntity's part): speed, stress capacity, lazy tick, write/read.
public abstract class KineticBlockEntity extends BlockEntity {
    protected float speed;
    protected float lastCapacityProvided;
    private int lazyTickRate = 10;
    private int lazyTickCounter = 10;
    private boolean initialized;

    public KineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public void setLazyTickRate(int rate) {
        this.lazyTickRate = rate;
        this.lazyTickCounter = rate;
    }

    // Called by the block's ticker: the first tick initialises (one lazy tick), then a lazy tick every lazyTickRate ticks.
    public void tick() {
        if (!initialized && f_58857_ != null) {
            initialized = true;
            lazyTick();
        }
        if (lazyTickCounter-- <= 0) {
            lazyTickCounter = lazyTickRate;
            lazyTick();
        }
    }

    public void lazyTick() {
    }

    public float getSpeed() {
        return speed;
    }

    // The stand-in has no stress config, so a kinetic block adds no capacity and applies no stress unless it says so.
    public float calculateAddedStressCapacity() {
        lastCapacityProvided = 0;
        return 0;
    }

    public float calculateStressApplied() {
        return 0;
    }

    // Sends the block entity to the clients as a block update.
    public void sendData() {
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2 | 4 | 16);
        }
    }

    public void write(CompoundTag tag, boolean clientPacket) {
        // Create also saves network, source and stress; this stub keeps only the speed.
        tag.m_128350_("Speed", speed);
    }

    protected void read(CompoundTag tag, boolean clientPacket) {
        speed = tag.m_128457_("Speed");
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        write(tag, false);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        read(tag, false);
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        write(tag, true);
        return tag;
    }
}
