/*
 * Builds the boiler's menu: three fuel-only slots and one take-only ash slot over the boiler block
 * entity's inventory, with the player slots added by init. Shift-clicks send container items to
 * the player and route fuel into the fuel slots. The getters read temperature, ash, lit state and
 * vent status from the block entity for the screen.
 */
package dalbevik.tfcitembarrelsandmore.common.container;

import net.dries007.tfc.common.container.BlockEntityContainer;
import net.dries007.tfc.util.Fuel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.SlotItemHandler;

import dalbevik.tfcitembarrelsandmore.common.TIBAMContainerTypes;
import dalbevik.tfcitembarrelsandmore.common.blockentities.BoilerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.BoilerBlock;

public class BoilerContainer extends BlockEntityContainer<BoilerBlockEntity> {

    /**
     * The boiler slots take the indices below containerSlots, which moveStack relies on; the
     * player slots follow them.
     */
    public static BoilerContainer create(BoilerBlockEntity boiler, Inventory playerInv, int windowId) {
        return new BoilerContainer(windowId, playerInv, boiler).init(playerInv, 0);
    }

    // ── Slot positions ────────────────────────────────────────────────────────
    // 3 fuel slots (in a row), 1 ash slot, player inventory, player hotbar.
    // Server-side slot indices: 0=fuel, 1=fuel, 2=fuel, 3=ash.
    public static final int FUEL1_X = 53,  FUEL1_Y = 20;
    /**
     * The fuel slots sit 18 pixels apart in one row (x 53, 71, 89); the ash slot shares the middle
     * column, 24 pixels lower.
     */
    public static final int FUEL2_X = 71,  FUEL2_Y = 20;
    public static final int FUEL3_X = 89,  FUEL3_Y = 20;
    public static final int ASH_X   = 71,  ASH_Y   = 44;

    // ── Thermometer bar ───────────────────────────────────────────────────────
    public static final int TEMP_BAR_X      = 8;
    public static final int TEMP_BAR_Y      = 8;
    /**
     * The bar spans x 8 to 20 and y 8 to 68 in GUI pixels.
     */
    public static final int TEMP_BAR_WIDTH  = 12;
    public static final int TEMP_BAR_HEIGHT = 60;

    // ── Container ────────────────────────────────────────────────────────────

    public BoilerContainer(int windowId, Inventory playerInv, BoilerBlockEntity boiler) {
        super(TIBAMContainerTypes.BOILER.get(), windowId, boiler);
    }

    @Override
    protected void addContainerSlots() {
        // 3 fuel slots (insert only fuel)
        m_38897_(new SlotItemHandler(blockEntity.getInventory(), 0, FUEL1_X, FUEL1_Y) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                // A stack counts as fuel when a fuel definition exists for it; the slot refuses
                // anything else.
                return Fuel.get(stack) != null;
            }
        });
        m_38897_(new SlotItemHandler(blockEntity.getInventory(), 1, FUEL2_X, FUEL2_Y) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return Fuel.get(stack) != null;
            }
        });
        m_38897_(new SlotItemHandler(blockEntity.getInventory(), 2, FUEL3_X, FUEL3_Y) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return Fuel.get(stack) != null;
            }
        });

        // 1 ash slot (extract only — disable insertion)
        m_38897_(new SlotItemHandler(blockEntity.getInventory(), 3, ASH_X, ASH_Y) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                // Refuses every stack, so players can only take ash out of this slot.
                return false;
            }
        });

        // Registers the block entity's syncable data as data slots so it is sent to the client
        // menu.
        m_38884_(blockEntity.getSyncableData());
    }

    @Override
    protected boolean moveStack(ItemStack stack, int slotIndex) {
        // Server slots: 0=fuel1, 1=fuel2, 2=fuel3, 3=ash
        if (slotIndex < containerSlots) {
            // From container to player inventory
            return !m_38903_(stack, containerSlots, f_38839_.size(), true);
        }
        // From player inventory: fuel items go to fuel slots (0-2), ash stays manual
        if (Fuel.get(stack) != null) {
            // End index 3 is exclusive, so fuel fills slots 0 to 2 and never the ash slot;
            // non-fuel stacks fall through to true, meaning nothing moved.
            return !m_38903_(stack, 0, 3, false);
        }
        return true;
    }

    // ── Getters used by screen ────────────────────────────────────────────────

    public float getTemperature() {
        return blockEntity.getTemperature();
    }

    public int getAshCount() {
        return blockEntity.getAshCount();
    }

    public boolean isLit() {
        return blockEntity.isLit();
    }

    public boolean isVentBlocked() {
        Level level = blockEntity.m_58904_();
        // With no level, the vent is reported as not blocked; otherwise it is blocked when
        // BoilerBlock finds no open vent at the boiler's position.
        if (level == null) return false;
        return !BoilerBlock.hasOpenVent(level, blockEntity.m_58899_());
    }
}
