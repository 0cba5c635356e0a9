/*
 * Builds cast-iron shafts on TFC's rotation network from a source registered straight through the
 * network API. It then checks which parts turn, what drops when parts break, and what forces
 * propellers and water paddles put on Valkyrien Skies ships. Each ship is a bare ShipImpl added to
 * the level by hand, and each physTick call returns that tick's applied forces, which the tests
 * read directly. Every test keeps to its own z row (-4, -2, 0 or 2), and speeds are compared in
 * radians per tick through radPerTick.
 */
package dalbevik.tfcitembarrelsandmore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.joml.Vector3dc;
import org.joml.primitives.AABBi;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.valkyrienskies.core.impl.ships.PhysShipImpl.AppliedForce;
import org.valkyrienskies.core.impl.ships.ShipImpl;
import org.valkyrienskies.mod.common.VSGameUtilsKt;

import net.dries007.tfc.common.blocks.ExtendedProperties;
import net.dries007.tfc.common.blocks.rotation.AxleBlock;
import net.dries007.tfc.util.rotation.NetworkAction;
import net.dries007.tfc.util.rotation.Node;
import net.dries007.tfc.util.rotation.RotationNetworkManager;
import net.dries007.tfc.util.rotation.SourceNode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.PropellerListenerSet;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.WaterPaddleListenerSet;

/** J19 cast-iron axle and brace, J20 propellers and water paddles: shafts of TFC's rotation network that push ships. */
class RotationShaftTest {
    static ServerPlayer player;
    static ServerLevel level;

    @BeforeAll
    static void boot() {
        Game.boot();
        player = Game.player();
        level = player.m_284548_();
        player.m_146922_(-90); // looking east, along the shafts
    }

    /** A TFC rotation source in the block at pos, driving +X at the given rpm through TFC's network API. */
    static SourceNode source(BlockPos pos, double rpm) {
        // The source's block is filled with stone so that the first axle can be placed by clicking
        // that block's east face.
        level.m_46597_(pos, Blocks.STONE.m_49966_());
        // The source outputs only to the east, spins about the east axis and runs at the given
        // speed converted to radians per tick.
        SourceNode source = new SourceNode(pos, EnumSet.of(Direction.EAST), Direction.EAST, radPerTick(rpm));
        RotationNetworkManager.get(level).performAction(source, NetworkAction.ADD_SOURCE);
        return source;
    }

    /**
     * One turn is 2π and one minute is 1200 ticks. So 20 rpm gives π/30, about 0.1047 rad/tick.
     */
    static float radPerTick(double rpm) { return (float) (rpm * 2 * Math.PI / 1200); }

    static void place(Block block, BlockPos against, Direction face) {
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(block));
        Game.rightClick(player, against, face);
        // The hand is emptied afterwards so that later clicks and block breaks are made
        // bare-handed.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
    }

    static float speedAt(BlockPos pos) {
        Node node = RotationNetworkManager.get(level).getNode(pos);
        // NaN stands for both a missing node and a node without rotation, so a stopped shaft can
        // be checked with Float.isNaN.
        return node == null || node.rotation() == null ? Float.NaN : node.rotation().speed();
    }

    /** The items lying in the level, picked up. */
    static List<String> takeDrops() {
        List<String> drops = new ArrayList<>();
        // Each item entity is recorded as its count and item and then removed, so the next call
        // sees only drops that are new since this one.
        for (Entity e : level.getAllEntities()) {
            if (e instanceof ItemEntity item) {
                drops.add(item.m_32055_().m_41613_() + " " + item.m_32055_().m_41720_());
                item.m_146870_();
            }
        }
        return drops;
    }

    static ShipImpl ship(int id, int z) {
        // The ship's box spans x -4 to 4 at y 64 on the test's z row, which covers the shaft built
        // there.
        ShipImpl ship = new ShipImpl(id, new AABBi(-4, 64, z, 4, 64, z), 20000);
        VSGameUtilsKt.addShip(level, ship);
        return ship;
    }

    static List<AppliedForce> physTick(ShipImpl ship) { return ship.physTick().forces(); }

    @Test
    void axleAndBraceTurnWithTheSourceAndBreakIntoCastIronRods() {
        BlockPos src = new BlockPos(-4, 64, -4);
        source(src, 20);
        place(TIBAMBlocks.CAST_IRON_AXLE.get(), src, Direction.EAST);
        place(TIBAMBlocks.CAST_IRON_AXLE_BRACE.get(), new BlockPos(-2, 63, -4), Direction.UP);
        place(TIBAMBlocks.CAST_IRON_AXLE.get(), new BlockPos(-2, 64, -4), Direction.EAST);
        // The first axle at x -3, the brace at -2 and the second axle at -1 all run at the
        // source's 20 rpm.
        for (int x = -3; x <= -1; x++) assertEquals(radPerTick(20), speedAt(new BlockPos(x, 64, -4)), 1e-6, "x=" + x);

        // Clears any older drops so that only the two breaks below are counted.
        takeDrops();
        player.f_8941_.m_9280_(new BlockPos(-3, 64, -4));
        player.f_8941_.m_9280_(new BlockPos(-2, 64, -4));
        assertEquals(List.of("1 metal/rod/cast_iron", "1 metal/rod/cast_iron"), takeDrops());
        // Once the first axle and the brace are gone, the axle beyond them loses its node.
        assertTrue(Float.isNaN(speedAt(new BlockPos(-1, 64, -4))), "the axle cut off from the source stops");
    }

    @Test
    void propellerOnAShipPushesAlongItsShaftByRpmAndBreaksPastItsMaxRpm() {
        BlockPos src = new BlockPos(-4, 64, -2);
        SourceNode source = source(src, 20);
        ShipImpl ship = ship(1, -2);
        place(TIBAMBlocks.CAST_IRON_AXLE.get(), src, Direction.EAST);
        place(TIBAMBlocks.TWO_BLADE_PROPELLER.get(), new BlockPos(-3, 64, -2), Direction.EAST);
        BlockPos propeller = new BlockPos(-2, 64, -2);
        // One tick lets the newly placed propeller register its listener on the ship.
        Game.boot().tick(1);
        assertNotNull(ship.getAttachment(PropellerListenerSet.class).get(propeller));
        Vector3dc slow = physTick(ship).get(0).force();
        // Changing the source's speed directly shows its effect after a single tick.
        source.rotation().setSpeed(radPerTick(40));
        Game.boot().tick(1);
        Vector3dc fast = physTick(ship).get(0).force();
        // It faces its axle (west) and pushes that way, harder at 40 rpm than at 20.
        assertTrue(slow.x() < 0 && slow.y() == 0 && slow.z() == 0, slow.toString());
        assertTrue(fast.x() < slow.x(), fast + " vs " + slow);
        source.rotation().setSpeed(radPerTick(-40));
        Game.boot().tick(1);
        // Going astern, the ahead thrust first spins down to nothing, then pushes the other way.
        double spinning = fast.x();
        // Each tick of the spin-down, the thrust must still point ahead (negative x) but be weaker
        // than the tick before. The loop ends at the first tick that applies no force at all.
        for (List<AppliedForce> forces; !(forces = physTick(ship)).isEmpty(); spinning = forces.get(0).force().x()) {
            assertTrue(forces.get(0).force().x() < 0 && forces.get(0).force().x() > spinning, "spins down ahead");
        }
        // After the pause, the astern thrust equals the earlier ahead thrust at 40 rpm, negated.
        assertEquals(-fast.x(), physTick(ship).get(0).force().x(), 1e-6, "astern pushes the other way");

        // Five rpm past the copper limit breaks the two-blade propeller within one tick. The block
        // turns to air, drops one item, its listener leaves the ship and the ship gets no force.
        source.rotation().setSpeed(radPerTick(TIBAMConfig.COMMON.copperMaxRpm.get() + 5));
        takeDrops();
        Game.boot().tick(1);
        assertTrue(level.m_8055_(propeller).m_60795_());
        assertEquals(List.of("1 two_blade_propeller"), takeDrops());
        assertNull(ship.getAttachment(PropellerListenerSet.class).get(propeller), "its listener leaves the ship");
        assertEquals(List.of(), physTick(ship));
    }

    @Test
    void fourBladePropellerTurnsFasterAndThrowsOffAnAxleThatIsNotCastIron() {
        BlockPos src = new BlockPos(-4, 64, 0);
        // The source starts five rpm past the copper limit, yet the four-blade propeller stays in
        // place and pushes.
        source(src, TIBAMConfig.COMMON.copperMaxRpm.get() + 5);
        ShipImpl ship = ship(2, 0);
        place(TIBAMBlocks.CAST_IRON_AXLE.get(), src, Direction.EAST);
        place(TIBAMBlocks.FOUR_BLADE_PROPELLER.get(), new BlockPos(-3, 64, 0), Direction.EAST);
        Game.boot().tick(1);
        BlockPos propeller = new BlockPos(-2, 64, 0);
        assertEquals(TIBAMBlocks.FOUR_BLADE_PROPELLER.get(), level.m_8055_(propeller).m_60734_(), "brass takes more rpm than copper");
        assertEquals(1, physTick(ship).size());

        // A TFC axle of another material on its shaft is thrown off; a cast-iron one stays and drives it again.
        BlockPos shaft = new BlockPos(-3, 64, 0);
        // A TFC axle built in place with oak planks is set straight into the shaft. The assertion
        // then finds air there, showing it was thrown off at once.
        Block woodenAxle = new AxleBlock(ExtendedProperties.of(), null, new ResourceLocation("tfc", "block/wood/planks/oak"));
        level.m_46597_(shaft, woodenAxle.m_49966_());
        assertTrue(level.m_8055_(shaft).m_60795_());
        // Placing a cast-iron axle from the source again refills the gap and brings the propeller
        // back to the full source speed.
        place(TIBAMBlocks.CAST_IRON_AXLE.get(), src, Direction.EAST);
        assertEquals(TIBAMBlocks.CAST_IRON_AXLE.get(), level.m_8055_(shaft).m_60734_());
        assertEquals(radPerTick(TIBAMConfig.COMMON.copperMaxRpm.get() + 5), speedAt(propeller), 1e-6);
    }

    @Test
    void paddlesInAChainShareTheRootsRpmAndBreakTogether() {
        BlockPos src = new BlockPos(-4, 64, 2);
        SourceNode source = source(src, 30);
        ShipImpl ship = ship(3, 2);
        place(TIBAMBlocks.CAST_IRON_AXLE.get(), src, Direction.EAST);
        Block paddle = TIBAMBlocks.WATER_PADDLES.get(TIBAMBlocks.Wood.OAK).get();
        place(paddle, new BlockPos(-3, 64, 2), Direction.EAST);
        place(paddle, new BlockPos(-2, 64, 2), Direction.EAST);
        Game.boot().tick(1);
        // The paddle nearer the source, at x -2, is the chain's root, and the one placed against
        // it, at x -1, is its mirror.
        BlockPos root = new BlockPos(-2, 64, 2), mirror = new BlockPos(-1, 64, 2);
        WaterPaddleListenerSet paddles = ship.getAttachment(WaterPaddleListenerSet.class);
        assertNotNull(paddles.get(root));
        assertNotNull(paddles.get(mirror));
        List<AppliedForce> forces = new ArrayList<>(physTick(ship));
        // Sorting by x puts the root's force first, since the root lies west of the mirror.
        forces.sort((a, b) -> Double.compare(a.position().x(), b.position().x()));
        Vector3dc rootForce = forces.get(0).force(), mirrorForce = forces.get(1).force();
        // Across the X shaft, level with the water; the second paddle of a chain pushes 1.75 times as hard.
        assertTrue(rootForce.x() == 0 && rootForce.y() == 0 && rootForce.z() != 0, rootForce.toString());
        // For example, a root force of 2 along z means the mirror pushes 3.5.
        assertEquals(1.75 * rootForce.z(), mirrorForce.z(), 1e-6);

        // Five rpm past the paddle limit breaks both paddles together in one tick, leaving two
        // drops.
        source.rotation().setSpeed(radPerTick(TIBAMConfig.COMMON.paddleMaxRpm.get() + 5));
        takeDrops();
        Game.boot().tick(1);
        assertTrue(level.m_8055_(root).m_60795_() && level.m_8055_(mirror).m_60795_());
        assertEquals(2, takeDrops().size());
    }
}
