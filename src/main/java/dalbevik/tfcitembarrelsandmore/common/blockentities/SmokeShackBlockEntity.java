/*
 * Runs a two-slot smoking device that draws heat from a neighbouring BoilerBlockEntity. serverTick
 * reads that temperature; while it is at least 50 and a slot is filled, the block is lit and a
 * timer counts up, and every 6000 such ticks both slots are processed. Processing first swaps a
 * stack for its recipe's cooked result when one exists, keeping its creation date. It then tags
 * the stack WOOD_GRILLED at 1200 or above, or SMOKED below that. The timer is saved with the block
 * entity, and the inventory is exposed as an item handler only from the top face.
 */
package dalbevik.tfcitembarrelsandmore.common.blockentities;

import javax.annotation.Nonnull;

import net.dries007.tfc.common.blockentities.TickableInventoryBlockEntity;
import net.dries007.tfc.common.capabilities.food.FoodCapability;
import net.dries007.tfc.common.capabilities.food.FoodTraits;
import net.dries007.tfc.common.capabilities.food.IFood;
import net.dries007.tfc.common.recipes.inventory.ItemStackInventory;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.TIBAMFoodTraits;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.SmokeShackBlock;
import dalbevik.tfcitembarrelsandmore.common.container.SmokeShackContainer;
import dalbevik.tfcitembarrelsandmore.common.recipes.SmokeShackRecipe;

public class SmokeShackBlockEntity extends TickableInventoryBlockEntity<ItemStackHandler> implements MenuProvider {

	public static final int SLOT_A = 0;
	public static final int SLOT_B = 1;
    public static final int INVENTORY_SIZE = 2;
    /**
     * Boiler temperature below this leaves the shack unlit and pauses the timer.
     */
    public static final float WARMTH_THRESHOLD = 50.0f;
    /**
     * At or above this temperature, processing grants WOOD_GRILLED instead of SMOKED.
     */
    public static final float BRIGHT_RED_THRESHOLD = 1200.0f;
    /**
     * Active ticks needed per processing round. The count pauses while the boiler is too cold and
     * resets only when both slots are empty or after a round.
     */
    public static final int SMOKE_TICKS = 6000;
    private static final Component NAME = Component.m_237115_("block.tfc_item_barrels_and_more.smoke_shack");
    /**
     * Insertion into the shack is limited to items in this tag.
     */
    static final TagKey<Item> TAG_MEATS = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("tfc", "foods/meats"));
    
    private int smokeTimer = 0;
    /**
     * Lazily wraps the inventory for the top-face capability; it is invalidated alongside the
     * inherited capabilities.
     */
    private final LazyOptional<IItemHandler> topCap = LazyOptional.of(() -> inventory);

    public SmokeShackBlockEntity(BlockPos pos, BlockState state) {
        super(TIBAMBlockEntities.SMOKE_SHACK.get(), pos, state, self -> new ItemStackHandler(INVENTORY_SIZE)
        {
            // Accepts only tagged meats that have a food object and lack SMOKED, so smoked food
            // cannot be put back in; a WOOD_GRILLED result still passes.
            @Override
            public boolean isItemValid(int slot, @Nonnull ItemStack stack)
            {
                if (!stack.m_204117_(TAG_MEATS))
                    return false;
                IFood food = FoodCapability.get(stack);
                if (food == null)
                    return false;
                if (food.hasTrait(TIBAMFoodTraits.SMOKED))
                    return false;
                return true;
            }

            // Every slot change marks the entity for saving and client sync.
            @Override
            protected void onContentsChanged(int slot)
            {
                self.markDirty();
                self.markForSync();
            }
        }, NAME);
    }
    
    /**
     * Order matters here. A cold boiler returns before the food check, so the timer keeps its
     * count, whereas an empty shack also zeroes it. Example: after 4000 warm ticks the boiler
     * cools; when heat returns, counting resumes at 4001 and the slots are processed 2000 ticks
     * later.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, SmokeShackBlockEntity be) {
        float temp = be.getBoilerTemperature();
        boolean hasFood = be.hasAnyFood();
        if (temp < WARMTH_THRESHOLD) {
            be.setLit(level, pos, state, false);
            be.checkForLastTickSync();
            return;
        }
        if (!hasFood) {
            be.setLit(level, pos, state, false);
            be.smokeTimer = 0;
            be.checkForLastTickSync();
            return;
        }
        be.setLit(level, pos, state, true);
        be.smokeTimer++;
        // Both slots are handled in the same round, each using this tick's temperature.
        if (be.smokeTimer >= SMOKE_TICKS) {
            be.processSlot(SLOT_A, temp, level);
            be.processSlot(SLOT_B, temp, level);
            be.smokeTimer = 0;
        }
       
        // Saved and synced on every active tick so the changed timer value is stored.
        be.markDirty();
        be.markForSync();
        be.checkForLastTickSync();
    }
    
    private void processSlot(int slot, float temp, Level level) {
        ItemStack stack = inventory.getStackInSlot(slot);
        // Empty or non-food slots are left as they are.
        if (stack.m_41619_()) return;
        IFood food = FoodCapability.get(stack);
        if (food == null) return;
        SmokeShackRecipe recipe = SmokeShackRecipe.getRecipe(level, stack);
        // When the recipe yields a cooked item, the slot is replaced by it. The input's m_41613_
        // value and creation date carry over, so cooking neither changes the amount nor restarts
        // aging, and food then refers to the new stack so traits land on the result.
        if (recipe != null && recipe.hasCookedResult()) {
            long creationDate = food.getCreationDate();
            ItemStack cooked = recipe.assemble(new ItemStackInventory(stack), level.m_9598_());
            cooked.m_41764_(stack.m_41613_());
            FoodCapability.setCreationDate(cooked, creationDate);
            inventory.setStackInSlot(slot, cooked);
            food = FoodCapability.get(cooked);
            if (food == null) return;
        }
        // The threshold picks one trait, never both, and applies it to the current food object:
        // the original, or the cooked result.
        if (temp >= BRIGHT_RED_THRESHOLD) {
            FoodCapability.applyTrait(food, FoodTraits.WOOD_GRILLED);
        } else {
            FoodCapability.applyTrait(food, TIBAMFoodTraits.SMOKED);
        }
    }

    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory playerInv, Player player) {
        return SmokeShackContainer.create(this, playerInv, windowId);
    }

    @Override
    public Component m_5446_() {
        return NAME;
    }

    private boolean hasAnyFood() {
       return !inventory.getStackInSlot(SLOT_A).m_41619_() || !inventory.getStackInSlot(SLOT_B).m_41619_();
    }
    
    /**
     * Returns 0 when there is no level, when f_46443_ is set, or when the block entity at
     * f_58858_.m_7495_() is not a boiler. Since 0 is below WARMTH_THRESHOLD, serverTick then turns
     * the shack off.
     */
    public float getBoilerTemperature() {
        if (f_58857_ != null && !f_58857_.f_46443_) {
            if (f_58857_.m_7702_(f_58858_.m_7495_()) instanceof BoilerBlockEntity boiler) {
                return boiler.getTemperature();
            }
        }
        return 0.0f;
    }
    
    /**
     * Writes the block state only when LIT differs, so a steadily running shack does not set its
     * state every tick.
     */
    private void setLit(Level level, BlockPos pos, BlockState state, boolean lit) {
        if (level.f_46443_) return;
        if (state.m_61143_(SmokeShackBlock.LIT) == lit) return;
        level.m_7731_(pos, state.m_61124_(SmokeShackBlock.LIT, lit), 2);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // Only the top face gets this handler; other faces and other capabilities fall through to
        // the parent.
        if (cap == ForgeCapabilities.ITEM_HANDLER && side == Direction.UP) {
            return topCap.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        topCap.invalidate();
    }

    public ItemStackHandler getInventory() {
        return inventory;
    }

    public int getSmokeTimer() {
        return smokeTimer;
    }

    @Override
    public void loadAdditional(CompoundTag tag) {
        super.loadAdditional(tag);
        // Restores the timer that m_183515_ saved under the same key, so a partly done round
        // survives reloads.
        smokeTimer = tag.m_128451_("SmokeTimer");
    }

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("SmokeTimer", smokeTimer);
    }
}
