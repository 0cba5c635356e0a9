/*
 * Runs a 12-slot barrel that hands its inventory to neighbours only while unsealed and runs a
 * salting clock while sealed. Each server tick, serverTick first publishes any brace data that
 * loadAdditional stashed from NBT to the shared per-level map and to clients. Then, if the barrel
 * is sealed, it adds elapsed calendar ticks to an accumulator and spends that accumulator in fixed
 * intervals on SaltingManager.runSaltMaintenance. onSeal and onUnseal pass the inventory to
 * SaltingManager, and onUnseal also clears the calendar baseline. m_183515_ writes the brace data
 * back out, from the map or from the pending fields, together with the accumulator.
 */
package dalbevik.tfcitembarrelsandmore.common.blockentities;

import net.dries007.tfc.common.blockentities.TickableInventoryBlockEntity;
import net.dries007.tfc.common.blocks.TFCBlockStateProperties;
import net.dries007.tfc.common.capabilities.InventoryItemHandler;
import net.dries007.tfc.util.calendar.Calendars;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;

import dalbevik.tfcitembarrelsandmore.common.BraceData;
import dalbevik.tfcitembarrelsandmore.common.TIBAMCommonEvents;
import dalbevik.tfcitembarrelsandmore.common.container.ItemBarrelContainer;
import dalbevik.tfcitembarrelsandmore.common.network.TIBAMNetwork;

public class ItemBarrelBlockEntity
        extends TickableInventoryBlockEntity<InventoryItemHandler> {
    /**
     * Slot count passed to InventoryItemHandler by the constructor.
     */
    public static final int SLOTS = 12;

    /**
     * One optional that wraps the inventory, created in the constructor, handed out by
     * getCapability and invalidated in invalidateCaps.
     */
    private LazyOptional<IItemHandler> itemHandler;

    public ItemBarrelBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state, self -> new InventoryItemHandler(self, SLOTS),
                Component.m_237115_("Item Barrel"));
        itemHandler = LazyOptional.of(() -> inventory);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // While sealed, an ITEM_HANDLER request falls through to super instead of getting the
        // inventory, so neighbours cannot insert or extract; every other capability always goes to
        // super.
        if (cap == ForgeCapabilities.ITEM_HANDLER && !isSealed()) {
            return itemHandler.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidating the wrapper lets holders of the optional cast in getCapability see that the
        // inventory is gone.
        itemHandler.invalidate();
    }

    public void onSeal() {
        // Uses the same guard as m_183515_, so salting changes and sync happen only in the server
        // case and never with a null f_58857_.
        if (f_58857_ == null || f_58857_.m_5776_())
            return;
        SaltingManager.onSeal(inventory);
        markForSync();
    }

    public void onUnseal() {
        if (f_58857_ == null || f_58857_.m_5776_())
            return;
        SaltingManager.onUnseal(inventory);
        // Resetting the baseline to -1 makes the next sealed serverTick take the current calendar
        // time as its start, so time spent unsealed is never added; any accumulated remainder
        // below one interval is kept.
        saltClockLastCalendarTime = -1L;
        markForSync();
    }

    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        return ItemBarrelContainer.create(this, inventory, containerId);
    }

    public boolean isSealed() {
        return m_58900_().m_61143_(TFCBlockStateProperties.SEALED);
    }

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);

        // Brace data lives in a shared per-level map, or is still pending from load; it is copied
        // into the tag only on the server and only when valid, otherwise no brace keys are written.
        if (f_58857_ != null && !f_58857_.m_5776_()) {
            BraceData brace = getEffectiveBraceData();
            if (brace != null && brace.isValid()) {
                tag.m_128359_(NBT_BRACE_TYPE, brace.type);
                tag.m_128359_(NBT_BRACE_VARIANT, brace.variant);
                tag.m_128359_(NBT_BRACE_MOD, brace.mod);
            }
        }

        // The accumulator is always written, so a remainder smaller than one interval survives a
        // reload; the baseline is not saved and starts again at -1, so calendar time between save
        // and load is not counted.
        tag.m_128356_(NBT_SALT_CLOCK, saltClockAccumulated);
    }

    private static final String NBT_BRACE_TYPE = "BraceType";
    private static final String NBT_BRACE_VARIANT = "BraceVariant";
    private static final String NBT_BRACE_MOD = "BraceMod";

    private static final String NBT_SALT_CLOCK = "SaltClockAccumulated";

    @Override
    public void loadAdditional(CompoundTag tag) {
        super.loadAdditional(tag);

        // Only BraceType is checked for presence; the three values wait in the pending fields
        // until serverTick flushes them.
        if (tag.m_128441_(NBT_BRACE_TYPE)) {
            pendingBraceType = tag.m_128461_(NBT_BRACE_TYPE);
            pendingBraceVariant = tag.m_128461_(NBT_BRACE_VARIANT);
            pendingBraceMod = tag.m_128461_(NBT_BRACE_MOD);
            needsBraceFlush = true;
        }

        if (tag.m_128441_(NBT_SALT_CLOCK)) {
            saltClockAccumulated = tag.m_128454_(NBT_SALT_CLOCK);
        }
    }

    /**
     * These hold loaded brace values between loadAdditional and the first server tick;
     * needsBraceFlush tells serverTick to publish them and lets getEffectiveBraceData fall back on
     * them.
     */
    private String pendingBraceType = null;
    private String pendingBraceVariant = null;
    private String pendingBraceMod = null;
    private boolean needsBraceFlush = false;

    private long saltClockAccumulated = 0L;
    /**
     * -1 means no baseline yet; the first sealed tick sets one without adding any time.
     */
    private long saltClockLastCalendarTime = -1L;

    /**
     * Checks the shared map first, then the unflushed pending values if the type is non-empty,
     * else returns null, so a save made before the first tick still writes the loaded brace.
     */
    public BraceData getEffectiveBraceData() {
        if (f_58857_ != null) {
            BraceData fromMap = TIBAMCommonEvents.getBraceData(f_58857_, f_58858_);
            if (fromMap != null && fromMap.isValid()) return fromMap;
        }
        // Brace loaded from NBT but not yet flushed to the shared map
        if (needsBraceFlush && pendingBraceType != null && !pendingBraceType.isEmpty()) {
            return new BraceData(pendingBraceType, pendingBraceVariant, pendingBraceMod);
        }
        return null;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state,
                                  ItemBarrelBlockEntity barrel) {
        barrel.checkForLastTickSync();

        // The flag is cleared first, the values are stored in the map and sent to clients, then
        // the pending fields are nulled so getEffectiveBraceData reads the map from now on.
        if (barrel.needsBraceFlush) {
            barrel.needsBraceFlush = false;
            BraceData data = new BraceData(
                    barrel.pendingBraceType,
                    barrel.pendingBraceVariant,
                    barrel.pendingBraceMod
            );
            TIBAMCommonEvents.putBraceData(level, pos, data);

            TIBAMNetwork.syncBrace(pos, data, (ServerLevel) level);

            barrel.pendingBraceType = null;
            barrel.pendingBraceVariant = null;
            barrel.pendingBraceMod = null;
        }

        // The salting clock advances only while the block state is sealed.
        if (!state.m_61143_(TFCBlockStateProperties.SEALED)) {
            return;
        }

        long currentTime = Calendars.get().getTicks();
        // Example: baseline 1000 and calendar 1600 add 600 to the accumulator and move the
        // baseline to 1600; a delta of zero or less changes nothing.
        if (barrel.saltClockLastCalendarTime < 0) {
            barrel.saltClockLastCalendarTime = currentTime;
        } else {
            long delta = currentTime - barrel.saltClockLastCalendarTime;
            if (delta > 0L) {
                barrel.saltClockAccumulated += delta;
                barrel.saltClockLastCalendarTime = currentTime;
            }
        }

        int interval = SaltingManager.getInterval();
        int cycles = 0;
        final int MAX_CYCLES_PER_TICK = 64;

        // Catch up on elapsed salting intervals, capped per tick
        while (barrel.saltClockAccumulated >= (long) interval
                && cycles < MAX_CYCLES_PER_TICK) {
            barrel.saltClockAccumulated -= (long) interval;
            cycles++;
            boolean modified =
                    SaltingManager.runSaltMaintenance(barrel.inventory, interval);
            if (!modified) {
                break;
            }
            barrel.markForSync();
        }
    }

}
