/*
 * Menu with slots, data slots read straight from their ContainerData, a carried stack, and click
 * handling for pickup and shift-click; moveItemStackTo merges first onto matching stacks, then
 * into one empty slot.
 */
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// Stand-in for Minecraft's AbstractContainerMenu: slots, data slots from ContainerData, the carried stack, clicks (pick up, shift-click via quickMoveStack) and moveItemStackTo.
public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    private final List<DataRef> dataSlots = new ArrayList<>();
    @Nullable
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;

    private record DataRef(ContainerData data, int index) {
    }

    /**
     * The container id is dropped here; the game keeps it as the menu's id.
     */
    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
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
        // Unlike the game, this runs on either side and hands the stack to the inventory even for
        // a dead or disconnected player, whom the game makes drop it.
        if (!carried.m_41619_()) {
            player.m_150109_().m_150079_(carried);
            carried = ItemStack.f_41583_;
        }
    }

    public ItemStack m_142621_() {
        return carried;
    }

    // clicked: a click on slot slotId (-999 = outside the window)
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        // Only buttons 0 and 1 with PICKUP or QUICK_MOVE are handled; the game's other click kinds
        // and drag-placing do not exist here.
        if (button != 0 && button != 1) return;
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
        } else if (slotId < 0) {
            return;
        } else if (type == ClickType.QUICK_MOVE) {
            Slot slot = f_38839_.get(slotId);
            if (!slot.m_8010_(player)) return;
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) moved = m_7648_(player, slotId);
        } else {
            pickup(f_38839_.get(slotId), primary, player);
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
