/*
 * Rigs masts with square sails on Valkyrien Skies ships and checks the forces one physics tick
 * applies from TFC's wind. The push must point downwind in the world once the ship's rotation is
 * applied, and must shrink to the stowed share when the sail is stowed. It must also vanish in a
 * calm, with sails switched off in the config, or once the yard is taken down. Setup reuses
 * RiggingTest.boot and MastTest's player and level, and game time moves on through
 * RiggingTest.loader. Each test uses its own ship id and x, and the config values it changes are
 * set back within the test.
 */
package dalbevik.tfcitembarrelsandmore;

import static dalbevik.tfcitembarrelsandmore.MastTest.hold;
import static dalbevik.tfcitembarrelsandmore.MastTest.level;
import static dalbevik.tfcitembarrelsandmore.MastTest.mast;
import static dalbevik.tfcitembarrelsandmore.MastTest.player;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.quintonc.vs_sails.blocks.HelmBlock;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.primitives.AABBi;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.valkyrienskies.core.api.ships.properties.ShipTransform;
import org.valkyrienskies.core.impl.ships.ShipImpl;
import org.valkyrienskies.mod.common.VSGameUtilsKt;

import net.dries007.tfc.common.items.TFCItems;
import net.dries007.tfc.util.climate.Climate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec2;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks.Wood;
import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;
import dalbevik.tfcitembarrelsandmore.common.TIBAMItems;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.SailSurface;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.SailListenerSet;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSSailsBlocks;

/** J24: a mast's sails on a Valkyrien Skies ship drive it with TFC's wind. */
class SailPhysicsTest {
    @BeforeAll
    static void boot() {
        RiggingTest.boot();
        // TFC's wind blows south at 0.8; the wind bridge scales it by 10.
        Climate.setWind(new Vec2(0f, 0.8f));
    }

    /** A ship carrying a mast with a full square sail of 4 cells (facing north-south) at x; returns the anchor. */
    static MastBlockEntity rigOnShip(ShipImpl ship, int x) {
        // A five-high mast gets arm-1 yards at its top and two blocks up. Four wool cloths clicked
        // on the top yard's tip fill the four cells between the two yards.
        MastBlockEntity mast = mast(new BlockPos(x, 63, 20), Wood.OAK, 5);
        SailTest.yard(mast.m_58899_().m_6630_(4), 1);
        SailTest.yard(mast.m_58899_().m_6630_(2), 1);
        hold(TFCItems.WOOL_CLOTH.get(), 4);
        for (int i = 0; i < 4; i++) Game.rightClick(player, mast.m_58899_().m_6630_(4).m_122029_(), Direction.NORTH);
        // The ship is added only after the rig is built, with its box already covering the mast.
        VSGameUtilsKt.addShip(level, ship);
        player.m_6034_(x + 0.5, 64, 23.5);
        return mast;
    }

    static ShipImpl ship(long id, int x) {
        // The box runs from x - 3 to x + 3, which is 7 blocks, from y 63 to 70 and from z 17 to
        // 23.
        return new ShipImpl(id, new AABBi(x - 3, 63, 17, x + 3, 70, 23), 20000);
    }

    /** The sum of the forces one physics tick of the ship applies. */
    static Vector3d force(ShipImpl ship) {
        Vector3d sum = new Vector3d();
        // The forces are summed so the tests check only the net push, not how it is split among
        // the forces.
        ship.physTick().forces().forEach(f -> sum.add(f.force()));
        return sum;
    }

    @Test
    void aSquareSailOnAShipIsPushedByTFCsWindWhereTheShipIs() {
        ShipImpl ship = ship(1, 40);
        rigOnShip(ship, 40);
        // The ship stands a quarter turn round at (100, 64, 100), where the wind blows east.
        ship.setTransform(new ShipTransform(new Vector3d(100, 64, 100), new Vector3d(40, 64, 20), new Quaterniond().rotateY(Math.PI / 2)));
        Climate.setWind(new BlockPos(100, 64, 100), new Vec2(0.8f, 0f));
        // Twenty ticks give the ship's sail listener time to pick up the mast before anything is
        // read.
        RiggingTest.loader.tick(20);
        SailListenerSet sails = ship.getAttachment(SailListenerSet.class);
        List<SailSurface> surfaces = sails.allMasts().iterator().next();
        assertEquals(1, surfaces.size());
        assertEquals(4.0, surfaces.get(0).area());
        // TFC's 0.8 east, scaled by 10, gives 8 along x and nothing along z.
        assertEquals(8.0, sails.windX(), 1e-4);
        assertEquals(0.0, sails.windZ(), 1e-4);
        // The sail faces north-south on the ship, so east-west in the world: square to the wind, pushed downwind.
        Vector3d force = force(ship);
        assertTrue(force.x > 0, "pushed downwind: " + force);
        // z may be off by at most a millionth of x.
        assertEquals(0.0, force.z, 1e-6 * force.x);
    }

    @Test
    void aShipWithAHelmSailsWithItsOwnLengthAndAKeelAlongTheHelm() {
        ShipImpl ship = ship(4, 70);
        rigOnShip(ship, 70);
        rigOnShip(ship, 72);
        // The helm faces east, so the bow points east and sailing south is all sideways.
        level.m_46597_(new BlockPos(68, 64, 22), VSSailsBlocks.HELMS.get(Wood.OAK).get().m_49966_().m_61124_(HelmBlock.FACING, Direction.EAST));
        // A velocity of 2 along +z means the ship is moving south, sideways to an east-pointing
        // bow.
        ship.setVelocity(new Vector3d(0, 0, 2));
        RiggingTest.loader.tick(20);
        SailListenerSet sails = ship.getAttachment(SailListenerSet.class);
        // The ship spans 7 blocks, 0.9 of which is its waterline.
        assertEquals(6.3, sails.lengthMeters(), 1e-9);
        assertEquals(List.of(1.0, 0.0), List.of(sails.forwardX(), sails.forwardZ()));
        ship.physTick();
        // After one physics tick, this sideways motion must give the telemetry a heading and a
        // positive keel force.
        assertTrue(sails.telemetry().hasHeading());
        assertTrue(sails.telemetry().keelN() > 0);
    }

    @Test
    void aStowedSailKeepsOnlyItsStowedShareOfTheForce() {
        ShipImpl ship = ship(2, 50);
        MastBlockEntity mast = rigOnShip(ship, 50);
        RiggingTest.loader.tick(20);
        // Only z is kept, since the south wind pushes the sail south.
        double flown = force(ship).z;
        RiggingTest.pull(new ItemStack(TIBAMItems.BONE_MARLINSPIKE.get()), mast.m_58899_(), 20);
        // Forty-five more ticks are enough for the stow started by the pull to finish.
        RiggingTest.loader.tick(45);
        assertEquals(1.0f, ship.getAttachment(SailListenerSet.class).allMasts().iterator().next().get(0).stowProgress());
        // The stowed sail keeps the configured fraction of 0.05, so a flown force of 100 becomes
        // 5.
        assertEquals(0.05 * flown, force(ship).z, 1e-6 * flown);
        // With a fraction of 0, a fully stowed sail gives no force at all. The value is then put
        // back to 0.05.
        TIBAMConfig.COMMON.sailStowedAreaFraction.set(0.0);
        assertTrue(ship.physTick().forces().isEmpty());
        TIBAMConfig.COMMON.sailStowedAreaFraction.set(0.05);
    }

    @Test
    void theSailForceStopsInACalmWithSailsOffOrWhenTheSailIsTakenDown() {
        ShipImpl ship = ship(3, 60);
        MastBlockEntity mast = rigOnShip(ship, 60);
        // In a calm the tick applies no force at all, and restoring the 0.8 south wind brings the
        // southward push back.
        Climate.setWind(new Vec2(0f, 0f));
        RiggingTest.loader.tick(20);
        assertTrue(ship.physTick().forces().isEmpty());
        Climate.setWind(new Vec2(0f, 0.8f));
        RiggingTest.loader.tick(20);
        assertTrue(force(ship).z > 0);

        // Turning sails off for one tick empties the ship's sail listeners, and they are still
        // empty right after the setting is turned back on.
        TIBAMConfig.COMMON.sailsEnabled.set(false);
        RiggingTest.loader.tick(1);
        TIBAMConfig.COMMON.sailsEnabled.set(true);
        assertTrue(ship.getAttachment(SailListenerSet.class).isEmpty());
        // Ten ticks with sails on again restore the southward push.
        RiggingTest.loader.tick(10);
        assertTrue(force(ship).z > 0);

        // A sneak left-click takes the yard and its sail down.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.m_20260_(true);
        // The destroy is started on the top yard while the player is sneaking, and the sneak is
        // released straight after.
        player.f_8941_.startDestroyBlock(mast.m_58899_().m_6630_(4), Direction.NORTH);
        player.m_20260_(false);
        RiggingTest.loader.tick(10);
        // Ten ticks later the ship has no sail listeners and its tick applies no force.
        assertTrue(ship.getAttachment(SailListenerSet.class).isEmpty());
        assertTrue(ship.physTick().forces().isEmpty());
    }
}
