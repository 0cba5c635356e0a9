/*
 * Runs a triple expansion engine off a steel boiler tank whose steam is written straight into the
 * tank's saved data, then checks two outcomes. First, a Create speed telegraph output beside the
 * engine turns at the fraction of the engine's speed ordered on its linked input. Second, the
 * engine drains steam from its tank for each propeller its shaft reaches, at a rate set by that
 * sink's tier. All setup is done with clicks by one shared player, and time moves on through
 * Game.boot().tick.
 */
package dalbevik.tfcitembarrelsandmore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.dries007.tfc.common.items.TFCItems;
import net.dries007.tfc.util.Metal;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;
import dalbevik.tfcitembarrelsandmore.common.TollTier;
import dalbevik.tfcitembarrelsandmore.common.blockentities.BoilerTankBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.TripleExpansionEngineBlockEntity;
import dalbevik.tfcitembarrelsandmore.compat.create.CreateCompat;
import dalbevik.tfcitembarrelsandmore.compat.create.SpeedTelegraphInputBlockEntity;
import dalbevik.tfcitembarrelsandmore.compat.create.SpeedTelegraphOutputBlockEntity;

/** J22 the Create speed telegraph beside a running triple expansion engine, and the steam toll the engine charges its sinks. */
class RotationEngineTest {
    static ServerPlayer player;
    static ServerLevel level;

    @BeforeAll
    static void boot() {
        Game.boot();
        player = Game.player();
        level = player.m_284548_();
    }

    /**
     * Every click goes through Game.click with the shared player, the held stack and the sneak
     * flag given here.
     */
    static void click(BlockPos pos, Direction face, ItemStack held, boolean sneaking) {
        Game.click(player, pos, face, held, sneaking);
    }

    /**
     * Places a block with a sneaking click on the given face of against.
     */
    static void place(Block block, BlockPos against, Direction face) {
        click(against, face, new ItemStack(block), true);
    }

    /**
     * A triple expansion engine at (x, 64, z) facing east, linked with a steel rod to a steel boiler tank two blocks
     * west and one up, running at full throttle on the tank's steam. The steam is put in the tank's saved data: it
     * stands for a lit boiler below, which the engine never sees.
     */
    static BoilerTankBlockEntity runningEngine(int x, int z, int steam) {
        player.m_146922_(90);
        place(TIBAMBlocks.TRIPLE_EXPANSION_ENGINE.get(), new BlockPos(x, 63, z), Direction.UP);
        BlockPos pillar = new BlockPos(x - 2, 64, z);
        level.m_46597_(pillar, Blocks.STONE.m_49966_());
        player.m_146922_(-90);
        place(TIBAMBlocks.STEEL_BOILER_TANK.get(), pillar, Direction.UP);
        // Clicking a steel rod on the tank, which was placed on the pillar, is what links the tank
        // to the engine.
        click(pillar.m_7494_(), Direction.UP, new ItemStack(TFCItems.METAL_ITEMS.get(Metal.Default.STEEL).get(Metal.ItemType.ROD).get()), false);
        BoilerTankBlockEntity tank = (BoilerTankBlockEntity) level.m_7702_(pillar.m_7494_());
        // The tank's saved data is read, its Steam value is replaced and the data is loaded back,
        // so the tank starts with exactly that much steam and needs no boiler.
        CompoundTag data = tank.m_187482_();
        data.m_128405_("Steam", steam);
        tank.m_142466_(data);
        // Throttle 100 is the full throttle the doc comment describes.
        tank.setThrottle(100);
        return tank;
    }

    @Test
    void createTelegraphOutputGeneratesTheEnginesSpeedByItsOrder() {
        BoilerTankBlockEntity tank = runningEngine(0, 2, 900);
        var engine = (TripleExpansionEngineBlockEntity) level.m_7702_(new BlockPos(0, 64, 2));
        player.m_146922_(180);
        BlockPos outputPos = new BlockPos(2, 64, 2);
        place(CreateCompat.SPEED_TELEGRAPH_OUTPUT.get(), outputPos.m_7495_(), Direction.UP);
        ItemStack inputItem = new ItemStack(CreateCompat.SPEED_TELEGRAPH_INPUT.get());
        click(outputPos, Direction.NORTH, inputItem, false);
        click(new BlockPos(-3, 63, 4), Direction.UP, inputItem, false);
        var input = (SpeedTelegraphInputBlockEntity) level.m_7702_(new BlockPos(-3, 64, 4));
        var output = (SpeedTelegraphOutputBlockEntity) level.m_7702_(outputPos);
        assertTrue(input.isLinked() && output.isLinked());

        // Three plain clicks on the input set the order to half ahead, and the output then follows
        // it.
        for (int i = 0; i < 3; i++) click(input.m_58899_(), Direction.UP, ItemStack.f_41583_, false);
        Game.boot().tick(60);
        // The engine's speed is in radians per tick, and multiplying by 1200 ticks per minute and
        // dividing by 2π gives rpm. For example, π/600 rad/tick is 1 rpm.
        double engineRpm = engine.getSourceRotation().speed() * 1200 / (2 * Math.PI);
        assertTrue(engineRpm > 0, "the engine runs");
        // The output may sit within 5% of the engine's rpm around the half-ahead target.
        assertEquals(0.5 * engineRpm, output.getSpeed(), 0.05 * engineRpm, "half ahead");
        // The output's added stress capacity is the configured capacity divided by its current
        // speed, so it changes inversely with the speed.
        assertEquals(TIBAMConfig.SERVER.telegraphOutputStressCapacity.get() / output.getSpeed(), output.calculateAddedStressCapacity(), 1e-3);

        // Six sneaking clicks move the order back through stop to half astern. After 100 ticks the
        // tolerance is widened to 10%.
        for (int i = 0; i < 6; i++) click(input.m_58899_(), Direction.UP, ItemStack.f_41583_, true);
        Game.boot().tick(100);
        assertEquals(-0.5 * engineRpm, output.getSpeed(), 0.1 * engineRpm, "half astern");

        // Once the throttle is 0, 21 ticks are enough for the engine to stop, and from then on the
        // output gives neither speed nor stress capacity.
        tank.setThrottle(0);
        Game.boot().tick(21);
        assertEquals(0f, output.getSpeed(), "a stopped engine gives nothing to pass on");
        assertEquals(0f, output.calculateAddedStressCapacity());
    }

    @Test
    void engineChargesSteamForEachWorkingSinkItsShaftReachesByTier() {
        // Three engines start alike with 900 steam each. Only heavy (four-blade propeller) and
        // medium (two-blade) get sinks, so subtracting their steam from bare's cancels whatever
        // the engines use on their own.
        BoilerTankBlockEntity heavy = runningEngine(-2, -4, 900), medium = runningEngine(-2, -2, 900), bare = runningEngine(-2, 0, 900);
        // The engine's shaft comes out of its east filler block at x = -1.
        place(TIBAMBlocks.CAST_IRON_AXLE.get(), new BlockPos(-1, 64, -4), Direction.EAST);
        click(new BlockPos(1, 63, -4), Direction.UP, new ItemStack(TIBAMBlocks.CAST_IRON_AXLE_BRACE.get()), false);
        place(TIBAMBlocks.CAST_IRON_AXLE.get(), new BlockPos(1, 64, -4), Direction.EAST);
        place(TIBAMBlocks.FOUR_BLADE_PROPELLER.get(), new BlockPos(2, 64, -4), Direction.EAST);
        place(TIBAMBlocks.CAST_IRON_AXLE.get(), new BlockPos(-1, 64, -2), Direction.EAST);
        place(TIBAMBlocks.TWO_BLADE_PROPELLER.get(), new BlockPos(0, 64, -2), Direction.EAST);
        // Ticks 20 to 59 make 40 ticks of charging, or two seconds, so the expected gap is rate ×
        // 40 / 20. For example, a rate of 5 gives a gap of 10 steam, and each assertion allows 1
        // either way.
        Game.boot().tick(59);
        // From the first walk of the shaft, at the 20th tick, each working sink costs its tier's rate per second.
        assertEquals(TollTier.HEAVY.getRate() * 40 / 20, bare.getSteam() - heavy.getSteam(), 1);
        assertEquals(TollTier.MEDIUM.getRate() * 40 / 20, bare.getSteam() - medium.getSteam(), 1);
    }
}
