package dalbevik.tfcitembarrelsandmore;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.primitives.AABBi;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.valkyrienskies.core.api.ships.properties.ShipTransform;
import org.valkyrienskies.core.impl.ships.ShipImpl;
import org.valkyrienskies.mod.common.VSGameUtilsKt;

import net.dries007.tfc.common.blocks.TFCBlocks;
import net.dries007.tfc.common.blocks.wood.Wood;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** J27: every scan interval (20 ticks), valkib's breakables around a ship's icebreaker blocks are removed. */
class IceBreakerTest {
    /**
     * Never reset, so each ship in this class gets its own shipyard spot: id 1 at x 10100, id 2 at
     * 10200, and so on.
     */
    private static long nextShipId = 1;

    @BeforeAll
    static void boot() {
        Game.boot();
    }

    /** A one-block ship kept in the shipyard at x 10000 + 100 * id, shown in the world at the given position. */
    static void ship(Level level, Block hull, Vector3d worldPos) {
        long id = nextShipId++;
        BlockPos shipyard = new BlockPos(10000 + 100 * (int) id, 64, 10000);
        level.m_46597_(shipyard, hull.m_49966_());
        // The bounds hold just the one shipyard block.
        ShipImpl ship = new ShipImpl(id, new AABBi(shipyard.m_123341_(), 64, 10000, shipyard.m_123341_(), 64, 10000), 5000);
        // Maps the shipyard block's centre to worldPos, so a worldPos of (20.5, 64.5, 0.5) shows
        // the hull at block (20, 64, 0).
        ship.setTransform(new ShipTransform(worldPos, new Vector3d(shipyard.m_123341_() + 0.5, 64.5, 10000.5), new Quaterniond()));
        VSGameUtilsKt.addShip(level, ship);
    }

    static boolean ice(Level level, BlockPos pos) {
        return level.m_8055_(pos).m_60713_(Blocks.ICE);
    }

    @Test
    void aShipBreaksTheIceAroundItsIcebreakerBlocksEveryScan() {
        Level level = Game.player().m_9236_();
        // An oak plank hull shown at world block (20, 64, 0).
        ship(level, TFCBlocks.PLANKS.get(Wood.OAK).get(), new Vector3d(20.5, 64.5, 0.5));
        // near is one off the hull on every axis, a diagonal neighbour. far is two east and must
        // stay. stone is right beside the hull but is not breakable.
        BlockPos near = new BlockPos(21, 65, 1);
        BlockPos far = new BlockPos(22, 64, 0);
        BlockPos stone = new BlockPos(19, 64, 0);
        level.m_46597_(near, Blocks.ICE.m_49966_());
        level.m_46597_(far, Blocks.ICE.m_49966_());
        level.m_46597_(stone, Blocks.STONE.m_49966_());
        // The test does not know where in the 20-tick cycle it starts, so it ticks until the first
        // scan has run, at most 20 times.
        for (int tick = 0; tick < 20 && ice(level, near); tick++) Game.boot().tick(1);
        assertFalse(ice(level, near));
        assertTrue(ice(level, far));
        assertTrue(level.m_8055_(stone).m_60713_(Blocks.STONE));

        // Right after a scan, new ice lasts until the next one, 20 ticks on.
        level.m_46597_(near, Blocks.ICE.m_49966_());
        Game.boot().tick(19);
        assertTrue(ice(level, near));
        Game.boot().tick(1);
        assertFalse(ice(level, near));
    }

    @Test
    void shipsFarFromPlayersAndHullsWithoutTheTagBreakNothing() {
        Level level = Game.player().m_9236_();
        // A stone hull beside the player, and a plank hull 300 blocks away (beyond the 128 search radius).
        ship(level, Blocks.STONE, new Vector3d(0.5, 66.5, -10.5));
        ship(level, TFCBlocks.PLANKS.get(Wood.OAK).get(), new Vector3d(300.5, 64.5, 0.5));
        BlockPos besideStone = new BlockPos(0, 66, -11);
        BlockPos besideFar = new BlockPos(301, 64, 0);
        level.m_46597_(besideStone, Blocks.ICE.m_49966_());
        level.m_46597_(besideFar, Blocks.ICE.m_49966_());
        // 40 ticks covers at least two scans.
        Game.boot().tick(40);
        assertTrue(ice(level, besideStone));
        assertTrue(ice(level, besideFar));
    }
}
