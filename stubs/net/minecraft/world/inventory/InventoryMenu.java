/*
 * Player inventory menu without a crafting grid, so slot numbers differ from the game's; the
 * active and owner arguments are ignored.
 */
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

// Stand-in for Minecraft's InventoryMenu: the player's own menu (no crafting grid here): slots 0-3 armour (head first), 4-30 main, 31-39 hotbar, 40 off hand.
public class InventoryMenu extends AbstractContainerMenu {
    public static final ResourceLocation f_39692_ = new ResourceLocation("textures/atlas/blocks.png");
    private static final EquipmentSlot[] ARMOR_SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        for (int i = 0; i < 4; i++) {
            EquipmentSlot slot = ARMOR_SLOTS[i];
            m_38897_(new Slot(inventory, 39 - i, 8, 8 + i * 18) {
                @Override
                public int m_6641_() {
                    return 1;
                }

                @Override
                public boolean m_5857_(ItemStack stack) {
                    // Only a matching ArmorItem fits; the game also accepts other wearables and
                    // keeps binding-cursed pieces from being taken.
                    return stack.m_41720_() instanceof ArmorItem armor && armor.m_266204_().m_266308_() == slot;
                }
            });
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
        }
        for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
        m_38897_(new Slot(inventory, 40, 77, 62));
    }

    // shift-click: armour goes to its slot, main <-> hotbar, armour and off hand back into main/hotbar
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        boolean moved;
        if (index < 4 || index == 40) {
            moved = m_38903_(stack, 4, 40, false);
        } else if (stack.m_41720_() instanceof ArmorItem && m_38903_(stack, 0, 4, false)) {
            moved = true;
        } else if (index < 31) {
            moved = m_38903_(stack, 31, 40, false);
        } else {
            moved = m_38903_(stack, 4, 31, false);
        }
        if (!moved) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_269060_(ItemStack.f_41583_);
        else slot.m_6654_();
        if (stack.m_41613_() == original.m_41613_()) return ItemStack.f_41583_;
        slot.m_142406_(player, stack);
        return original;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
