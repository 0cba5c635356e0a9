/*
 * Builds the mechanical power hammer menu: three block-entity slots for an anvil, a hammer head
 * and a die, plus panel coordinates the screen uses for a recipe list. Two factories exist, one
 * using the registered menu type and one taking any menu type; both construct the menu and then
 * call `init`. Shift-clicks send container contents to the player inventory and sort player stacks
 * by tag: anvils to slot 0, hammer-head items to slot 1, and anything else to slot 2.
 */
package dalbevik.tfcitembarrelsandmore.common.container;

import net.dries007.tfc.common.TFCTags;
import net.dries007.tfc.common.container.BlockEntityContainer;
import net.dries007.tfc.util.Helpers;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

import dalbevik.tfcitembarrelsandmore.common.TIBAMContainerTypes;
import dalbevik.tfcitembarrelsandmore.common.blockentities.MechanicalPowerHammerBlockEntity;

/**
 * Container for MechanicalPowerHammerBlockEntity.
 *
 * Slot layout:
 *   Slot 0 (x=7, y=8)   — anvil
 *   Slot 1 (x=7, y=28)  — hammer head
 *   Slot 2 (x=7, y=48)  — die
 */
public class MechanicalPowerHammerContainer extends BlockEntityContainer<MechanicalPowerHammerBlockEntity> {

    /**
     * Item tag in this mod's namespace that marks stacks routed to the hammer-head slot.
     */
    private static final TagKey<Item> HAMMER_HEADS =
            TagKey.m_203882_(Registries.f_256913_,
                    new ResourceLocation("tfc_item_barrels_and_more", "hammer_heads"));

    public static final int ANVIL_X = 7, ANVIL_Y = 8;
    public static final int HAMMER_X = 7, HAMMER_Y = 28;
    public static final int DIE_X = 7, DIE_Y = 48;

    /** Recipe list panel position (not a slot, just coordinates for rendering). */
    public static final int RECIPE_LIST_X = 32;
    public static final int RECIPE_LIST_Y = 10;
    public static final int RECIPE_LIST_W = 133;
    public static final int RECIPE_LIST_H = 58;

    public static MechanicalPowerHammerContainer create(
            MechanicalPowerHammerBlockEntity be, Inventory playerInv, int id) {
        return new MechanicalPowerHammerContainer(id, playerInv, be).init(playerInv, 0);
    }

    /**
     * Lets the same slot layout back a different menu type supplied by the caller.
     */
    public static MechanicalPowerHammerContainer createForType(
            MenuType<?> type,
            MechanicalPowerHammerBlockEntity be, Inventory playerInv, int id) {
        return new MechanicalPowerHammerContainer(type, id, playerInv, be).init(playerInv, 0);
    }

    public MechanicalPowerHammerContainer(int id, Inventory playerInv, MechanicalPowerHammerBlockEntity be) {
        super(TIBAMContainerTypes.MECHANICAL_POWER_HAMMER.get(), id, be);
    }

    public MechanicalPowerHammerContainer(MenuType<?> type, int id,
                                          Inventory playerInv, MechanicalPowerHammerBlockEntity be) {
        super(type, id, be);
    }

    @Override
    protected void addContainerSlots() {
        // Slots are added in handler order, so menu indices 0–2 equal handler indices and match
        // the targets used in `moveStack`.
        ItemStackHandler inv = blockEntity.getHammerInventory();
        // Anvil, hammer head and die slots
        this.m_38897_(new SlotItemHandler(inv,
                0, ANVIL_X,  ANVIL_Y));
        this.m_38897_(new SlotItemHandler(inv,
                1, HAMMER_X, HAMMER_Y));
        this.m_38897_(new SlotItemHandler(inv,
                2, DIE_X,    DIE_Y));
    }

    @Override
    protected boolean moveStack(ItemStack stackIn, int slot) {
        if (slot < containerSlots) {
            // Hammer contents return to the player slots with the reverse flag set. A true result
            // means nothing moved.
            return !m_38903_(stackIn, containerSlots, f_38839_.size(), true);
        }
        // Tags are checked in this order, so a stack tagged as both an anvil and a hammer head
        // goes to the anvil slot.
        if (Helpers.isItem(stackIn, TFCTags.Items.ANVILS)) {
            return !m_38903_(stackIn, 0, 1, false);
        } else if (Helpers.isItem(stackIn, HAMMER_HEADS)) {
            return !m_38903_(stackIn, 1, 2, false);
        } else {
            // Every untagged stack targets the die slot, with no check that it is a die.
            return !m_38903_(stackIn, 2, 3, false);
        }
    }
}
