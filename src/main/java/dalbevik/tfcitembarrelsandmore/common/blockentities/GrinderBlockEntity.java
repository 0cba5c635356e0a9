/*
 * Runs a one-block grinder that turns recipe inputs into outputs while rotation from the network
 * turns it and a press screw is fitted. The inventory has two slots: a recipe-checked input slot
 * and a screw slot. Items reach it from player clicks, from a top-face item handler, and from item
 * entities picked up in the block space above. Each server tick runs invalid-check, pickup and
 * ROTATING sync, then adds speed-scaled progress. A full cycle damages the screw, sends the result
 * out the front face, and consumes one input. onLoaded must create the SinkNode before any
 * rotation-dependent getter returns non-default values.
 */
package dalbevik.tfcitembarrelsandmore.common.blockentities;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.dries007.tfc.common.blockentities.TickableInventoryBlockEntity;
import net.dries007.tfc.common.blockentities.rotation.RotationSinkBlockEntity;
import net.dries007.tfc.common.recipes.inventory.ItemStackInventory;
import net.dries007.tfc.util.rotation.NetworkAction;
import net.dries007.tfc.util.rotation.Node;
import net.dries007.tfc.util.rotation.Rotation;
import net.dries007.tfc.util.rotation.SinkNode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.RangedWrapper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import dalbevik.tfcitembarrelsandmore.common.ITollableSink;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.GrinderBlock;
import dalbevik.tfcitembarrelsandmore.common.items.PressScrewItem;
import dalbevik.tfcitembarrelsandmore.common.recipes.GrinderRecipe;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;

/**
 * Grinder: a 1-block mill driven by the rotation network.
 *
 * - click with screw → insert screw (only when no screw is installed)
 * - shift-click with empty hand → eject screw back to player, or the input if there is no screw
 * - click with a grindable item → insert one of it
 *
 * Inventory: slot 0 = input (grindable items), slot 1 = press screw.
 */
public class GrinderBlockEntity extends TickableInventoryBlockEntity<ItemStackHandler>
    implements RotationSinkBlockEntity, ITollableSink {

    /**
     * Used only to log, at debug level, when a screw breaks.
     */
    private static final Logger LOGGER = LogManager.getLogger("TIBAM/Grinder");

    /**
     * Progress threshold for one grind; at BASE_SPEED each tick adds 1, so 40 ticks per grind, and
     * at speed 1.0 each tick adds 2, so 20 ticks.
     */
    public static final int GRIND_TICKS = 40;
    public static final float BASE_SPEED = 0.5f;
    public static final int SLOT_INPUT = 0;
    public static final int SLOT_SCREW = 1;

    /**
     * After a scan the counter is set to 8 and counts down on the next 8 ticks, so scans happen 9
     * ticks apart.
     */
    private static final int PICKUP_COOLDOWN_TICKS = 8;
    private static final Component NAME = Component.translatable("block.tfc_item_barrels_and_more.grinder");

    /**
     * Null until onLoaded and again after onUnloaded; the rotation getters below fall back to
     * defaults while it is null.
     */
    private SinkNode sinkNode;
    /**
     * Saved to NBT, and reset to 0 when there is no rotation, no screw, or a grind cycle
     * completes.
     */
    private float grindProgress = 0;
    /**
     * Not saved, so after a reload pickup starts on the first tick.
     */
    private int pickupCooldown = 0;

    /** Flagged when this grinder is marked invalid in the rotation network; persisted to NBT. */
    private boolean invalidInNetwork = false;
    public void markAsInvalidInNetwork() { invalidInNetwork = true; }
    public boolean isInvalidInNetwork() { return invalidInNetwork; }
    /**
     * Returns the live node, which is null while the block entity is unloaded.
     */
    public Node getRotationNode() { return sinkNode; }

    /** Caps exposed on the top face (slot 0 only). */
    private LazyOptional<IItemHandler> inputCap = LazyOptional.of(() -> new RangedWrapper(inventory, SLOT_INPUT, SLOT_INPUT + 1));

    /**
     * The inventory is an anonymous ItemStackHandler that captures this block entity as self, so
     * slot validity can query its level and content changes can flag save and sync.
     */
    public GrinderBlockEntity(BlockPos pos, BlockState state) {
        super(TIBAMBlockEntities.GRINDER.get(), pos, state, self -> new ItemStackHandler(2) {
            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                if (slot == SLOT_SCREW) return stack.getItem() instanceof PressScrewItem;
                if (slot == SLOT_INPUT) {
                    // Recipe lookup needs a level, so while it is unset the input slot rejects
                    // every stack, from any source.
                    if (self.getLevel() == null) return false;
                    return GrinderRecipe.getRecipe(self.getLevel(), new ItemStackInventory(stack)) != null;
                }
                // Any slot index other than the two defined ones is rejected.
                return false;
            }

            @Override
            protected void onContentsChanged(int slot) {
                // Every slot change, including ones made through setStackInSlot and the top-face
                // wrapper, marks the entity for saving and client sync.
                self.markDirty();
                self.markForSync();
            }
        }, NAME);
    }

    // ==================== Capability exposure (hopper input) ====================

    @Override
    @Nonnull
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // Only the top face exposes an item handler, limited to the input slot; because the
        // wrapper inserts through this inventory, recipe validation still applies. Every other
        // side, including null, falls through to the superclass.
        if (cap == ForgeCapabilities.ITEM_HANDLER && side == Direction.UP) {
            return inputCap.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidating the cached LazyOptional stops neighbours from holding a usable handle to
        // the input slot after removal.
        inputCap.invalidate();
    }

    // ==================== Player interaction ====================

    /** Handles a right-click on the grinder. */
    public InteractionResult onPlayerInteract(Player player, InteractionHand hand) {
        // The branches are checked in a fixed order: screw insertion, then shift-eject, then input
        // insertion. A shift-click while holding a screw with the screw slot empty therefore
        // installs the screw. With the slot full, the screw is only inserted as input if a grinder
        // recipe accepts it; otherwise the method returns PASS.
        ItemStack held = player.getItemInHand(hand);
        boolean clientSide = player.level().isClientSide;

        // Insert press screw: consume 1 from stack (only into an empty screw slot)
        if (held.getItem() instanceof PressScrewItem && inventory.getStackInSlot(SLOT_SCREW).isEmpty()) {
            if (!clientSide) {
                // A one-item copy is inserted, and the held stack shrinks only if that copy was
                // fully accepted.
                ItemStack toInsert = held.copy();
                toInsert.setCount(1);
                ItemStack remainder = inventory.insertItem(SLOT_SCREW, toInsert, false);
                if (remainder.isEmpty()) held.shrink(1);
                markDirty();
                markForSync();
                setScrewState();
            }
            // sidedSuccess gives SUCCESS on the client and CONSUME on the server.
            return InteractionResult.sidedSuccess(clientSide);
        }

        // Eject screw (or input) with empty hand + shift
        if (player.isShiftKeyDown() && held.isEmpty()) {
            if (!clientSide) {
                ItemStack screw = inventory.getStackInSlot(SLOT_SCREW);
                if (!screw.isEmpty()) {
                    // A copy goes to the player before the slot is cleared, so the stack handed
                    // over is not the one about to be emptied.
                    ejectToPlayer(player, screw.copy());
                    inventory.setStackInSlot(SLOT_SCREW, ItemStack.EMPTY);
                    markDirty();
                    markForSync();
                    setScrewState();
                    return InteractionResult.sidedSuccess(false);
                }
                // No screw — eject input
                ItemStack input = inventory.getStackInSlot(SLOT_INPUT);
                if (!input.isEmpty()) {
                    ejectToPlayer(player, input.copy());
                    inventory.setStackInSlot(SLOT_INPUT, ItemStack.EMPTY);
                    markDirty();
                }
            }
            return InteractionResult.sidedSuccess(clientSide);
        }

        // Insert grindable item (only if recipe exists)
        if (!held.isEmpty() && inventory.isItemValid(SLOT_INPUT, held)) {
            if (!clientSide) {
                // split(1) on a copy makes a one-item stack. If the slot holds a different item or
                // is full, the remainder is non-empty and the held stack stays unchanged.
                ItemStack remainder = inventory.insertItem(SLOT_INPUT, held.copy().split(1), false);
                if (remainder.isEmpty()) held.shrink(1);
            }
            return InteractionResult.sidedSuccess(clientSide);
        }

        // PASS lets other interaction handling run for unrelated items.
        return InteractionResult.PASS;
    }

    private static void ejectToPlayer(Player player, ItemStack stack) {
        // Whatever addItem could not place in the player's inventory is dropped at the player
        // instead.
        if (!player.addItem(stack)) {
            player.drop(stack, false);
        }
    }

    // ==================== Screw state ====================

    public boolean hasScrew() {
        // serverTick uses this to stop and reset grinding when the slot is empty.
        return !inventory.getStackInSlot(SLOT_SCREW).isEmpty();
    }

    public ItemStack getScrewStack() {
        return inventory.getStackInSlot(SLOT_SCREW);
    }

    /** Sync the SCREW blockstate with the screw slot. */
    private void setScrewState() {
        // Server only. The blockstate changes only when the derived type differs, and NONE is used
        // for an empty slot or any non-screw item.
        if (level == null || level.isClientSide) return;
        ItemStack screw = inventory.getStackInSlot(SLOT_SCREW);
        GrinderBlock.ScrewType type = GrinderBlock.ScrewType.NONE;
        if (!screw.isEmpty() && screw.getItem() instanceof PressScrewItem screwItem) {
            type = screwItem.getScrewType();
        }
        BlockState current = getBlockState();
        if (current.getValue(GrinderBlock.SCREW) != type) {
            BlockState next = current.setValue(GrinderBlock.SCREW, type);
            // Clear ROTATING in the same write when the screw is removed, so
            // SCREW=NONE never coexists with ROTATING=true.
            if (type == GrinderBlock.ScrewType.NONE) {
                next = next.setValue(GrinderBlock.ROTATING, false);
            }
            // UPDATE_ALL notifies neighbours and sends the new state to clients.
            level.setBlock(worldPosition, next, Block.UPDATE_ALL);
        }
    }

    /**
     * Server-only sync of the {@code ROTATING} blockstate. Set when the
     * crank is connected to the rotation network AND a screw is present;
     * cleared otherwise.
     *
     * Only writes when the value actually changes.
     */
    private void syncRotatingState() {
        if (level == null || level.isClientSide) return;
        // Reads the SCREW blockstate rather than the slot, so it depends on setScrewState having
        // kept the two in step.
        boolean nowRotating = sinkNode != null
            && sinkNode.isConnectedToNetwork()
            && getBlockState().getValue(GrinderBlock.SCREW) != GrinderBlock.ScrewType.NONE;
        BlockState current = getBlockState();
        if (current.getValue(GrinderBlock.ROTATING) != nowRotating) {
            level.setBlock(worldPosition, current.setValue(GrinderBlock.ROTATING, nowRotating),
                Block.UPDATE_ALL);
        }
    }

    // ==================== Ticking ====================

    /** Client-side: ticks the rotation and spawns small item particles out the
     *  top of the grinder while it is rotating and holds an input item. */
    public static void clientTick(Level level, BlockPos pos, BlockState state, GrinderBlockEntity grinder) {
        // Housekeeping: smooth angle/speed interpolation on Tickable rotations.
        if (grinder.sinkNode != null) {
            // Tickable rotations are advanced here so the client angle and speed keep moving
            // between server updates.
            Rotation r = grinder.sinkNode.rotation();
            if (r instanceof Rotation.Tickable t) t.tick();
        }

        // isRotating needs only a rotation, not a screw, so particles can appear whenever the node
        // rotates with input present.
        if (!grinder.isRotating()) return;
        ItemStack input = grinder.getInputItem();
        if (input.isEmpty()) return;

        // Throttle: 1 burst every 4 ticks
        if (level.getGameTime() % 4 != 0) return;

        // Particle icon = the grind OUTPUT, not the input.
        // Falls back to the input icon if no recipe result is found.
        ItemStack particleStack = input;
        // The recipe is looked up again on each burst, and the result is used only as the particle
        // icon.
        GrinderRecipe recipe = GrinderRecipe.getRecipe(level, new ItemStackInventory(input));
        if (recipe != null) {
            ItemStack result = recipe.assemble(new ItemStackInventory(input), level.registryAccess());
            if (!result.isEmpty()) particleStack = result;
        }

        // 2 puffs out the top per burst, fanning into random horizontal directions
        RandomSource rand = level.getRandom();
        // Each burst adds two particles.
        for (int i = 0; i < 2; i++) {
            // Particles spawn in the central 0.3–0.7 square, 0.1 above the top face. Horizontal
            // velocity stays within ±0.02 and upward velocity is between 0.02 and 0.06.
            double px = pos.getX() + 0.3 + rand.nextDouble() * 0.4;
            double py = pos.getY() + 1.1;
            double pz = pos.getZ() + 0.3 + rand.nextDouble() * 0.4;
            double vx = (rand.nextDouble() - 0.5) * 0.04;
            double vy = 0.02 + rand.nextDouble() * 0.04;
            double vz = (rand.nextDouble() - 0.5) * 0.04;
            level.addParticle(
                new ItemParticleOption(ParticleTypes.ITEM, particleStack),
                px, py, pz, vx, vy, vz
            );
        }
    }

    /**
     * The invalid check, item pickup and ROTATING sync run before the rotation and screw checks,
     * so they happen even while the grinder is idle.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, GrinderBlockEntity grinder) {
        // Runs every tick, regardless of rotation state.
        grinder.destroyIfInvalid(level, pos);
        grinder.pickUpItems(level, pos);
        grinder.syncRotatingState();
        // With no node or rotation, partial progress is discarded rather than kept.
        if (grinder.sinkNode == null || grinder.sinkNode.rotation() == null) {
            grinder.grindProgress = 0;
            return;
        }
        if (!grinder.hasScrew()) {
            grinder.grindProgress = 0;
            return;
        }
        // Only reached when both a rotation and a screw exist.
        grinder.checkForLastTickSync();

        // The absolute value makes either spin direction count. For example, a speed of 0.25 gives
        // 0.5 per tick, which is 80 ticks per grind.
        float speed = Math.abs(grinder.getRotationSpeed());
        float increment = speed > 0 ? (speed / BASE_SPEED) : 0;
        grinder.grindProgress += increment;
        // Any overshoot is dropped. At speed 3 the increment is 6, so the seventh tick reaches 42
        // and resets to 0 and the extra 2 is lost.
        if (grinder.grindProgress >= GRIND_TICKS) {
            grinder.grindProgress = 0;
            // Progress resets even when tryGrind finds nothing to grind, so with empty input the
            // timer keeps cycling.
            grinder.tryGrind();
        }
    }

    private void pickUpItems(Level level, BlockPos pos) {
        // Counts down without scanning until the cooldown reaches zero.
        if (pickupCooldown > 0) {
            pickupCooldown--;
            return;
        }
        pickupCooldown = PICKUP_COOLDOWN_TICKS;
        ItemStack existing = inventory.getStackInSlot(SLOT_INPUT);
        // A full input stack skips the entity scan but still restarts the cooldown.
        if (!existing.isEmpty() && existing.getCount() >= existing.getMaxStackSize()) return;

        // The scan box is the single block space directly above the grinder.
        AABB scanBox = new AABB(
            pos.getX(), pos.getY() + 1.0, pos.getZ(),
            pos.getX() + 1.0, pos.getY() + 2.0, pos.getZ() + 1.0
        );
        List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class, scanBox);
        for (ItemEntity itemEntity : items) {
            ItemStack entityStack = itemEntity.getItem();
            if (entityStack.isEmpty()) continue;
            // Items without a grinder recipe are skipped here, so they never reach insertion.
            GrinderRecipe recipe = GrinderRecipe.getRecipe(level, new ItemStackInventory(entityStack));
            if (recipe == null) continue;
            // A copy is inserted so the entity's stack is changed only by the accepted amount. A
            // different item already in the slot gives zero accepted, and the loop moves on.
            ItemStack remainder = inventory.insertItem(SLOT_INPUT, entityStack.copy(), false);
            int accepted = entityStack.getCount() - remainder.getCount();
            if (accepted <= 0) continue;
            entityStack.shrink(accepted);
            // An emptied entity is removed; otherwise the shrunken stack is set back on the
            // entity.
            if (entityStack.isEmpty()) itemEntity.discard();
            else itemEntity.setItem(entityStack);
            markDirty();
            // At most one entity is taken per scan.
            return; // one item per pickup tick
        }
    }

    /**
     * The order is: damage the screw, deliver the output, then remove one input item. If the screw
     * breaks on this cycle, the output is still produced.
     */
    private void tryGrind() {
        if (level == null) return;
        ItemStack input = inventory.getStackInSlot(SLOT_INPUT);
        if (input.isEmpty()) return;
        GrinderRecipe recipe = GrinderRecipe.getRecipe(level, new ItemStackInventory(input));
        if (recipe == null) return;

        ItemStack result = recipe.assemble(new ItemStackInventory(input), level.registryAccess());
        // An empty result leaves both the input and the screw untouched.
        if (result.isEmpty()) return;

        // Damage screw by 1. If it breaks, remove it — grinding stops until player reinstalls.
        damageScrewByOne();

        // Push output forward, drop if no destination
        pushOrDrop(result);
        inventory.extractItem(SLOT_INPUT, 1, false);
    }

    private void damageScrewByOne() {
        if (level == null) return;
        ItemStack screw = inventory.getStackInSlot(SLOT_SCREW);
        if (screw.isEmpty()) return;
        // The screw breaks when the new damage reaches getMaxDamage. With a maximum of 100 and
        // damage 99, dmg becomes 100 and the screw is removed, so a fresh screw lasts 100 grinds.
        int dmg = screw.getDamageValue() + 1;
        if (dmg >= screw.getMaxDamage()) {
            // Broke
            inventory.setStackInSlot(SLOT_SCREW, ItemStack.EMPTY);
            // A null player means the break sound plays for everyone nearby.
            level.playSound(null, worldPosition, SoundEvents.ITEM_BREAK, SoundSource.BLOCKS, 0.8f, 1.2f);
            // Sets SCREW to NONE and clears ROTATING in one blockstate write.
            setScrewState();
            LOGGER.debug("[grind] screw broke at {}", worldPosition);
        } else {
            screw.setDamageValue(dmg);
            // Setting the same stack back goes through setStackInSlot, which fires
            // onContentsChanged for the damage change.
            inventory.setStackInSlot(SLOT_SCREW, screw);
        }
        markDirty();
        markForSync();
    }

    private void pushOrDrop(ItemStack result) {
        if (level == null) return;
        // Output leaves through the FACING side, opposite the crank face chosen in onLoaded.
        Direction facing = getBlockState().getValue(GrinderBlock.FACING);
        BlockPos facingPos = worldPosition.relative(facing);

        // Press? accept paste
        if (level.getBlockEntity(facingPos) instanceof ExpellerPressBlockEntity press) {
            // The press gets a copy. If it refuses, delivery falls through to the item-handler
            // check on the same neighbour.
            if (press.acceptPaste(result.copy())) return;
        }

        // Item handler?
        BlockEntity facingBE = level.getBlockEntity(facingPos);
        if (facingBE != null) {
            // The neighbour is queried on its face that points back at the grinder.
            LazyOptional<IItemHandler> cap = facingBE.getCapability(ForgeCapabilities.ITEM_HANDLER, facing.getOpposite());
            if (cap.isPresent()) {
                IItemHandler handler = cap.orElseThrow(IllegalStateException::new);
                // Tries the handler's slots in order and returns what could not be placed.
                ItemStack remainder = ItemHandlerHelper.insertItem(handler, result.copy(), false);
                if (remainder.isEmpty()) return;
                // partial: fall through to drop the rest
                result = remainder;
            }
        }

        // Drop on ground in front face
        double x = worldPosition.getX() + 0.5 + facing.getStepX() * 0.6;
        // Offsetting 0.6 from the block centre puts the spawn point 0.1 beyond the output face.
        double y = worldPosition.getY() + 0.5 + facing.getStepY() * 0.6;
        double z = worldPosition.getZ() + 0.5 + facing.getStepZ() * 0.6;
        // The computed point is passed through VSCompat.spawnPosToWorld, and the returned vector
        // is used as the spawn position.
        Vec3 dropPos = VSCompat.spawnPosToWorld(level, worldPosition, x, y, z);
        ItemEntity entity = new ItemEntity(level, dropPos.x, dropPos.y, dropPos.z, result.copy());
        // The item moves 0.05 out along the facing, with 0.05 added upward.
        entity.setDeltaMovement(facing.getStepX() * 0.05, facing.getStepY() * 0.05 + 0.05, facing.getStepZ() * 0.05);
        level.addFreshEntity(entity);
    }

    // ==================== Read state (for BER + screen) ====================

    public ItemStack getInputItem() {
        return inventory.getStackInSlot(SLOT_INPUT);
    }

    public float getGrindProgress() {
        return grindProgress;
    }

    // ITollableSink — working while the grinder is mid-cycle (grindProgress > 0).
    @Override
    public boolean isTollableWorking() {
        // Stays true through a cycle even when the input is empty, because progress keeps
        // accumulating while rotating with a screw.
        return grindProgress > 0;
    }

    public ItemStackHandler getInventory() {
        return inventory;
    }

    /**
     * Needs only a node and a rotation; unlike isConnectedToNetwork, it does not require a screw.
     */
    public boolean isRotating() {
        return sinkNode != null && sinkNode.rotation() != null;
    }

    /** Connected to rotation network AND a screw is installed (screw slot occupied). */
    public boolean isConnectedToNetwork() {
        // Checks the screw slot directly, while syncRotatingState checks the SCREW blockstate.
        return sinkNode != null && sinkNode.isConnectedToNetwork() && !inventory.getStackInSlot(SLOT_SCREW).isEmpty();
    }

    @Override
    public float getRotationAngle(float partialTick) {
        // Returns 0 while unloaded or not rotating.
        if (sinkNode == null) return 0;
        Rotation r = sinkNode.rotation();
        return r != null ? r.angle(partialTick) : 0;
    }

    public @org.jetbrains.annotations.Nullable Rotation getSinkRotation() {
        return sinkNode != null ? sinkNode.rotation() : null;
    }

    public float getRotationSpeed() {
        if (sinkNode == null) return 0;
        Rotation r = sinkNode.rotation();
        return r != null ? r.speed() : 0;
    }

    public Direction.Axis getAxleAxis() {
        // Falls back to the X axis when there is no node or no source side.
        if (sinkNode == null) return Direction.Axis.X;
        Direction src = sinkNode.source();
        return src != null ? src.getAxis() : Direction.Axis.X;
    }

    public boolean isAxleFromPositiveEnd() {
        if (sinkNode == null) return false;
        Direction src = sinkNode.source();
        return src != null && src.getAxisDirection() == Direction.AxisDirection.POSITIVE;
    }

    public Direction getRotationDirection() {
        // Null when there is no node or no rotation.
        if (sinkNode == null) return null;
        Rotation r = sinkNode.rotation();
        return r != null ? r.direction() : null;
    }

    // ==================== Network lifecycle ====================

    public void onLoaded() {
        if (level == null) return;
        Direction crankFace = getBlockState().getValue(GrinderBlock.FACING).getOpposite();
        sinkNode = new SinkNode(worldPosition, crankFace) {};
        performNetworkAction(NetworkAction.ADD);
    }

    public void onUnloaded() {
        // Removal from the network happens only on the server, but the node is cleared on both
        // sides.
        if (level == null || sinkNode == null) return;
        if (!level.isClientSide) {
            performNetworkAction(NetworkAction.REMOVE);
        }
        sinkNode = null;
    }

    public void onNeighbourChanged() {
        // Server only; neighbour changes trigger a network UPDATE.
        if (level == null || level.isClientSide || sinkNode == null) return;
        performNetworkAction(NetworkAction.UPDATE);
    }

    /**
     * These hooks route the superclass load and unload callbacks to the network lifecycle methods
     * above.
     */
    protected void onLoadAdditional() { onLoaded(); }

    protected void onUnloadAdditional() { onUnloaded(); }

    @Override
    public void loadAdditional(CompoundTag tag) {
        super.loadAdditional(tag);
        // Missing keys read as 0 and false, so older saves start with no progress and a valid
        // network flag.
        grindProgress = tag.getFloat("GrindProgress");
        invalidInNetwork = tag.getBoolean("InvalidInNetwork");
    }

    @Override
    public void saveAdditional(CompoundTag tag) {
        super.saveAdditional(tag);
        // The pickup cooldown is not written here.
        tag.putFloat("GrindProgress", grindProgress);
        tag.putBoolean("InvalidInNetwork", invalidInNetwork);
    }
}
