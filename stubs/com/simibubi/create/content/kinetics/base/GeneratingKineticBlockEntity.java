package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

// Stand-in for Create's GeneratingKineticBlockEntity: a rotation source whose speed is its generated speed.
public abstract class GeneratingKineticBlockEntity extends KineticBlockEntity {
    public GeneratingKineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public float getGeneratedSpeed() {
        return 0;
    }

    // Server side: takes the generated speed as the speed, recomputes the capacity offered, and syncs.
    public void updateGeneratedRotation() {
        if (f_58857_ == null || f_58857_.f_46443_) {
            return;
        }
        // Create also reworks the network; here speed only.
        speed = getGeneratedSpeed();
        calculateAddedStressCapacity();
        sendData();
    }
}
