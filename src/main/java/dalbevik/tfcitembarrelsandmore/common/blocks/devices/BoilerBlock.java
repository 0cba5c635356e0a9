package dalbevik.tfcitembarrelsandmore.common.blocks.devices;

import java.util.List;

import javax.annotation.Nullable;

import net.dries007.tfc.client.ClimateRenderCache;
import net.dries007.tfc.client.particle.TFCParticles;
import net.dries007.tfc.common.blocks.ExtendedProperties;
import net.dries007.tfc.common.blocks.devices.DeviceBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;
import dalbevik.tfcitembarrelsandmore.common.blockentities.BoilerBlockEntity;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;

/**
 * Boiler block.
 *
 *  - FACING: horizontal direction, set opposite to the placing player's facing.
 *    A linked engine sits on the side opposite to FACING.
 *  - LIT: the boiler is burning; drives smoke, sound and front-vent particles.
 *  - LINKED: the boiler is linked to a Single Piston Engine.
 *  - STEEL_TANK: a steel boiler tank sits on top of this boiler. Resolved in
 *    getStateForPlacement and updated in neighborChanged when the block above
 *    changes.
 *
 * Interaction and ticking live in {@link BoilerBlockEntity}.
 */
public class BoilerBlock extends DeviceBlock
{
    /**
     * FACING is always set from the placing player's direction, reversed, so a linked engine is
     * looked up on the side opposite to it.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final BooleanProperty LIT = BooleanProperty.m_61465_("lit");
    public static final BooleanProperty LINKED = BooleanProperty.m_61465_("linked");
    public static final BooleanProperty STEEL_TANK = BooleanProperty.m_61465_("steel_tank");
    /**
     * The height of the front vent within the block, as a fraction of a block.
     */
    private static final double VENT_Y = 0.625;
    /**
     * Keeps vent particles just outside the block face so they are not spawned inside the boiler.
     */
    private static final double VENT_OFFSET = 0.001;
    /**
     * How many blocks the vent scan walks before treating the column as open.
     */
    private static final int MAX_VENT_SCAN_STEPS = 384;

    public BoilerBlock(ExtendedProperties properties)
    {
        // Items held by the block entity are dropped when the block is removed.
        super(properties, InventoryRemoveBehavior.DROP);
        m_49959_(m_49965_().m_61090_()
            .m_61124_(FACING, Direction.NORTH)
            .m_61124_(LIT, false)
            .m_61124_(LINKED, false)
            .m_61124_(STEEL_TANK, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder)
    {
        super.m_7926_(builder);
        builder.m_61104_(FACING, LIT, LINKED, STEEL_TANK);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx)
    {
        // Reverses the player's facing so the front of the boiler faces the player who placed it.
        return m_49966_()
            .m_61124_(FACING, ctx.m_8125_().m_122424_())
            .m_61124_(STEEL_TANK, hasSteelTankAbove(ctx.m_43725_(), ctx.m_8083_()));
    }

    private static boolean hasSteelTankAbove(Level level, BlockPos pos)
    {
        return level.m_8055_(pos.m_7494_()).m_60713_(TIBAMBlocks.STEEL_BOILER_TANK.get());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit)
    {
        if (level.m_7702_(pos) instanceof BoilerBlockEntity boiler)
        {
            return boiler.onPlayerInteract(state, level, pos, player, hand, hit);
        }
        return InteractionResult.PASS;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type)
    {
        // Other block entity types sharing this block get no ticker.
        if (type != TIBAMBlockEntities.BOILER.get())
        {
            return null;
        }
        // Ticking runs only on the server; the client gets no ticker.
        return level.f_46443_ ? null : (lvl, pos, st, be) -> BoilerBlockEntity.serverTick(lvl, pos, st, (BoilerBlockEntity) be);
    }


    /**
     * A boiler can vent into the air directly OR through a boiler tank
     * sitting on top. With a tank, vent clearance is checked one block
     * further up.
     */
    public static boolean hasOpenVent(Level level, BlockPos boilerPos)
    {
        BlockPos above = boilerPos.m_7494_();
        // A tank on top moves the vent check one block higher, to the block above the tank.
        BlockPos vent = level.m_8055_(above).m_60734_() instanceof BoilerTankBlock ? above.m_7494_() : above;
        return hasOpenVentAbove(level, vent);
    }

    /**
     * A fume duct at {@code pos} vents only through its network. Otherwise
     * the boiler vents if the column above {@code pos} or above any of its
     * eight horizontal neighbours is clear.
     */
    public static boolean hasOpenVentAbove(Level level, BlockPos pos)
    {
        final BlockState at = level.m_8055_(pos);
        // A duct at the vent position vents only through its own network; the eight neighbours are
        // never tried as a fallback.
        if (at.m_60734_() instanceof FumeDuctBlock)
        {
            return isVentPositionClear(level, pos);
        }
        if (isVentPositionClear(level, pos))
        {
            return true;
        }
        // Scans the 3x3 ring around the vent position, so one clear neighbouring column is enough
        // to vent.
        for (int dx = -1; dx <= 1; dx++)
        {
            for (int dz = -1; dz <= 1; dz++)
            {
                // The centre is `pos` itself, already checked above.
                if (dx == 0 && dz == 0)
                {
                    continue;
                }
                if (isVentPositionClear(level, pos.m_7918_(dx, 0, dz)))
                {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * A fume duct counts as clear if any duct in its network has an open
     * vent exit; any other block needs a clear column above it.
     */
    private static boolean isVentPositionClear(Level level, BlockPos pos)
    {
        final BlockState state = level.m_8055_(pos);
        if (state.m_60734_() instanceof FumeDuctBlock)
        {
            // The whole duct network counts as clear if any one member has an open exit.
            return FumeDuctBlock.anyDuctInNetwork(level, pos, member -> !FumeDuctBlock.openVentExits(level, member).isEmpty());
        }
        return isVentClear(level, pos);
    }


    /**
     * True if the block below {@code pos} is a lit boiler, or a boiler tank
     * sitting on a lit boiler.
     */
    public static boolean isFedByLitBoiler(Level level, BlockPos pos)
    {
        final BlockState beneath = level.m_8055_(pos.m_7495_());
        if (beneath.m_60734_() instanceof BoilerBlock)
        {
            return beneath.m_61143_(LIT);
        }
        if (beneath.m_60734_() instanceof BoilerTankBlock)
        {
            // Two blocks down is the boiler under the tank.
            final BlockState floor = level.m_8055_(pos.m_6625_(2));
            return floor.m_60734_() instanceof BoilerBlock && floor.m_61143_(LIT);
        }
        return false;
    }

    static boolean isVentClear(Level level, BlockPos exitPos)
    {
        return isVentClear(level, exitPos, Direction.UP, MAX_VENT_SCAN_STEPS);
    }

    /**
     * Walks {@code direction} from {@code exitPos} (inclusive) for at most
     * {@code maxSteps} blocks, returning false as soon as a non-air block
     * that blocks light is found. Anything past the budget counts as open.
     */
    static boolean isVentClear(Level level, BlockPos exitPos, Direction direction, int maxSteps)
    {
        final BlockPos.MutableBlockPos cursor = exitPos.m_122032_();
        // The scan starts at exitPos itself, so a light-blocking block at the exit already fails.
        for (int steps = 0; steps < maxSteps; steps++)
        {
            final BlockState state = level.m_8055_(cursor);
            // Air and blocks that block no light, such as glass, do not obstruct the vent.
            if (!state.m_60795_() && state.m_60739_(level, cursor) > 0)
            {
                return false;
            }
            cursor.m_122173_(direction);
        }
        // Also reached when the budget runs out, so a column blocked only beyond 384 blocks counts
        // as open.
        return true;
    }

    /**
     * Wind-driven smoke drift in the horizontal plane. When the boiler is on
     * a Valkyrien Skies ship, the ship's velocity is subtracted and the
     * result is converted into the ship's local frame.
     * <p>
     * Returns the drift vector with y at 0 — the caller uses it as smoke
     * particle velocity directly.
     */
    static Vec3 computeWindDrift(Level level, BlockPos pos)
    {
        final Vec2 wind = ClimateRenderCache.INSTANCE.getWind();
        final float strength = wind.m_165907_();
        final double factor = 0.05;
        // Wind is scaled by its own strength and 0.05. With wind x = 0.6 and strength 0.5, windX =
        // 0.6 * 0.5 * 0.05 = 0.015.
        double windX = wind.f_82470_ * strength * factor;
        double windZ = wind.f_82471_ * strength * factor;
        if (VSCompat.isLoaded())
        {
            final Vec3 shipVel = VSCompat.getShipVelocity(level, pos);
            if (shipVel != null)
            {
                // Ship velocity is scaled down by 20 (ticks per second).
                windX -= shipVel.f_82479_ / 20.0;
                windZ -= shipVel.f_82481_ / 20.0;
                // If the projection returns null, the world-frame drift with ship velocity already
                // subtracted is kept.
                final Vec3 projected = VSCompat.worldDirectionToShipLocal(level, pos, new Vec3(windX, 0, windZ));
                if (projected != null)
                {
                    windX = projected.f_82479_;
                    windZ = projected.f_82481_;
                }
            }
        }
        return new Vec3(windX, 0, windZ);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource rng)
    {
        // Unlit boilers show no smoke, sound or vent particles.
        if (!state.m_61143_(LIT))
        {
            return;
        }
        final double centerX = pos.m_123341_() + 0.5;
        final double smokeY = pos.m_123342_() + 0.9;
        final double centerZ = pos.m_123343_() + 0.5;

        // Boilers topped by a tank or a fume duct vent through the block above.
        final Block aboveBlock = level.m_8055_(pos.m_7494_()).m_60734_();
        // When venting elsewhere, the smoke above the boiler is skipped, but the sound and
        // front-vent particles still play.
        boolean ventedElsewhere = aboveBlock instanceof BoilerTankBlock || aboveBlock instanceof FumeDuctBlock;

        if (!ventedElsewhere)
        {
            // Occasional campfire smoke plus a steady SMOKE_4 puff.
            if (rng.m_188503_(10) == 0)
            {
                level.m_7106_(ParticleTypes.f_123744_,
                    centerX + (rng.m_188500_() - 0.5) * 0.2,
                    smokeY + 0.05,
                    centerZ + (rng.m_188500_() - 0.5) * 0.2,
                    0.0, 0.02, 0.0);
            }
            // Lean the smoke with the wind, corrected for ship motion.
            final Vec3 drift = computeWindDrift(level, pos);
            level.m_7106_(TFCParticles.SMOKE_4.get(),
                centerX + (rng.m_188500_() - 0.5) * 0.4,
                smokeY + 0.1,
                centerZ + (rng.m_188500_() - 0.5) * 0.4,
                drift.f_82479_, 0.04, drift.f_82481_);
            // The multiplier counts the base puff. A value of 1 adds no extra puffs, and values of
            // 0 or below add none either, because the loop does not run.
            int extraPuffs = TIBAMConfig.COMMON.boilerSmokeMultiplier.get() - 1;
            for (int i = 0; i < extraPuffs; i++)
            {
                level.m_7106_(TFCParticles.SMOKE_4.get(),
                    centerX + (rng.m_188500_() - 0.5) * 0.4,
                    smokeY + 0.1,
                    centerZ + (rng.m_188500_() - 0.5) * 0.4,
                    drift.f_82479_, 0.04, drift.f_82481_);
            }
        }
        // The sound plays on about one call in 24.
        if (rng.m_188503_(24) == 0)
        {
            level.m_7785_(centerX, smokeY, centerZ, SoundEvents.f_11936_, SoundSource.BLOCKS,
                0.6f, 1.0f, false);
        }

        // Front-vent steam on one in four calls.
        if (rng.m_188503_(4) != 0)
        {
            return;
        }
        emitFrontVentParticles(level, pos, state.m_61143_(FACING), rng);
    }

    /**
     * Spawns one campfire smoke particle on the front face of the boiler at
     * {@link #VENT_Y} height, drifting outward along {@code facing}.
     */
    private void emitFrontVentParticles(Level level, BlockPos pos, Direction facing, RandomSource rng)
    {
        final double originX = pos.m_123341_();
        final double originY = pos.m_123342_() + VENT_Y;
        final double originZ = pos.m_123343_();
        double cxPrimary;
        double czPrimary;
        double cxSecondary;
        double czSecondary;
        double outwardX;
        double outwardZ;
        switch (facing)
        {
            case NORTH -> { cxPrimary = originX + 0.5; czPrimary = originZ + VENT_OFFSET; cxSecondary = originX + 0.4375; czSecondary = originZ + VENT_OFFSET; outwardX = 0; outwardZ = -0.01; }
            case SOUTH -> { cxPrimary = originX + 0.5; czPrimary = originZ + 1 - VENT_OFFSET; cxSecondary = originX + 0.5625; czSecondary = originZ + 1 - VENT_OFFSET; outwardX = 0; outwardZ = 0.01; }
            case WEST -> { cxPrimary = originX + VENT_OFFSET; czPrimary = originZ + 0.5; cxSecondary = originX + VENT_OFFSET; czSecondary = originZ + 0.4375; outwardX = -0.01; outwardZ = 0; }
            case EAST -> { cxPrimary = originX + 1 - VENT_OFFSET; czPrimary = originZ + 0.5; cxSecondary = originX + 1 - VENT_OFFSET; czSecondary = originZ + 0.5625; outwardX = 0.01; outwardZ = 0; }
            // Only horizontal facings place a particle; any other facing returns without spawning
            // one.
            default -> { return; }
        }
        // Upward speed 0.02 plus a 0.01 outward push along the facing.
        level.m_7106_(ParticleTypes.f_123744_, cxPrimary, originY, czPrimary, outwardX, 0.02, outwardZ);
    }


    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighbourBlock, BlockPos fromPos, boolean isMoving)
    {
        super.m_6861_(state, level, pos, neighbourBlock, fromPos, isMoving);
        // Only a change in the block directly above can add or remove the steel tank, so other
        // neighbours are ignored.
        if (!level.f_46443_ && fromPos.equals(pos.m_7494_()))
        {
            boolean tankAbove = hasSteelTankAbove(level, pos);
            // The state is written only when the flag actually changes, which avoids needless
            // block updates.
            if (state.m_61143_(STEEL_TANK) != tankAbove)
            {
                // Flag 2 sends the change to clients without triggering further neighbour updates.
                level.m_7731_(pos, state.m_61124_(STEEL_TANK, tankAbove), 2);
            }
        }
    }

    /**
     * When broken on the server, drops the boiler item at the block's world
     * position (ship-aware). Loot drops are suppressed for players in
     * getDrops so the item isn't dropped twice.
     */
    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player)
    {
        if (!level.f_46443_ && !player.m_7500_())
        {
            // The drop position is passed through the ship conversion, so a boiler on a ship drops
            // its item at its world location.
            Vec3 dropPos = VSCompat.spawnPosToWorld(level, pos, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
            ItemEntity entity = new ItemEntity(level, dropPos.f_82479_, dropPos.f_82480_, dropPos.f_82481_, new ItemStack(this));
            entity.m_32060_();
            level.m_7967_(entity);
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder)
    {
        // Players get no loot here because the item was already spawned when they broke the block.
        // Other causes, such as explosions, use normal loot.
        return builder.m_287159_(LootContextParams.f_81455_) instanceof Player ? List.of() : super.m_49635_(state, builder);
    }

    /**
     * When a linked boiler is removed, drop the piston rod and clear the
     * LINKED flag of the engine on the side opposite to FACING.
     */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving)
    {
        // The rod drops only when the block becomes a different block. A state change such as LIT
        // toggling leaves the link in place and drops nothing.
        if (!level.f_46443_ && !state.m_60713_(newState.m_60734_())
            && state.m_61143_(LINKED))
        {
            BoilerBlockEntity.spawnRodDrop(level, pos, state);

            // The engine is on the side opposite to FACING, matching where linking places it.
            BlockPos enginePos = pos.m_121945_(state.m_61143_(FACING).m_122424_());
            BlockState engineState = level.m_8055_(enginePos);
            // If the engine is already gone, only the rod is dropped.
            if (engineState.m_60734_() instanceof SinglePistonEngineBlock)
            {
                // Clears the engine's link so it does not stay linked to a removed boiler.
                level.m_7731_(enginePos, engineState.m_61124_(SinglePistonEngineBlock.LINKED, false), 2);
            }
        }
        // Runs after the engine cleanup. The base class then handles removal of the block entity
        // and the inventory drop.
        super.m_6810_(state, level, pos, newState, isMoving);
    }

}
