/*
 * Power hammer that uses all of MechanicalPowerHammerBlockEntity's behaviour but with its own
 * block entity type and name. It also returns a 1.3 speed multiplier from getSpeedMultiplier,
 * reports true from isPneumaticHammer, and builds its menu with the pneumatic container type.
 */
package dalbevik.tfcitembarrelsandmore.common.blockentities;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.state.BlockState;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.TIBAMContainerTypes;
import dalbevik.tfcitembarrelsandmore.common.container.MechanicalPowerHammerContainer;

public class PneumaticPowerHammerBlockEntity extends MechanicalPowerHammerBlockEntity {

    private static final Component NAME =
            Component.m_237115_("block.tfc_item_barrels_and_more.pneumatic_power_hammer");

    /**
     * Returned from getSpeedMultiplier in place of the parent's value.
     */
    private static final float SPEED_MULTIPLIER = 1.3f;

    public PneumaticPowerHammerBlockEntity(BlockPos pos, BlockState state) {
        super(TIBAMBlockEntities.PNEUMATIC_POWER_HAMMER.get(), pos, state, NAME);
    }

    @Override
    protected float getSpeedMultiplier() {
        return SPEED_MULTIPLIER;
    }

    @Override
    public boolean isPneumaticHammer() {
        return true;
    }

    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory playerInv, Player player) {
        // The shared container factory gets the pneumatic menu type together with this entity.
        return MechanicalPowerHammerContainer.createForType(
                TIBAMContainerTypes.PNEUMATIC_POWER_HAMMER.get(), this, playerInv, windowId);
    }

    @Override
    public Component m_5446_() {
        return NAME;
    }
}
