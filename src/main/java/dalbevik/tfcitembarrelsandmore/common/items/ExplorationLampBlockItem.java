package dalbevik.tfcitembarrelsandmore.common.items;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.dries007.tfc.common.capabilities.Capabilities;
import net.dries007.tfc.common.capabilities.ItemStackFluidHandler;
import net.dries007.tfc.common.capabilities.size.IItemSize;
import net.dries007.tfc.common.capabilities.size.Size;
import net.dries007.tfc.common.capabilities.size.Weight;
import net.dries007.tfc.util.LampFuel;
import net.dries007.tfc.util.Tooltips;
import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.util.NonNullLazy;
import net.minecraftforge.fluids.FluidStack;

import dalbevik.tfcitembarrelsandmore.client.renderer.ExplorationLampISTER;
import dalbevik.tfcitembarrelsandmore.common.blockentities.ExplorationLampBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.ExplorationLampBeam;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.ExplorationLampBlock;

/**
 * Block item for the exploration lamp that carries fuel, mode and lit state in the stack, burning
 * fuel while lit even when carried.
 */
public class ExplorationLampBlockItem extends BlockItem implements IItemSize {
    public static final String NBT_MODE = "LampMode";
    public static final String NBT_LIT = "LampLit";

    /**
     * NBT key for the game-time tick up to which fuel has been drained from this item.
     * Used by {@link #catchUpFuel} to compute how much fuel has been consumed since then.
     */
    private static final String NBT_LAST_DRAIN_TICK = "LampLastDrainTick";

    public ExplorationLampBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private final NonNullLazy<ExplorationLampISTER> renderer = NonNullLazy.of(ExplorationLampISTER::new);

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return renderer.get();
            }
        });
    }

    @Override
    public Size getSize(ItemStack stack) {
        return Size.LARGE;
    }

    @Override
    public Weight getWeight(ItemStack stack) {
        return Weight.HEAVY;
    }

    @Override
    @javax.annotation.Nullable
    public net.minecraftforge.common.capabilities.ICapabilityProvider initCapabilities(ItemStack stack, @javax.annotation.Nullable net.minecraft.nbt.CompoundTag nbt) {
        // Holds up to 250 mB of lamp fuel
        return new ItemStackFluidHandler(stack, fluid -> LampFuel.get(fluid, this.m_40614_().m_49966_()) != null, () -> ExplorationLampBlockEntity.CAPACITY);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean isSelected) {
        super.m_6883_(stack, level, entity, slot, isSelected);
        // Fuel is drained only on the server, so the client never changes the stack's fuel or lit
        // state on its own.
        if (!level.f_46443_) {
            catchUpFuel(stack, level);
        }
    }

    /**
     * Drains the fuel a lit lamp has burned since the last drain.
     *
     * <p>Algorithm:
     * <ol>
     *   <li>If the item is not lit, do nothing.</li>
     *   <li>If no timestamp has been stored yet, record the current tick and do nothing.</li>
     *   <li>Otherwise, compute {@code missedTicks = currentTick - lastTick}.
     *       Drain {@code missedTicks / burnRate} mB of fuel (rounded down so we never
     *       over-drain), subject to the stored amount being available.</li>
     *   <li>If all fuel is consumed, set lit to false.</li>
     * </ol>
     * </p>
     */
    private void catchUpFuel(ItemStack stack, Level level) {
        if (!isLit(stack)) {
            return;
        }

        // Creates the tag if absent, though isLit above already ensures one exists.
        CompoundTag tag = stack.m_41784_();
        long now = level.m_46467_();

        // The first tick seen while lit only stores the start time, so time spent before the lamp
        // was lit is never charged.
        if (!tag.m_128441_(NBT_LAST_DRAIN_TICK)) {
            // No drain recorded yet — just record the start time.
            tag.m_128356_(NBT_LAST_DRAIN_TICK, now);
            return;
        }

        long lastTick = tag.m_128454_(NBT_LAST_DRAIN_TICK);
        long missedTicks = now - lastTick;
        // Zero or negative elapsed time, such as a stored tick ahead of the world clock, drains
        // nothing and keeps the stored tick.
        if (missedTicks <= 0) {
            return;
        }

        FluidStack fluidStack = getFluidInStack(stack);
        if (fluidStack.isEmpty()) {
            setLit(stack, false);
            return;
        }
        LampFuel fuel = LampFuel.get(fluidStack.getFluid(), m_40614_().m_49966_());
        if (fuel == null) {
            setLit(stack, false);
            return;
        }

        // A burn rate of -1 means the fuel is never consumed; the stored tick is still moved
        // forward so a later fuel change does not charge for this time.
        if (fuel.getBurnRate() == -1) {
            // Infinite fuel — nothing to drain
            tag.m_128356_(NBT_LAST_DRAIN_TICK, now);
            return;
        }

        int ticksPerMb = fuel.getBurnRate();
        // Each mB lasts burnRate ticks, e.g. 250 missed ticks at a rate of 100 drains 2 mB.
        long mbToDrain = missedTicks / ticksPerMb;
        // Under one full mB of elapsed time returns early without touching the stored tick, so the
        // ticks keep adding up until a whole mB is due.
        if (mbToDrain <= 0L) {
            return;
        }

        int available = fluidStack.getAmount();
        // Clamping to the fuel left also keeps the int cast below safe.
        if (mbToDrain > available) {
            mbToDrain = available;
        }

        // Advance the stored timestamp by exactly the number of ticks we consumed fuel for.
        // This ensures that the partial remainder (missedTicks % ticksPerMb) is carried over.
        int finalDrain = (int) mbToDrain;
        stack.getCapability(Capabilities.FLUID_ITEM).ifPresent(cap -> cap.drain(finalDrain, net.minecraftforge.fluids.capability.IFluidHandler.FluidAction.EXECUTE));
        // With the 250-tick, rate-100 example the tick moves forward 200, keeping the 50 leftover
        // ticks for the next drain.
        tag.m_128356_(NBT_LAST_DRAIN_TICK, lastTick + mbToDrain * ticksPerMb);

        if (getFluidInStack(stack).isEmpty()) {
            setLit(stack, false);
        }
    }

    /**
     * Sneak-use from the off-hand with an empty main hand to cycle the mode.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The mode cycles only with sneak held, the lamp in the off hand and an empty main hand;
        // any other use passes.
        if (player.m_6144_() && hand == InteractionHand.OFF_HAND && player.m_21205_().m_41619_()) {
            ExplorationLampBlockEntity.Mode current = getModeFromStack(stack);
            ExplorationLampBlockEntity.Mode next = current.next();
            setModeOnStack(stack, next);
            // The action-bar message is shown only on the client so it appears once.
            if (level.f_46443_) {
                player.m_5661_(Component.m_237110_("message.tfc_item_barrels_and_more.exploration_lamp.mode",
                        Component.m_237115_("message.tfc_item_barrels_and_more.exploration_lamp.mode." + next.m_7912_())
                ).m_130940_(ChatFormatting.YELLOW), true);
            }
            // Reports success on the client and consume on the server, the usual split for a
            // client-side swing.
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    @Override
    protected boolean m_7274_(BlockPos pos, Level level, @Nullable Player player, ItemStack stack, BlockState state) {
        boolean placed = super.m_7274_(pos, level, player, stack, state);

        // After placement, carry the mode and lit state from the item stack over to the placed block.
        // The fuel reaches the lamp only later, in setPlacedBy, so the stack's own fuel is checked.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof ExplorationLampBlockEntity) {
            BlockState placedState = level.m_8055_(pos).m_61124_(ExplorationLampBlock.MODE, getModeFromStack(stack));
            BlockState litState = placedState.m_61124_(ExplorationLampBlock.LIT, isLit(stack) && !getFluidInStack(stack).isEmpty());
            level.m_46597_(pos, litState);
            if (level instanceof ServerLevel serverLevel) {
                // The beam is synced from the server after the lit state is written.
                ExplorationLampBeam.sync(serverLevel, pos, litState);
            }
        }

        return placed;
    }

    // ---- Tooltip ----

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);

        FluidStack fluidStack = getFluidInStack(stack);
        if (!fluidStack.isEmpty()) {
            tooltip.add(Tooltips.fluidUnitsOf(fluidStack));
        }
        else {
            tooltip.add(Component.m_237115_("tooltip.tfc_item_barrels_and_more.exploration_lamp.empty")
                    .m_130940_(ChatFormatting.GRAY));
        }

        ExplorationLampBlockEntity.Mode mode = getModeFromStack(stack);
        tooltip.add(Component.m_237115_("tooltip.tfc_item_barrels_and_more.exploration_lamp.mode." + mode.m_7912_())
                .m_130940_(ChatFormatting.AQUA));

        if (isLit(stack)) {
            tooltip.add(Component.m_237115_("tooltip.tfc_item_barrels_and_more.exploration_lamp.lit")
                    .m_130940_(ChatFormatting.GOLD));
        }
    }

    // ---- NBT helpers ----

    public static ExplorationLampBlockEntity.Mode getModeFromStack(ItemStack stack) {
        if (stack.m_41782_() && stack.m_41783_().m_128441_(NBT_MODE)) {
            String name = stack.m_41783_().m_128461_(NBT_MODE);
            for (ExplorationLampBlockEntity.Mode m : ExplorationLampBlockEntity.Mode.values()) {
                if (m.m_7912_().equals(name)) {
                    return m;
                }
            }
        }
        // A missing or unknown mode name falls back to AREA.
        return ExplorationLampBlockEntity.Mode.AREA;
    }

    public static void setModeOnStack(ItemStack stack, ExplorationLampBlockEntity.Mode mode) {
        stack.m_41784_().m_128359_(NBT_MODE, mode.m_7912_());
    }

    public static boolean isLit(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128471_(NBT_LIT);
    }

    public static void setLit(ItemStack stack, boolean lit) {
        stack.m_41784_().m_128379_(NBT_LIT, lit);
    }

    /**
     * Reads the FluidStack from the ItemStack's fluid capability.
     */
    public static FluidStack getFluidInStack(ItemStack stack) {
        // Reads tank 0 only; a stack without the fluid capability reads as empty.
        return stack.getCapability(Capabilities.FLUID_ITEM)
                .map(cap -> cap.getFluidInTank(0))
                .orElse(FluidStack.EMPTY);
    }
}
