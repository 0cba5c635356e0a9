package dalbevik.tfcitembarrelsandmore.compat.astikorcarts;

import net.dries007.tfc.common.blocks.devices.BarrelBlock;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import tfcastikorcarts.common.entities.carts.TFCSupplyCartEntity;

import dalbevik.tfcitembarrelsandmore.common.blocks.devices.ItemBarrelBlock;

/**
 * Event handler that turns the TFC Supply Cart into a 4-slot barrel storage unit
 * when barrel items are loaded into its carrier slots.
 *
 * <h3>Loading barrels</h3>
 * Crouching right-click with a sealed barrel item in hand places it into the first
 * empty carrier slot (first-fit). The held item count decreases by 1.
 *
 * <h3>Retrieving barrels</h3>
 * Crouching right-click with an empty hand; cart is in barrel mode: pops the
 * last filled carrier slot (LIFO) and gives it to the player.
 *
 * <h3>Other interactions</h3>
 * Any other right-click is cancelled while the cart is in barrel mode and passes
 * through to the cart otherwise.
 */
public class BarrelCartHandler
{
    /** Number of carrier slots in TFCSupplyCartEntity.inventory. */
    private static final int SLOTS = 4;

    /**
     * Runs at highest priority so a cancel here lands before the cart's own interaction handling.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onEntityInteract (PlayerInteractEvent.EntityInteract event)
    {
        if (!(event.getTarget() instanceof TFCSupplyCartEntity cart)) return;
        // Only the main hand is handled, so one right-click acts once rather than once per hand.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        // Cart inventory changes happen only on the server side.
        if (event.getLevel().m_5776_()) return;

        Player player = event.getEntity();

        // Without crouching nothing is loaded or unloaded; the click is only blocked while barrels
        // are aboard.
        if (!player.m_6144_())
        {
            // Normal right-click: block the cart's own interaction only when barrel mode is active
            if (isBarrelMode(cart))
                event.setCanceled(true);
            return;
        }

        ItemStack held = player.m_21205_();

        if (isSealed(held))
        {
            // Load: place barrel into first empty slot
            for (int i = 0; i < SLOTS; i++)
            {
                if (cart.inventory.getStackInSlot(i).m_41619_())
                {
                    // Stores a one-item copy of the held stack; the following shrink takes that
                    // one item from the player.
                    cart.inventory.setStackInSlot(i, held.m_255036_(1));
                    held.m_41774_(1);
                    event.setCanceled(true);
                    return;
                }
            }
            // All carrier slots full — cancel so the cart's own interaction does not fire
            event.setCanceled(true);
            return;
        }

        // Empty-hand unloading applies only when a sealed barrel is aboard; an empty cart falls
        // through.
        if (held.m_41619_() && isBarrelMode(cart))
        {
            // Unload: give back the last filled slot (LIFO)
            int slot = -1;
            // Scanning from the top slot down returns the most recently filled slot, matching
            // first-fit loading.
            for (int i = SLOTS - 1; i >= 0; i--)
            {
                if (!cart.inventory.getStackInSlot(i).m_41619_()) { slot = i; break; }
            }
            // A slot can still hold a non-barrel stack, so this is reached only if every slot is
            // empty.
            if (slot == -1) return; // all slots empty, shouldn't happen in barrel mode

            // A copy is handed over before the slot is cleared, so the cleared slot never aliases
            // the player's stack.
            player.m_150109_().m_36054_(cart.inventory.getStackInSlot(slot).m_41777_());
            cart.inventory.setStackInSlot(slot, ItemStack.f_41583_);
            event.setCanceled(true);
            return;
        }

        // Crouching with another item while in barrel mode: cancel to block the cart's own interaction
        if (isBarrelMode(cart))
            event.setCanceled(true);
    }

    /**
     * Holds when at least one carrier slot contains a sealed barrel.
     */
    public static boolean isBarrelMode (TFCSupplyCartEntity cart)
    {
        // One sealed barrel in any slot is enough to switch the cart into barrel mode.
        for (int i = 0; i < SLOTS; i++)
        {
            if (isSealed(cart.inventory.getStackInSlot(i))) return true;
        }
        return false;
    }

    /**
     * Checks whether the stack is a sealed barrel item.
     *
     * <ul>
     *   <li>TFC barrels: tag key {@code "sealedTick"}, non-zero long = sealed.</li>
     *   <li>TIBAM (ItemBarrelBlock subclasses): tag key {@code "Sealed"}, boolean true = sealed.</li>
     * </ul>
     */
    public static boolean isSealed (ItemStack stack)
    {
        if (stack.m_41619_()) return false;
        Item item = stack.m_41720_();
        boolean isTFC   = item instanceof BlockItem bi
                && bi.m_40614_() instanceof BarrelBlock;
        boolean isTIBAM = item instanceof BlockItem ti
                && ti.m_40614_() instanceof ItemBarrelBlock;
        // A block item matching neither barrel class is never treated as sealed, whatever its tag
        // holds.
        if (!isTFC && !isTIBAM) return false;
        CompoundTag tag = stack.m_41737_("BlockEntityTag");
        // A barrel item without a block entity tag counts as unsealed.
        if (tag == null) return false;
        return isTFC ? tag.m_128454_("sealedTick") != 0L
                     : tag.m_128471_("Sealed");
    }
}
