package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// Stand-in for Minecraft's AbstractContainerMenu: slots, data slots from ContainerData, the carried stack, clicks (pick up, shift-click via quickMoveStack, swap, throw, clone, pick up all) and moveItemStackTo.
public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    private final List<DataRef> dataSlots = new ArrayList<>();
    @Nullable
    private final MenuType<?> menuType;
    public final int f_38840_;
    private ItemStack carried = ItemStack.f_41583_;

    private record DataRef(ContainerData data, int index) {
    }

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    // addSlot
    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    // addDataSlots: one data slot per entry of the ContainerData
    protected void m_38884_(ContainerData data) {
        for (int i = 0; i < data.m_6499_(); i++) {
            dataSlots.add(new DataRef(data, i));
        }
    }

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    // the value of a data slot (what the client screen reads)
    public int getData(int id) {
        DataRef ref = dataSlots.get(id);
        return ref.data().m_6413_(ref.index());
    }

    // broadcastChanges: sends changed slots and data to the client; the stand-in's client reads the same objects, so nothing to send
    public void m_38946_() {
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    // removed: the menu closes; a carried stack goes back to the player
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) {
            player.m_150109_().m_150079_(carried);
            carried = ItemStack.f_41583_;
        }
    }

    public ItemStack m_142621_() {
        return carried;
    }

    public void m_142503_(ItemStack stack) {
        carried = stack;
    }

    public boolean m_5882_(ItemStack stack, Slot slot) {
        return true;
    }

    // clicked: a click on slot slotId (-999 = outside the window)
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        Inventory inventory = player.m_150109_();
        if ((type == ClickType.PICKUP || type == ClickType.QUICK_MOVE) && (button == 0 || button == 1)) {
            boolean primary = button == 0;
            if (slotId == -999) {
                if (!carried.m_41619_()) {
                    if (primary) {
                        player.m_36176_(carried, true);
                        carried = ItemStack.f_41583_;
                    } else {
                        player.m_36176_(carried.m_41620_(1), true);
                    }
                }
            } else if (type == ClickType.QUICK_MOVE) {
                if (slotId < 0) return;
                Slot slot = f_38839_.get(slotId);
                if (!slot.m_8010_(player)) return;
                ItemStack moved = m_7648_(player, slotId);
                while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) moved = m_7648_(player, slotId);
            } else {
                if (slotId < 0) return;
                pickup(f_38839_.get(slotId), primary, player);
            }
        } else if (type == ClickType.SWAP && slotId >= 0) {
            swap(f_38839_.get(slotId), button, inventory, player);
        } else if (type == ClickType.CLONE && player.m_150110_().f_35937_ && carried.m_41619_() && slotId >= 0) {
            Slot slot = f_38839_.get(slotId);
            if (slot.m_6657_()) carried = slot.m_7993_().m_255036_(slot.m_7993_().m_41741_());
        } else if (type == ClickType.THROW && carried.m_41619_() && slotId >= 0) {
            Slot slot = f_38839_.get(slotId);
            int count = button == 0 ? 1 : slot.m_7993_().m_41613_();
            player.m_36176_(slot.m_150647_(count, Integer.MAX_VALUE, player), true);
        } else if (type == ClickType.PICKUP_ALL && slotId >= 0) {
            Slot clickedSlot = f_38839_.get(slotId);
            if (!carried.m_41619_() && (!clickedSlot.m_6657_() || !clickedSlot.m_8010_(player))) {
                for (Slot slot : f_38839_) {
                    if (carried.m_41613_() >= carried.m_41741_()) break;
                    ItemStack stack = slot.m_7993_();
                    if (slot.m_6657_() && ItemStack.m_150942_(stack, carried) && slot.m_8010_(player) && m_5882_(carried, slot)) {
                        ItemStack taken = slot.m_150647_(stack.m_41613_(), carried.m_41741_() - carried.m_41613_(), player);
                        carried.m_41769_(taken.m_41613_());
                    }
                }
            }
        }
    }

    private void pickup(Slot slot, boolean primary, Player player) {
        ItemStack slotStack = slot.m_7993_();
        if (slotStack.m_41619_()) {
            if (!carried.m_41619_()) carried = slot.m_150656_(carried, primary ? carried.m_41613_() : 1);
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                int count = primary ? slotStack.m_41613_() : (slotStack.m_41613_() + 1) / 2;
                Optional<ItemStack> taken = slot.m_150641_(count, Integer.MAX_VALUE, player);
                taken.ifPresent(stack -> {
                    carried = stack;
                    slot.m_142406_(player, stack);
                });
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.m_150942_(slotStack, carried)) {
                    carried = slot.m_150656_(carried, primary ? carried.m_41613_() : 1);
                } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                    ItemStack put = carried;
                    carried = slotStack;
                    slot.m_269060_(put);
                }
            } else if (ItemStack.m_150942_(slotStack, carried)) {
                Optional<ItemStack> taken = slot.m_150641_(slotStack.m_41613_(), carried.m_41741_() - carried.m_41613_(), player);
                taken.ifPresent(stack -> {
                    carried.m_41769_(stack.m_41613_());
                    slot.m_142406_(player, stack);
                });
            }
        }
        slot.m_6654_();
    }

    // a number key (hotbar 0-8, 40 = off hand) swaps that inventory slot with the clicked slot
    private void swap(Slot slot, int button, Inventory inventory, Player player) {
        ItemStack invStack = inventory.m_8020_(button);
        ItemStack slotStack = slot.m_7993_();
        if (invStack.m_41619_() && slotStack.m_41619_()) return;
        if (invStack.m_41619_()) {
            if (slot.m_8010_(player)) {
                inventory.m_6836_(button, slotStack);
                slot.m_5852_(ItemStack.f_41583_);
                slot.m_142406_(player, slotStack);
            }
        } else if (slotStack.m_41619_()) {
            if (slot.m_5857_(invStack)) {
                int max = slot.m_5866_(invStack);
                if (invStack.m_41613_() > max) {
                    slot.m_269060_(invStack.m_41620_(max));
                } else {
                    inventory.m_6836_(button, ItemStack.f_41583_);
                    slot.m_269060_(invStack);
                }
            }
        } else if (slot.m_8010_(player) && slot.m_5857_(invStack)) {
            int max = slot.m_5866_(invStack);
            if (invStack.m_41613_() > max) {
                slot.m_269060_(invStack.m_41620_(max));
                slot.m_142406_(player, slotStack);
                if (!inventory.m_36054_(slotStack)) player.m_36176_(slotStack, true);
            } else {
                inventory.m_6836_(button, slotStack);
                slot.m_269060_(invStack);
                slot.m_142406_(player, slotStack);
            }
        }
    }

    // moveItemStackTo: merges the stack into slots [start, end), first onto equal stacks, then into the first empty slot that accepts it
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41753_()) {
            int i = reverse ? end - 1 : start;
            while (!stack.m_41619_() && (reverse ? i >= start : i < end)) {
                Slot slot = f_38839_.get(i);
                ItemStack dest = slot.m_7993_();
                if (!dest.m_41619_() && ItemStack.m_150942_(stack, dest)) {
                    int total = dest.m_41613_() + stack.m_41613_();
                    int max = slot.m_5866_(dest);
                    if (total <= max) {
                        stack.m_41764_(0);
                        dest.m_41764_(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (dest.m_41613_() < max) {
                        stack.m_41774_(max - dest.m_41613_());
                        dest.m_41764_(max);
                        slot.m_6654_();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.m_41619_()) {
            int i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = f_38839_.get(i);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    slot.m_269060_(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_5866_(stack))));
                    slot.m_6654_();
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }
}
