/*
 * Handles food preservation inside a container inventory. onSeal and onUnseal add or strip the
 * PRESERVED trait on food stacks, while runSaltMaintenance spends salt to keep meat fresh.
 * runSaltMaintenance first requires an inventory holding only meat and salt, with at least one of
 * each. It then counts meat stacks, salt stacks and total salt, removes salt starting from the
 * lowest slots, and marks every meat stack SALTED with its creation date moved forward by the
 * interval. The class keeps no state; getInterval reads an interval from the server config, and
 * callers pass an interval to runSaltMaintenance.
 */
package dalbevik.tfcitembarrelsandmore.common.blockentities;

import net.dries007.tfc.common.capabilities.InventoryItemHandler;
import net.dries007.tfc.common.capabilities.food.FoodCapability;
import net.dries007.tfc.common.capabilities.food.FoodTraits;
import net.dries007.tfc.common.capabilities.food.IFood;
import net.dries007.tfc.util.calendar.Calendars;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;

public class SaltingManager {

	/**
	 * Looked up in the item registry on every isSalt call, so salt detection depends on this id
	 * being registered.
	 */
	private static final ResourceLocation ITEM_SALT = new ResourceLocation("tfc", "powder/salt");
	/**
	 * Meat is identified by tag membership, so any item in this tag counts as meat for both the
	 * purity check and the preservation step.
	 */
	private static final TagKey<Item> TAG_MEATS = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("tfc", "foods/meats"));

	/**
	 * Applies PRESERVED to every food stack that lacks it, changing the stack in place and then
	 * writing it back with setStackInSlot.
	 */
	public static void onSeal(InventoryItemHandler inv) {
        for (int i = 0; i < inv.getSlots(); i++) {
            ItemStack stack = inv.getStackInSlot(i);
            if (!stack.m_41619_() && FoodCapability.has(stack)) {
                if (!FoodCapability.hasTrait(stack, FoodTraits.PRESERVED)) {
                    FoodCapability.applyTrait(stack, FoodTraits.PRESERVED);
                    inv.setStackInSlot(i, stack);
                }
            }
        }
    }
    
    /**
     * Strips PRESERVED from every food stack that carries it, whether or not onSeal was the one
     * that added it.
     */
    public static void onUnseal(InventoryItemHandler inv) {
        for (int i = 0; i < inv.getSlots(); i++) {
            ItemStack stack = inv.getStackInSlot(i);
            if (!stack.m_41619_() && FoodCapability.has(stack)) {
                if (FoodCapability.hasTrait(stack, FoodTraits.PRESERVED)) {
                    FoodCapability.removeTrait(stack, FoodTraits.PRESERVED);
                    inv.setStackInSlot(i, stack);
                }
            }
        }
    }
    
    public static int getInterval()
	{
		return TIBAMConfig.SERVER.saltConsumptionInterval.get();
	}

	/**
	 * Returns true only when salt was consumed and the meats were marked salted and had their
	 * creation date pushed forward by the interval.
	 */
	public static boolean runSaltMaintenance(InventoryItemHandler inv, int interval) {
        // Any item that is neither meat nor salt blocks the whole run, so no salt is spent and no
        // dates move.
        if (!hasOnlyMeatAndSalt(inv)) {
            return false;
        }
        int saltableStacks = countSaltableStacks(inv);
        int saltStacks = countSaltStacks(inv);
        int totalSalt = countTotalSalt(inv);
        if (saltableStacks == 0 || totalSalt == 0) {
            return false;
        }
        // One salt per meat stack when there are enough salt stacks, otherwise up to three per meat stack
        int saltToConsume;
        // Example: 2 meat stacks and 2 salt stacks holding 10 salt consume 2. With 3 meat stacks
        // and 2 salt stacks holding 5 salt, the else branch runs and consumes min(9, 5) = 5, so
        // having fewer salt stacks than meat stacks can spend more salt.
        if (saltStacks >= saltableStacks) {
            saltToConsume = saltableStacks;
        } else {
            saltToConsume = Math.min(3 * saltableStacks, totalSalt);
        }
        if (saltToConsume <= 0) {
            return false;
        }
        // Salt is removed before the meat is touched, and every meat stack then gets the same
        // interval no matter how much salt was spent.
        consumeSalt(inv, saltToConsume);
        preserveWithSalt(inv, interval);
        return true;
    }
    
    /**
     * Marks each meat stack SALTED and adds the interval to its creation date, so the food counts
     * as that much newer. For example, a creation date of 1000 with an interval of 24000 becomes
     * 25000.
     */
    private static void preserveWithSalt(InventoryItemHandler inv, int interval) {
        long now = Calendars.get().getTicks();
        for (int i = 0; i < inv.getSlots(); i++) {
            ItemStack stack = inv.getStackInSlot(i);
            if (!stack.m_41619_() && isMeat(stack)) {
                // Meat that drew salt is marked salted, then preserved like meat salted before.
                if (!FoodCapability.hasTrait(stack, FoodTraits.SALTED)) {
                    FoodCapability.applyTrait(stack, FoodTraits.SALTED);
                }
                IFood food = FoodCapability.get(stack);
                // A stack with no food object gets no date shift.
                if (food != null) {
                    long creation = food.getCreationDate();
                    long newCreation = creation + interval;
                    FoodCapability.setCreationDate(stack, newCreation);
                }
            }
        }
    }
	
    /**
     * Returns false at the first item that is neither meat nor salt. Otherwise it returns true
     * only when at least one meat and one salt were seen. An item matching both checks counts as
     * meat.
     */
    private static boolean hasOnlyMeatAndSalt(InventoryItemHandler inv) {
        boolean hasMeat = false;
        boolean hasSalt = false;
        for (int i = 0; i < inv.getSlots(); i++) {
            ItemStack stack = inv.getStackInSlot(i);
            if (stack.m_41619_()) {
                continue;
            }
            boolean meat = isMeat(stack);
            boolean salt = isSalt(stack);
            if (meat) {
                hasMeat = true;
            } else if (salt) {
                hasSalt = true;
            } else {
                return false;
            }
        }
        return hasMeat && hasSalt;
    }
    
    private static boolean isMeat(ItemStack stack) {
        return stack.m_204117_(TAG_MEATS);
    }
    
    private static boolean isSalt(ItemStack stack) {
        // Resolved on each call; if no item is registered under the id, the result is null and
        // nothing counts as salt.
        Item saltItem = ForgeRegistries.ITEMS.getValue(ITEM_SALT);
        return saltItem != null && stack.m_150930_(saltItem);
    }
    
    /**
     * Counts meat stacks, not items, so a slot with many meats weighs the same as a slot with one
     * in the salt calculation.
     */
    private static int countSaltableStacks(InventoryItemHandler inv) {
        int count = 0;
        for (int i = 0; i < inv.getSlots(); i++) {
            if (!inv.getStackInSlot(i).m_41619_() && isMeat(inv.getStackInSlot(i))) {
                count++;
            }
        }
        return count;
    }
    
    /**
     * Counts salt slots; runSaltMaintenance compares this with the meat-stack count to choose how
     * much salt to consume.
     */
    private static int countSaltStacks(InventoryItemHandler inv) {
        int count = 0;
        for (int i = 0; i < inv.getSlots(); i++) {
            if (!inv.getStackInSlot(i).m_41619_() && isSalt(inv.getStackInSlot(i))) {
                count++;
            }
        }
        return count;
    }
    
    /**
     * Sums the m_41613_ value of each salt stack, which caps the salt consumed in the
     * three-per-stack branch.
     */
    private static int countTotalSalt(InventoryItemHandler inv) {
        int total = 0;
        for (int i = 0; i < inv.getSlots(); i++) {
            ItemStack stack = inv.getStackInSlot(i);
            if (!stack.m_41619_() && isSalt(stack)) {
                total += stack.m_41613_();
            }
        }
        return total;
    }
    
    /**
     * Takes salt slot by slot from the lowest index until the amount is met. For example, taking 5
     * from stacks of 3 and 4 removes 3 and then 2, leaving 0 and 2. Slots after the amount is
     * reached are never read.
     */
    private static void consumeSalt(InventoryItemHandler inv, int amount) {
        int remaining = amount;
        for (int i = 0; i < inv.getSlots() && remaining > 0; i++) {
            ItemStack stack = inv.getStackInSlot(i);
            if (!stack.m_41619_() && isSalt(stack)) {
                int remove = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(remove);
                inv.setStackInSlot(i, stack);
                remaining -= remove;
            }
        }
    }
}
