/*
 * Lets a player forge a hot workpiece held in the main hand, with each hit applied automatically
 * while a rotation network drives the block. A right-click primes an anvil recipe through
 * `onPlayerInteract` and queues forge steps via `buildStepSequence`. `serverTick` then turns the
 * network speed into an angle and fires `executeNextStep` once per sine cycle. Each hit pops one
 * queued step, wears the hammer item and plays effects; once the queue is empty, `tryComplete`
 * either swaps in the result or rebuilds the queue. The primed recipe id, the active player and
 * the step queue are shared state, and `clearActiveJob` resets them whenever power, the player,
 * heat or the hammer is lost.
 */
package dalbevik.tfcitembarrelsandmore.common.blockentities;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.dries007.tfc.client.particle.TFCParticles;
import net.dries007.tfc.common.TFCTags;
import net.dries007.tfc.common.blockentities.TickableInventoryBlockEntity;
import net.dries007.tfc.common.blockentities.rotation.RotationSinkBlockEntity;
import net.dries007.tfc.common.blocks.devices.Tiered;
import net.dries007.tfc.common.capabilities.forge.ForgeRule;
import net.dries007.tfc.common.capabilities.forge.ForgeStep;
import net.dries007.tfc.common.capabilities.forge.Forging;
import net.dries007.tfc.common.capabilities.forge.ForgingCapability;
import net.dries007.tfc.common.capabilities.heat.HeatCapability;
import net.dries007.tfc.common.capabilities.heat.IHeat;
import net.dries007.tfc.common.recipes.AnvilRecipe;
import net.dries007.tfc.common.recipes.TFCRecipeTypes;
import net.dries007.tfc.util.Helpers;
import net.dries007.tfc.util.rotation.NetworkAction;
import net.dries007.tfc.util.rotation.Node;
import net.dries007.tfc.util.rotation.Rotation;
import net.dries007.tfc.util.rotation.SinkNode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.RangedWrapper;
import net.minecraftforge.network.NetworkHooks;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import dalbevik.tfcitembarrelsandmore.common.ITollableSink;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.MechanicalPowerHammerBlock;
import dalbevik.tfcitembarrelsandmore.common.container.MechanicalPowerHammerContainer;
import dalbevik.tfcitembarrelsandmore.common.recipes.PowerHammerRecipes;

/**
 * A three-slot block entity (anvil, hammer item, die) that acts as a rotation sink. Its working
 * speed comes entirely from the attached network node, scaled by `getSpeedMultiplier`.
 */
public class MechanicalPowerHammerBlockEntity extends TickableInventoryBlockEntity<ItemStackHandler>
        implements RotationSinkBlockEntity, ITollableSink {

    private static final Logger LOGGER = LogManager.getLogger("TIBAM/PowerHammer");

    public static final int SLOT_ANVIL  = 0;
    public static final int SLOT_HAMMER = 1;
    public static final int SLOT_DIE    = 2;
    public static final int INVENTORY_SIZE = 3;

    public static final int STEP_TICKS = 20;
    public static final float BASE_SPEED = 0.5f;

    public static final float MIN_WORKING_TEMP = 1000f;
    private static final double ANVIL_WORK_SURFACE_Y = 0.6875;

    // Multiplier applied to the network rotation speed and angle. Subclasses override;
    // a value > 1 shortens the interval between hits.
    protected float getSpeedMultiplier() {
        return 1.0f;
    }

    public boolean isPneumaticHammer() {
        return false;
    }

    /**
     * The same component is returned by `m_5446_` regardless of the `defaultName` passed to the
     * protected constructor.
     */
    private static final Component NAME = Component.m_237115_("block.tfc_item_barrels_and_more.mechanical_power_hammer");

    /**
     * Items in this tag are the only ones accepted in `SLOT_HAMMER`; each one loses wear as steps
     * are applied.
     */
    static final TagKey<Item> METAL_HAMMERS = TagKey.m_203882_(
            Registries.f_256913_,
            new ResourceLocation("tfc_item_barrels_and_more", "metal_hammers"));

    /**
     * Null until `onLoaded` runs and again after `onUnloaded`; `isRotating`, the speed getters and
     * `clientTick` all treat null as "no power".
     */
    private SinkNode sinkNode;
    /**
     * Persisted in NBT so the flag survives a reload.
     */
    private boolean invalidInNetwork = false;

    // Expose the hammer slot (slot 1) as a capability for pipe automation
    private final LazyOptional<IItemHandler> hammerCap;

    public void markAsInvalidInNetwork() { this.invalidInNetwork = true; }
    public boolean isInvalidInNetwork() { return invalidInNetwork; }

    @Nullable
    public Node getRotationNode() {
        return sinkNode;
    }

    /**
     * The recipe that steps are built toward. It stays set between jobs and is cleared on a
     * mismatch or by `onSlotConfigChanged`; it is saved as the `PrimedRecipe` string.
     */
    @Nullable private ResourceLocation primedRecipeId = null;

    /**
     * Non-null exactly while a job runs; `isRunning` reports this. It is not saved, so a reloaded
     * hammer has no active job.
     */
    @Nullable private Player activePlayer = null;
    /**
     * Accumulates `|speed|` each powered tick while a job runs; only its sine matters, for
     * detecting hit timing.
     */
    private float serverAngle      = 0f;
    /**
     * The sine from the previous tick. Both values reset to 0 together, so after a reset the first
     * hit waits for a full negative half-cycle.
     */
    private float prevSinAngle     = 0f;

    /**
     * A FIFO of steps still to apply: filler steps first, then terminal steps. It is consumed from
     * index 0 by `executeNextStep`.
     */
    private final List<ForgeStep> pendingSteps = new ArrayList<>();

    public MechanicalPowerHammerBlockEntity(BlockPos pos, BlockState state) {
        this(TIBAMBlockEntities.MECHANICAL_POWER_HAMMER.get(), pos, state, NAME);
    }

    /**
     * Subclasses pass their own block entity type; the inventory handler is built here so its
     * callbacks can reach back through `self`.
     */
    protected MechanicalPowerHammerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, Component defaultName) {
        super(type, pos, state, self -> new ItemStackHandler(INVENTORY_SIZE) {
            @Override
            public boolean isItemValid(int slot, @Nonnull ItemStack stack) {
                // The slot filter rejects anything outside the three fixed slots, so each slot
                // holds only its own kind of item.
                return switch (slot) {
                    case SLOT_ANVIL  -> Helpers.isItem(stack, TFCTags.Items.ANVILS);
                    case SLOT_HAMMER -> Helpers.isItem(stack, METAL_HAMMERS);
                    case SLOT_DIE    -> PowerHammerRecipes.isDie(stack);
                    default          -> false;
                };
            }

            @Override
            protected void onContentsChanged(int slot) {
                self.markDirty();
                self.markForSync();
                // Only anvil and die changes can invalidate a primed recipe (tier or allowed
                // prefixes); a hammer swap cannot, so it skips the check.
                if (slot == SLOT_ANVIL || slot == SLOT_DIE) {
                    ((MechanicalPowerHammerBlockEntity) self).onSlotConfigChanged();
                }
            }
        }, defaultName);

        // Slot 1 (hammer) exposed via capability — anvil/die slots hidden from pipes
        this.hammerCap = LazyOptional.of(() -> new RangedWrapper(inventory, SLOT_HAMMER, SLOT_HAMMER + 1));
    }

    @Nonnull
    @Override
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // Any side gets only the hammer-slot wrapper for item handling, so automation can restock
        // hammers but never touch the anvil or die.
        if (cap == ForgeCapabilities.ITEM_HANDLER) return hammerCap.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // The wrapper must be invalidated along with the inherited capabilities so that pipes
        // holding it drop their reference.
        hammerCap.invalidate();
    }

    // -------------------------------------------------------------------------
    // Interaction
    // -------------------------------------------------------------------------

    public InteractionResult onPlayerInteract(Player player, InteractionHand hand, BlockState state) {
        // When `m_6144_()` is true the interaction opens the menu on the server and never starts
        // hammering.
        if (player.m_6144_()) {
            if (!player.m_9236_().f_46443_ && player instanceof ServerPlayer sp) {
                NetworkHooks.openScreen(sp, this, f_58858_);
            }
            return InteractionResult.m_19078_(player.m_9236_().f_46443_);
        }

        // The client side skips all checks and falls straight through to `CONSUME`; all validation
        // and job setup happens on the server only.
        if (!player.m_9236_().f_46443_) {
            ItemStack held = player.m_21205_();
            if (held.m_41619_()) return InteractionResult.PASS;

            // Without a primed recipe, one is auto-selected only when exactly one available recipe
            // accepts the held item. Otherwise the player gets a message explaining why none could
            // be chosen.
            if (primedRecipeId == null) {
                ResourceLocation auto = tryAutoSelect(held);
                if (auto == null) {
                    ItemStack dieStack = inventory.getStackInSlot(SLOT_DIE);
                    List<AnvilRecipe> candidates = PowerHammerRecipes.getAvailableRecipes(f_58857_, getAnvilTier(), dieStack, isPneumaticHammer())
                            .stream().filter(r -> r.getInput().test(held)).toList();
                    // Two or more matches are ambiguous and need a choice through the menu. Zero
                    // matches are re-tested at tier 6 to tell "anvil too weak" apart from "no
                    // recipe at all".
                    if (candidates.size() > 1) {
                        showActionBarMessage(player, "message.tfc_item_barrels_and_more.hammer_multiple_recipes");
                    } else if (candidates.isEmpty()) {
                        // Check whether a recipe would be available with a higher anvil tier
                        boolean needsBetterAnvil = PowerHammerRecipes.getAvailableRecipes(f_58857_, 6, dieStack, isPneumaticHammer())
                                .stream().anyMatch(r -> r.getInput().test(held));
                        if (needsBetterAnvil) {
                            showActionBarMessage(player, "message.tfc_item_barrels_and_more.hammer_wrong_anvil_tier");
                        } else {
                            showActionBarMessage(player, "message.tfc_item_barrels_and_more.hammer_no_recipe");
                        }
                    }
                    return InteractionResult.FAIL;
                }
                primedRecipeId = auto;
            }

            // A primed recipe that no longer exists or no longer accepts the held item is dropped,
            // so the next click can auto-select again.
            AnvilRecipe primed = getRecipeById(f_58857_, primedRecipeId);
            if (primed == null || !primed.getInput().test(held)) {
                primedRecipeId = null;
                showActionBarMessage(player, "message.tfc_item_barrels_and_more.hammer_item_mismatch");
                return InteractionResult.FAIL;
            }

            // Power, hammer item and heat are checked in that order; the first failure is the only
            // message shown.
            if (!isRotating()) {
                showActionBarMessage(player, "message.tfc_item_barrels_and_more.hammer_no_power");
                return InteractionResult.FAIL;
            }

            if (inventory.getStackInSlot(SLOT_HAMMER).m_41619_()) {
                showActionBarMessage(player, "message.tfc_item_barrels_and_more.hammer_no_head");
                return InteractionResult.FAIL;
            }

            IHeat heat = HeatCapability.get(held);
            if (heat == null || !heat.canWork()) {
                showActionBarMessage(player, "message.tfc_item_barrels_and_more.hammer_too_cold");
                return InteractionResult.FAIL;
            }

            // The same player clicking again mid-job keeps the existing queue. The queue is
            // rebuilt only for a new player or after it has drained.
            if (activePlayer != player || pendingSteps.isEmpty()) {
                activePlayer = player;
                buildStepSequence(held);
            }
        }
        return InteractionResult.CONSUME;
    }

    // -------------------------------------------------------------------------
    // Server tick
    // -------------------------------------------------------------------------

    public static void serverTick(Level level, BlockPos pos, BlockState state, MechanicalPowerHammerBlockEntity hammer) {
        hammer.destroyIfInvalid(level, pos);

        // Losing rotation also clears the angle, so a restarted job never fires an immediate hit
        // from a stale sine value.
        if (!hammer.isRotating()) {
            // Power lost — reset everything so re-invocation always starts from a clean state
            hammer.serverAngle  = 0f;
            hammer.prevSinAngle = 0f;
            hammer.clearActiveJob();
            return;
        }

        // The job is dropped if the player is gone, not alive by `m_6084_()`, or farther than 16
        // by the `m_20275_` measure from the block centre.
        if (hammer.activePlayer == null || !hammer.activePlayer.m_6084_() ||
                hammer.activePlayer.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) > 16.0) {
            hammer.clearActiveJob();
            return;
        }

        // The absolute value is used, so the network's spin direction does not change the hit
        // rate.
        float speed = Math.abs(hammer.getRotationSpeed());
        if (speed <= 0f) return;

        // Example: at speed 0.5 per tick the sine turns negative after about 6.3 ticks and crosses
        // back to positive near 12.6 ticks, giving roughly one hit every 12 to 13 ticks.
        hammer.serverAngle += speed;
        float prevSin = hammer.prevSinAngle;
        float currSin = (float) Math.sin(hammer.serverAngle);
        hammer.prevSinAngle = currSin;

        // Fire once per cycle, when sin crosses 0 going negative → positive
        if (prevSin < 0f && currSin >= 0f) {
            hammer.executeNextStep(level, state);
        }
    }

    /** Clientside tick: advances a {@link Rotation.Tickable} rotation each tick. */
    public static void clientTick(Level level, BlockPos pos, BlockState state, MechanicalPowerHammerBlockEntity hammer) {
        // On the client the node's rotation, when tickable, is advanced here so rendered angles
        // keep moving between server updates.
        if (hammer.sinkNode != null) {
            Rotation rotation = hammer.sinkNode.rotation();
            if (rotation instanceof Rotation.Tickable tickable) {
                tickable.tick();
            }
        }
    }

    private void executeNextStep(Level level, BlockState state) {
        // Heat is re-checked on every hit, so a workpiece that cools mid-sequence ends the job
        // with a message.
        if (activePlayer == null || primedRecipeId == null) return;

        ItemStack held = activePlayer.m_21205_();
        if (held.m_41619_()) { clearActiveJob(); return; }

        IHeat heat = HeatCapability.get(held);
        if (heat == null || !heat.canWork()) {
            showActionBarMessage(activePlayer, "message.tfc_item_barrels_and_more.hammer_too_cold");
            clearActiveJob();
            return;
        }

        // Once all queued steps are applied, try to complete the recipe.
        if (pendingSteps.isEmpty()) {
            // The completion check happens on its own hit cycle, one cycle after the last queued
            // step was applied.
            tryComplete(level, held);
            return;
        }

        Forging forging = ForgingCapability.get(held);
        if (forging == null) { clearActiveJob(); return; }

        // Removing index 0 keeps the order built by `buildStepSequence`, so the terminal steps
        // land last as the recipe rules require.
        ForgeStep step = pendingSteps.remove(0);
        forging.addStep(step);
        LOGGER.debug("[powerHammer] step {} → work={} target={} at {}", step.name(), forging.getWork(), forging.getWorkTarget(), f_58858_);

        // Hammer takes one point of wear per forging step.
        ItemStack hammerStack = inventory.getStackInSlot(SLOT_HAMMER);
        if (!hammerStack.m_41619_()) {
            ServerPlayer sp = activePlayer instanceof ServerPlayer spl ? spl : null;
            // The player's random source is used when a server player is present, else the
            // level's. The returned `broke` decides whether the slot is emptied.
            boolean broke = hammerStack.m_220157_(1, sp != null ? sp.m_217043_() : level.m_213780_(), sp);
            inventory.setStackInSlot(SLOT_HAMMER, broke ? ItemStack.f_41583_ : hammerStack);
            if (broke) {
                level.m_6263_(null, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5,
                        SoundEvents.f_12018_, SoundSource.BLOCKS, 0.8f, 0.8f + level.m_213780_().m_188501_() * 0.4f);
                // A broken hammer ends the job before the step's hit sound and sparks; the step
                // itself has already been applied to the workpiece.
                clearActiveJob();
                return;
            }
        }

        level.m_6263_(null, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5,
                SoundEvents.f_11671_, SoundSource.BLOCKS, 0.8f, 0.9f + level.m_213780_().m_188501_() * 0.2f);
        // Sparks are spawned only for a hit that was actually applied.
        spawnHitSparks(level);

        // Blockstate-sync so the client sees the running animation.
        syncRunningState(level, state, true);
    }

    /**
     * Called when pendingSteps is empty. If the recipe is complete, the result replaces the
     * held item; otherwise the step sequence is rebuilt and hammering continues.
     */
    private void tryComplete(Level level, ItemStack held) {
        if (activePlayer == null || primedRecipeId == null) return;

        AnvilRecipe recipe = getRecipeById(level, primedRecipeId);
        if (recipe == null) { clearActiveJob(); return; }

        // A fixed seed of 0 and the current anvil tier are used both here and in
        // `buildStepSequence`, so recipe setup and the completion check see the same inventory.
        int tier = getAnvilTier();
        AnvilRecipe.Inventory inv = new AnvilRecipe.Inventory() {
            public ItemStack getItem() { return held; }
            public int getTier()       { return tier; }
            public long getSeed()      { return 0; }
        };

        // An incomplete result does not stop the job. The queue is rebuilt from the current work
        // value, and the next hit cycles continue toward the target.
        if (!recipe.checkComplete(inv)) {
            // Not done yet — rebuild pending steps to close the gap to workTarget and continue.
            LOGGER.debug("[powerHammer] checkComplete false at {}, rebuilding steps", f_58858_);
            buildStepSequence(held);
            return;
        }

        // An empty assembled stack skips the swap, but the job is still cleared below.
        ItemStack result = recipe.assemble(inv, level.m_9598_());
        if (!result.m_41619_()) {
            IHeat heatIn  = HeatCapability.get(held);
            IHeat heatOut = HeatCapability.get(result);
            // The result takes the input's temperature only if that is warmer than its own, so a
            // hot ingot does not come out cold.
            if (heatIn != null && heatOut != null) heatOut.setTemperatureIfWarmer(heatIn.getTemperature());

            // The held item in the main hand is replaced outright.
            activePlayer.m_21008_(InteractionHand.MAIN_HAND, result);
            // One flux item is removed if the player carries any; completion does not depend on
            // having flux.
            consumeFlux(activePlayer);
            LOGGER.debug("[powerHammer] complete → {} at {}", result.m_41720_().m_5524_(), f_58858_);

            level.m_6263_(null, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5,
                    SoundEvents.f_11668_, SoundSource.BLOCKS, 0.6f, 1.0f);

            // Auto-chain: if the result is still workable and exactly one recipe applies to it,
            // prime that recipe for continued hammering on the result.
            IHeat resultHeat = HeatCapability.get(result);
            // A new recipe is primed only when exactly one applies and the result can still be
            // worked. Otherwise the old id stays primed, and the next click's input test decides
            // whether it still fits.
            ResourceLocation chainId = tryAutoSelect(result);
            if (chainId != null && resultHeat != null && resultHeat.canWork()) {
                primedRecipeId = chainId;
                LOGGER.debug("[powerHammer] chain primed → {} at {}", chainId, f_58858_);
            }
        }
        // The block state and the job are reset after every completion attempt, so the next piece
        // needs a fresh click.
        syncRunningState(level, m_58900_(), false);
        clearActiveJob();
    }

    @Nullable
    private ResourceLocation tryAutoSelect(ItemStack stack) {
        // Returns null with no level or an empty stack, and likewise when zero or several recipes
        // match.
        if (f_58857_ == null || stack.m_41619_()) return null;
        ItemStack dieStack = inventory.getStackInSlot(SLOT_DIE);
        List<AnvilRecipe> candidates = PowerHammerRecipes.getAvailableRecipes(f_58857_, getAnvilTier(), dieStack, isPneumaticHammer())
                .stream().filter(r -> r.getInput().test(stack)).toList();
        // Ambiguity counts as no selection, so a second matching recipe silently disables
        // auto-priming.
        return candidates.size() == 1 ? candidates.get(0).m_6423_() : null;
    }

    private void consumeFlux(Player player) {
        Inventory inv = player.m_150109_();
        // Scans slots in index order and takes one from the first flux stack only.
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (!stack.m_41619_() && Helpers.isItem(stack, TFCTags.Items.FLUX)) {
                stack.m_41774_(1);
                return;
            }
        }
    }

    // -------------------------------------------------------------------------
    // Step sequencing
    // -------------------------------------------------------------------------

    /**
     * Builds the step queue: filler steps that bring the work toward (target - terminal delta),
     * followed by the terminal steps required by the recipe's _THIRD_LAST, _SECOND_LAST and
     * _LAST rules, in that order.
     */
    private void buildStepSequence(ItemStack workPiece) {
        // The queue is cleared first, so every early return below leaves an empty queue rather
        // than a stale one.
        pendingSteps.clear();
        if (primedRecipeId == null || f_58857_ == null) return;

        AnvilRecipe recipe = getRecipeById(f_58857_, primedRecipeId);
        if (recipe == null) return;

        Forging forging = ForgingCapability.get(workPiece);
        if (forging == null) return;

        int tier = getAnvilTier();
        AnvilRecipe.Inventory inv = new AnvilRecipe.Inventory() {
            public ItemStack getItem() { return workPiece; }
            public int getTier()       { return tier; }
            public long getSeed()      { return 0L; }
        };

        AnvilRecipe existingRecipe = forging.getRecipe(f_58857_);
        // The forging's recipe is only set when it is missing or different, so existing progress
        // on the same recipe is not reset.
        if (existingRecipe == null || !existingRecipe.m_6423_().equals(recipe.m_6423_())) {
            forging.setRecipe(recipe, inv);
        }

        int current = forging.getWork();
        int target  = forging.getWorkTarget();

        // Collect the terminal step for each of the _THIRD_LAST, _SECOND_LAST and _LAST rules.
        ForgeRule[] rules = recipe.getRules();
        ForgeStep requiredLast       = null;
        ForgeStep requiredSecondLast = null;
        ForgeStep requiredThirdLast  = null;

        // If several rules map to the same position, the later rule in the array overwrites the
        // earlier one.
        for (ForgeRule rule : rules) {
            String name = rule.name();
            ForgeStep mapped = mapRuleStep(name);
            if (mapped == null) continue;
            // A name such as HIT_LAST fills the last position. Names containing NOT are skipped
            // here and do not end in the other two suffixes, so they contribute nothing.
            if (name.endsWith("_LAST") && !name.contains("NOT") && !name.contains("SECOND") && !name.contains("THIRD")) {
                requiredLast = mapped;
            } else if (name.endsWith("_SECOND_LAST")) {
                requiredSecondLast = mapped;
            } else if (name.endsWith("_THIRD_LAST")) {
                requiredThirdLast = mapped;
            }
        }

        List<ForgeStep> terminal = new ArrayList<>();
        if (requiredThirdLast  != null) terminal.add(requiredThirdLast);
        if (requiredSecondLast != null) terminal.add(requiredSecondLast);
        if (requiredLast       != null) terminal.add(requiredLast);

        // Example: with target 80 and terminal steps whose deltas sum to 10, the filler aims at
        // 70, so applying the terminal steps afterward lands the work on 80.
        int terminalDelta = terminal.stream().mapToInt(ForgeStep::step).sum();
        int fillerTarget  = target - terminalDelta;

        // Greedy filler: pick the step whose delta lands closest to fillerTarget
        // each iteration until we're there.
        List<ForgeStep> filler = greedyStepsToTarget(current, fillerTarget);

        // Filler steps go first so that the terminal steps are the final ones applied.
        pendingSteps.addAll(filler);
        pendingSteps.addAll(terminal);

        LOGGER.debug("[powerHammer] solver: current={} target={} filler={} terminal={} at {}",
                current, target, filler.size(), terminal.size(), f_58858_);
    }

    /**
     * Greedy: pick the step that brings current closest to target, repeat.
     * Work stays within 0..150 and at most 100 steps are produced.
     */
    private static List<ForgeStep> greedyStepsToTarget(int current, int target) {
        // With current equal to target the loop never runs and an empty list is returned.
        List<ForgeStep> steps = new ArrayList<>();
        final int MAX = 150;
        int pos = current;
        int iterations = 0;
        // The 100-iteration cap bounds the loop when no exact sequence reaches the target and the
        // greedy choice keeps bouncing around it.
        while (iterations < 100 && pos != target) {
            ForgeStep best = null;
            int bestDelta = Integer.MAX_VALUE;
            // The strict `<` keeps the earliest enum constant on ties. Steps that would push work
            // below 0 or above `MAX` are never chosen.
            for (ForgeStep s : ForgeStep.values()) {
                if (s.name().equals("LIMIT")) continue;
                int next = pos + s.step();
                if (next < 0 || next > MAX) continue;
                int dist = Math.abs(target - next);
                if (dist < bestDelta) { bestDelta = dist; best = s; }
            }
            // When no step stays within range, the sequence stops short of the target.
            if (best == null) break;
            steps.add(best);
            pos += best.step();
            iterations++;
        }
        return steps;
    }

    @Nullable
    private static ForgeStep mapRuleStep(String ruleName) {
        // Every HIT rule maps to HIT_MEDIUM, whatever strength the rule itself allows.
        if (ruleName.startsWith("HIT"))    return ForgeStep.HIT_MEDIUM;
        if (ruleName.startsWith("DRAW"))   return ForgeStep.DRAW;
        if (ruleName.startsWith("PUNCH"))  return ForgeStep.PUNCH;
        if (ruleName.startsWith("BEND"))   return ForgeStep.BEND;
        if (ruleName.startsWith("UPSET"))  return ForgeStep.UPSET;
        if (ruleName.startsWith("SHRINK")) return ForgeStep.SHRINK;
        return null;
    }

    // -------------------------------------------------------------------------
    // State helpers
    // -------------------------------------------------------------------------

    private void clearActiveJob() {
        // The primed recipe id is deliberately left set, so the next click can reuse it without
        // re-selecting.
        activePlayer = null;
        pendingSteps.clear();
        serverAngle  = 0f;
        prevSinAngle = 0f;
        // Block state writes are done only when `f_46443_` is false on the level.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            syncRunningState(f_58857_, m_58900_(), false);
        }
    }

    private void spawnHitSparks(Level level) {
        if (!(level instanceof ServerLevel server)) return;
        // Jitter x/z across the anvil work surface so back-to-back sparks don't stack
        // in a vertical line while still anchored on the anvil top.
        double x = f_58858_.m_123341_() + 0.5 + (server.m_213780_().m_188500_() - 0.5) * 0.6;
        // The x and z jitter spans ±0.3 around the centre; for example, a random value of 0.9
        // gives an offset of +0.24.
        double y = f_58858_.m_123342_() + ANVIL_WORK_SURFACE_Y;
        double z = f_58858_.m_123343_() + 0.5 + (server.m_213780_().m_188500_() - 0.5) * 0.6;
        // Five spark particles are spawned with a spread of 0 and a speed of 0.2.
        server.m_8767_(TFCParticles.SPARK.get(), x, y, z, 5, 0, 0, 0, 0.2f);
    }

    /** Writes RUNNING only when it changes, otherwise does nothing. */
    @SuppressWarnings("unchecked")
    private void syncRunningState(Level level, BlockState state, boolean running) {
        if (level == null || level.f_46443_) return;
        // Skipping the write when the value is already equal avoids redundant block updates on
        // every hit.
        if (state.m_61143_(MechanicalPowerHammerBlock.RUNNING) == running) return;
        level.m_7731_(f_58858_, state.m_61124_(MechanicalPowerHammerBlock.RUNNING, running), 3);
    }

    /**
     * Called from slot changes and from `setPrimedRecipeId`. It only ever clears the prime and
     * never selects a new one.
     */
    final void onSlotConfigChanged() {
        if (primedRecipeId == null || f_58857_ == null) return;
        AnvilRecipe recipe = getRecipeById(f_58857_, primedRecipeId);
        ItemStack dieStack = inventory.getStackInSlot(SLOT_DIE);
        List<String> activePrefixes = PowerHammerRecipes.getActivePrefixes(dieStack, isPneumaticHammer());

        if (recipe == null                                                                              // recipe no longer found
                || recipe.getMinTier() > getAnvilTier()                                                 // anvil tier below recipe requirement
                || !PowerHammerRecipes.isRecipeAllowed(recipe, f_58857_, activePrefixes)) {             // die no longer allows the recipe
            // Clearing does not stop a running job. `tryComplete` later finds the id null and
            // returns without clearing, while `executeNextStep` also returns early.
            primedRecipeId = null;
        }
    }

    /**
     * Returns -1 with no anvil, and 0 for an anvil item whose block is not `Tiered`.
     */
    public int getAnvilTier() {
        ItemStack anvil = inventory.getStackInSlot(SLOT_ANVIL);
        if (anvil.m_41619_()) return -1;
        if (anvil.m_41720_() instanceof BlockItem blockItem
                && blockItem.m_40614_() instanceof Tiered tiered) {
            return tiered.getTier();
        }
        return 0;
    }

    @Nullable
    private AnvilRecipe getRecipeById(Level level, ResourceLocation id) {
        // Returns null when the id is not in the level's anvil recipes, which every caller handles
        // as "recipe gone".
        return Helpers.getRecipes(level, TFCRecipeTypes.ANVIL).get(id);
    }

    private void showActionBarMessage(Player player, String key) {
        // The `true` argument sends the message to the action bar instead of chat.
        player.m_5661_(Component.m_237115_(key), true);
    }

    // -------------------------------------------------------------------------
    // Menu / UI
    // -------------------------------------------------------------------------

    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory playerInv, Player player) {
        // Menu creation is reached through the `NetworkHooks.openScreen` call in
        // `onPlayerInteract`.
        return MechanicalPowerHammerContainer.create(this, playerInv, windowId);
    }

    @Override
    public Component m_5446_() { return NAME; }

    // -------------------------------------------------------------------------
    // RotationSinkBlockEntity & ITollableSink
    // -------------------------------------------------------------------------

    public boolean isRotating() {
        // Power means that a node exists and the network has assigned it a rotation; the speed
        // value is not checked here.
        return sinkNode != null && sinkNode.rotation() != null;
    }

    public float getRotationSpeed() {
        if (sinkNode == null) return 0f;
        Rotation rot = sinkNode.rotation();
        // Speed and angle are both scaled by the same multiplier, so a subclass changes the hit
        // rate and the animation together.
        return rot != null ? rot.speed() * getSpeedMultiplier() : 0f;
    }

    @Override
    public float getRotationAngle(float partialTick) {
        if (sinkNode == null) return 0f;
        Rotation rot = sinkNode.rotation();
        return rot != null ? rot.angle(partialTick) * getSpeedMultiplier() : 0f;
    }

    public void onLoaded() {
        if (f_58857_ == null) return;
        // The input face is derived from the block's `FACING` property when the node is created,
        // so it is fixed until the next load.
        Direction inputFace = m_58900_().m_61143_(MechanicalPowerHammerBlock.FACING).m_122424_();
        sinkNode = new SinkNode(f_58858_, inputFace) {};
        performNetworkAction(NetworkAction.ADD);
    }

    public void onUnloaded() {
        if (f_58857_ == null || sinkNode == null) return;
        // The node is removed from the network only when `f_46443_` is false, but it is nulled on
        // both sides.
        if (!f_58857_.f_46443_) performNetworkAction(NetworkAction.REMOVE);
        sinkNode = null;
    }

    public void onNeighbourChanged() {
        if (f_58857_ == null || f_58857_.f_46443_ || sinkNode == null) return;
        performNetworkAction(NetworkAction.UPDATE);
    }

    protected void onLoadAdditional() { onLoaded(); }

    protected void onUnloadAdditional() { onUnloaded(); }

    // -------------------------------------------------------------------------
    // NBT
    // -------------------------------------------------------------------------

    @Override
    public void loadAdditional(CompoundTag tag) {
        super.loadAdditional(tag);
        // The running job (player and queue) is not restored; only the angle state and the primed
        // id come back.
        invalidInNetwork = tag.m_128471_("InvalidInNetwork");
        serverAngle  = tag.m_128457_("ServerAngle");
        prevSinAngle = tag.m_128457_("PrevSinAngle");
        primedRecipeId = tag.m_128441_("PrimedRecipe")
                ? ResourceLocation.m_135820_(tag.m_128461_("PrimedRecipe"))
                : null;
    }

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Mirrors `loadAdditional`: `PrimedRecipe` is written only when set, and its absence loads
        // back as null.
        tag.m_128379_("InvalidInNetwork", invalidInNetwork);
        tag.m_128350_("ServerAngle", serverAngle);
        tag.m_128350_("PrevSinAngle", prevSinAngle);
        if (primedRecipeId != null) tag.m_128359_("PrimedRecipe", primedRecipeId.toString());
    }

    // -------------------------------------------------------------------------
    // Accessors
    // -------------------------------------------------------------------------

    @Nullable
    public ResourceLocation getPrimedRecipeId() { return primedRecipeId; }

    /**
     * Setting an id runs the same validity check as a slot change, so an id the anvil or die
     * cannot use is dropped immediately.
     */
    public void setPrimedRecipeId(@Nullable ResourceLocation id) {
        this.primedRecipeId = id;
        onSlotConfigChanged();
    }

    public ItemStackHandler getHammerInventory() { return inventory; }

    /**
     * Running means a player is assigned, even during ticks where no hit fires.
     */
    public boolean isRunning() { return activePlayer != null; }

    @Override
    public boolean isTollableWorking() {
        return isRunning();
    }
}
