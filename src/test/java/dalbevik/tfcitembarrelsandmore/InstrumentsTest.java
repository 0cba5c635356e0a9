/*
 * Checks what the knot meter, wind gauge and sounding line report, read as the translation keys
 * and arguments of the messages sent to the player. ship() adds a Valkyrien Skies ship around the
 * origin, where Game.player stands, and addPropeller() attaches propeller listeners to it. use()
 * runs an item use on the server or client path and collects only that use's messages. Tests set
 * TFC wind through Climate and reset it afterwards, and they remove ships they add to the shared
 * server level; client tests build a fresh ClientLevel of their own.
 */
package dalbevik.tfcitembarrelsandmore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.primitives.AABBi;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.valkyrienskies.core.api.ships.properties.ShipTransform;
import org.valkyrienskies.core.impl.ships.ShipImpl;
import org.valkyrienskies.mod.common.VSGameUtilsKt;

import net.dries007.tfc.util.climate.Climate;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec2;

import dalbevik.tfcitembarrelsandmore.common.TIBAMItems;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.SailSurface;
import dalbevik.tfcitembarrelsandmore.common.entities.ThrownSoundingLineEntity;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.PropellerListenerSet;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.PropellerPhysicsListener;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.PropellerPhysicsListener.PropellerType;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.SailListenerSet;

/** J25: the knot meter, wind gauge and sounding line read ship speed, wind and water depth to the player. */
class InstrumentsTest {
    /**
     * Messages read as key plus bracketed arguments, for example KNOT + "reading[9.7, 30.0, ...]".
     */
    private static final String KNOT = "message.tfc_item_barrels_and_more.knot_meter.";
    private static final String WIND = "message.tfc_item_barrels_and_more.wind_gauge.";
    /**
     * The counter is static, so every ship made in this class gets a different id.
     */
    private static long nextShipId = 1;

    @BeforeAll
    static void boot() {
        Game.boot();
    }

    /** A ship of the given mass (kg) around the origin, where Game.player() stands, moving at the given velocity. */
    static ShipImpl ship(Level level, double mass, Vector3d velocity) {
        // The box spans x and z from -4 to 4 and y from 60 to 70, which covers the player's spot
        // (0.5, 64, 3.5).
        ShipImpl ship = new ShipImpl(nextShipId++, new AABBi(-4, 60, -4, 4, 70, 4), mass);
        ship.setVelocity(velocity);
        VSGameUtilsKt.addShip(level, ship);
        return ship;
    }

    static void addPropeller(ShipImpl ship, int x, PropellerType type) {
        BlockPos pos = new BlockPos(x, 64, 0);
        // Each propeller sits at (x, 64, 0) facing DOWN, kept in the ship's PropellerListenerSet
        // under its position, so callers pass a different x for each propeller.
        ship.getOrPutAttachment(PropellerListenerSet.class, PropellerListenerSet::new).put(pos, new PropellerPhysicsListener(pos, Direction.DOWN, type));
    }

    /** The player uses the item in the air (the client's use for a LocalPlayer) and the messages it got are returned. */
    static List<String> use(Player player, Item item) {
        // The messages are cleared first, so the result holds only what this use sent.
        player.getMessages().clear();
        ItemStack stack = new ItemStack(item);
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        // A server player uses the item through its interaction handler; any other player calls
        // the stack's use directly.
        if (player instanceof ServerPlayer server) server.f_8941_.m_6261_(server, server.m_9236_(), stack, InteractionHand.MAIN_HAND);
        else stack.m_41682_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        return player.getMessages().stream().map(m -> m.text().getString()).toList();
    }

    @Test
    void knotMeterReadsTheShipUnderThePlayer() {
        ServerPlayer player = Game.player();
        // With no ship under the player yet, the meter reports no_vessel.
        assertEquals(List.of(KNOT + "no_vessel"), use(player, TIBAMItems.KNOT_METER.get()));
        // 20 t with one copper propeller (400 rated t): far overpowered, top speed at the 15.43 m/s cap.
        ShipImpl ship = ship(player.m_9236_(), 20_000, new Vector3d(3, 5, 4));
        addPropeller(ship, 0, PropellerType.COPPER);
        assertEquals(List.of(KNOT + "reading[9.7, 30.0, " + KNOT + "overpowered]"), use(player, TIBAMItems.KNOT_METER.get()));
        VSGameUtilsKt.removeShip(player.m_9236_(), ship);
    }

    @Test
    void knotMeterVerdictAndTopSpeedFollowRatedTonnageOverMass() {
        // Taking 30.0 knots as the cap: 400 t / 500 t = 0.8 gives 24.0, underpowered; 400 / 400 =
        // 1 gives 30.0, well_powered; (800 + 400) / 1000 = 1.2 is held at 1, giving 30.0,
        // overpowered.
        ServerPlayer player = Game.player();
        // Brass rates 800 t, copper 400 t; top speed is the cap times the ratio up to 1.
        Object[][] cases = {
            {500_000.0, List.of(PropellerType.COPPER), "24.0", "underpowered"},
            {400_000.0, List.of(PropellerType.COPPER), "30.0", "well_powered"},
            {1_000_000.0, List.of(PropellerType.BRASS, PropellerType.COPPER), "30.0", "overpowered"},
        };
        for (Object[] c : cases) {
            // The masses are written as double literals because the cast to double from an Object
            // only unboxes a Double; an int literal would throw.
            ShipImpl ship = ship(player.m_9236_(), (double) c[0], new Vector3d());
            int x = 0;
            // The x counter gives each propeller its own position.
            for (Object type : (List<?>) c[1]) addPropeller(ship, x++, (PropellerType) type);
            assertEquals(List.of(KNOT + "reading[0.0, " + c[2] + ", " + KNOT + c[3] + "]"), use(player, TIBAMItems.KNOT_METER.get()));
            VSGameUtilsKt.removeShip(player.m_9236_(), ship);
        }
    }

    @Test
    void knotMeterReadsSailsWhenThereIsNoPropulsionAndSneakingAddsTheDetail() {
        ServerPlayer player = Game.player();
        // 2 m/s south is 3.9 knots; with no propeller and no sail, the meter reports
        // no_propulsion.
        ShipImpl ship = ship(player.m_9236_(), 20_000, new Vector3d(0, 0, 2));
        assertEquals(List.of(KNOT + "no_propulsion[3.9]"), use(player, TIBAMItems.KNOT_METER.get()));
        // While sneaking, one extra detail line is added after the reading.
        player.m_20260_(true);
        assertEquals(List.of(KNOT + "no_propulsion[3.9]", KNOT + "sail_detail.none"), use(player, TIBAMItems.KNOT_METER.get()));

        SailListenerSet sails = ship.getOrPutAttachment(SailListenerSet.class, SailListenerSet::new);
        // A single square sail surface is attached to a mast at (0, 64, 0).
        sails.setMast(new BlockPos(0, 64, 0), List.of(new SailSurface(SailSurface.Kind.SQUARE, 0, 70, 0, 0, 0, 1, 40, 0)));
        List<String> lines = use(player, TIBAMItems.KNOT_METER.get());
        player.m_20260_(false);
        // Only the start of the sail reading is fixed here: the speed of 3.9.
        assertTrue(lines.get(0).startsWith(KNOT + "sail_reading[3.9, "), lines.get(0));
        // The regex strips the sail_detail. prefix and any bracketed arguments, leaving the detail
        // keys in order.
        assertEquals(List.of("vessel", "sails", "calm", "no_helm", "no_sample"),
            lines.subList(1, lines.size()).stream().map(l -> l.replaceAll("^" + KNOT + "sail_detail\\.|\\[.*$", "")).toList());
        VSGameUtilsKt.removeShip(player.m_9236_(), ship);
    }

    @Test
    void windGaugeReadsTfcWindAndTheApparentWindOnAMovingShip() {
        // A fresh client level and player exercise the client path in use().
        ClientLevel level = new ClientLevel();
        LocalPlayer player = new LocalPlayer(level, "Alex");
        player.m_6034_(0.5, 64, 0.5);
        level.m_7967_(player);
        // Wind blowing south (+z) at half strength comes from the north: 5.0 at the default scale of 10.
        Climate.setWind(new Vec2(0f, 0.5f));
        // A wind vector of 0.5 at the default scale of 10 gives 5.0.
        String reading = WIND + "reading[" + WIND + "dir.n, " + WIND + "moderate_breeze, 5.0]";
        assertEquals(List.of(reading), use(player, TIBAMItems.WIND_GAUGE.get()));
        // Slower than 0.3 m/s the ship reads as still; sailing south at 4 m/s leaves 1 m/s from the north.
        ShipImpl ship = ship(level, 20_000, new Vector3d(0, 0, 0.2));
        // 0.2 m/s is under the 0.3 m/s threshold, so the reading is the same as with no ship.
        assertEquals(List.of(reading), use(player, TIBAMItems.WIND_GAUGE.get()));
        ship.setVelocity(new Vector3d(0, 0, 4));
        assertEquals(List.of(WIND + "reading_apparent[" + WIND + "dir.n, " + WIND + "moderate_breeze, 5.0, 1.0, " + WIND + "dir.n]"),
            use(player, TIBAMItems.WIND_GAUGE.get()));
        // A wind of 0.03 at the scale of 10 is 0.3, which reads as becalmed.
        Climate.setWind(new Vec2(0.03f, 0f));
        assertEquals(List.of(WIND + "becalmed"), use(player, TIBAMItems.WIND_GAUGE.get()));
        // The default wind is restored so that later tests do not read this one.
        Climate.reset();
    }

    @Test
    void theInstrumentsFindAShipMovedAndTurnedFromItsShipyardByTheDeckUnderThePlayer() {
        // The ship's blocks stay in its shipyard around the origin; it sails a quarter turn round at (200, 64, 200).
        ShipTransform away = new ShipTransform(new Vector3d(200, 64, 200), new Vector3d(0, 64, 0), new Quaterniond().rotateY(Math.PI / 2));
        ServerPlayer player = Game.player();
        ShipImpl ship = ship(player.m_9236_(), 20_000, new Vector3d(0, 0, 2));
        ship.setTransform(away);
        // At the origin the player stands in the shipyard, not over the ship as shown in the
        // world, so no vessel is found.
        assertEquals(List.of(KNOT + "no_vessel"), use(player, TIBAMItems.KNOT_METER.get()));
        player.m_6034_(200.5, 71, 200.5);
        // Standing above the ship's shown position, the player finds it: 2 m/s is 3.9 knots.
        assertEquals(List.of(KNOT + "no_propulsion[3.9]"), use(player, TIBAMItems.KNOT_METER.get()));
        VSGameUtilsKt.removeShip(player.m_9236_(), ship);

        ClientLevel level = new ClientLevel();
        LocalPlayer local = new LocalPlayer(level, "Alex");
        local.m_6034_(200.5, 71, 200.5);
        level.m_7967_(local);
        Climate.setWind(new Vec2(0f, 0.5f));
        // The same shown ship, moving south at 4 m/s, is added on the client; the apparent wind
        // works out as 5 − 4 = 1 m/s from the north.
        ship(level, 20_000, new Vector3d(0, 0, 4)).setTransform(away);
        assertEquals(List.of(WIND + "reading_apparent[" + WIND + "dir.n, " + WIND + "moderate_breeze, 5.0, 1.0, " + WIND + "dir.n]"),
            use(local, TIBAMItems.WIND_GAUGE.get()));
        Climate.reset();
    }

    @Test
    void soundingLineReportsTheWaterDepthWhereItLands() {
        ServerPlayer player = Game.player();
        Level level = player.m_9236_();
        // A pool four blocks deep under the player, who throws the line straight down.
        for (int x = -1; x <= 1; x++) {
            for (int z = 2; z <= 4; z++) {
                level.m_46597_(new BlockPos(x, 59, z), Blocks.STONE.m_49966_());
                for (int y = 60; y <= 63; y++) level.m_46597_(new BlockPos(x, y, z), Blocks.WATER.m_49966_());
            }
        }
        // A pitch of 90 aims the throw straight down.
        player.m_146926_(90f);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(TIBAMItems.SOUNDING_LINE.get(), 2));
        player.f_8941_.m_6261_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND);
        // Throwing uses one of the two lines.
        assertEquals(1, player.m_21205_().m_41613_());
        // Ten ticks give the line time to land and report.
        Game.boot().tick(10);
        assertEquals(List.of("message.tfc_item_barrels_and_more.sounding_line.reading[4]"),
            player.getMessages().stream().map(m -> m.text().getString()).toList());
        // After reporting, the thrown line entity has been removed.
        assertTrue(level.getAllEntities().stream().noneMatch(ThrownSoundingLineEntity.class::isInstance));
    }

    @Test
    void soundingLineOnDryGroundFindsNoWater() {
        ServerPlayer player = Game.player();
        player.m_146926_(90f);
        // (0.5, 64, -2.5) is over dry stone floor, away from the pool at z 2 to 4 that the other
        // test may have left in the shared world.
        player.m_6034_(0.5, 64, -2.5);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(TIBAMItems.SOUNDING_LINE.get()));
        player.f_8941_.m_6261_(player, player.m_9236_(), player.m_21205_(), InteractionHand.MAIN_HAND);
        Game.boot().tick(10);
        assertEquals(List.of("message.tfc_item_barrels_and_more.sounding_line.no_water"),
            player.getMessages().stream().map(m -> m.text().getString()).toList());
    }
}
