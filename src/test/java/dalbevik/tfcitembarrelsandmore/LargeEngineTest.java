/*
 * Builds steam rigs with the SteamRig helpers and checks two engines: the triple expansion engine
 * and the large single piston engine. Each must start from a lit boiler tank, report its speed to
 * players in TripleEngineSpeedPacket messages and to TFC's rotation network, and release its tank
 * link when broken. Every test puts its rig at its own x so the two rigs never touch. The network
 * channel keeps a log of sent messages, and the log is cleared just before an engine starts, so
 * speedsSent sees only the packets caused by that start.
 */
package dalbevik.tfcitembarrelsandmore;

import static dalbevik.tfcitembarrelsandmore.SteamRig.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Objects;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.blockentities.BoilerTankBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.LargeSinglePistonEngineBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.TripleExpansionEngineBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.EngineFillerBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.LargeSinglePistonEngineBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.TripleExpansionEngineBlock;
import dalbevik.tfcitembarrelsandmore.common.network.TIBAMNetwork;
import dalbevik.tfcitembarrelsandmore.common.network.TripleEngineSpeedPacket;
import net.dries007.tfc.util.Metal;
import net.dries007.tfc.util.rotation.RotationNetworkManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.Test;

/** J12: the triple expansion and large single piston engines, their filler blocks, their drive and their speed packets. */
class LargeEngineTest {
    /**
     * JUnit makes a new instance of this class for each test method. So Game.boot runs for each
     * test, and the loader and level come from that call.
     */
    private final ModLoader loader = Game.boot();
    private final ServerLevel level = loader.overworld();

    /** A lit boiler at (x, 64, 0) facing south under a watered tank at full throttle; returns the tank. */
    private BoilerTankBlockEntity tank(ServerPlayer player, int x, Block tank) {
        // setClientPlayer makes the following setThrottle packet arrive as if this player sent it.
        // A throttle of 100 is the full throttle described above.
        SimpleChannel.setClientPlayer(player);
        BoilerTankBlockEntity be = SteamRig.tank(player, x, tank, 1);
        TIBAMNetwork.setThrottle(be.m_58899_(), 100);
        return be;
    }

    /** The speeds sent to players for the engine at pos, oldest first. */
    private static List<Float> speedsSent(BlockPos pos) {
        // Each logged speed packet is encoded into a fresh buffer and read back in field order.
        // The position comes first, and reading it leaves readFloat on the speed. Only packets
        // that had receivers are kept, and a packet for another engine maps to null, which the
        // nonNull filter drops.
        return TIBAMNetwork.CHANNEL.getSentLog().stream()
                .filter(sent -> sent.message() instanceof TripleEngineSpeedPacket && !sent.receivers().isEmpty())
                .map(sent -> {
                    FriendlyByteBuf buf = new FriendlyByteBuf();
                    TripleEngineSpeedPacket.encode((TripleEngineSpeedPacket) sent.message(), buf);
                    return buf.m_130135_().equals(pos) ? buf.readFloat() : null;
                }).filter(Objects::nonNull).toList();
    }

    private int rodsDropped(BlockPos pos) {
        // Both rod metals are counted because the triple engine is linked with steel and the
        // single piston engine with cast iron. Each test expects exactly one rod back.
        return dropped(level, pos, rod(Metal.Default.CAST_IRON).m_41720_()) + dropped(level, pos, rod(Metal.Default.STEEL).m_41720_());
    }

    @Test
    void playerBuildsATripleExpansionEngineThatTurnsAnAxleAndFreesItsTankWhenBroken() {
        ServerPlayer player = playerAt(0);
        BlockPos engine = new BlockPos(0, 64, -2);
        place(player, TIBAMBlocks.TRIPLE_EXPANSION_ENGINE.get(), engine, 0f);
        // Placing the engine also fills three more blocks, each tagged with a role. The list of
        // expected roles matches the order of the positions listed after it.
        assertEquals(List.of(EngineFillerBlock.Role.ABOVE, EngineFillerBlock.Role.HORIZONTAL, EngineFillerBlock.Role.DIAGONAL),
                List.of(engine.m_7494_(), engine.m_122012_(), engine.m_7494_().m_122012_()).stream()
                        .map(p -> level.m_8055_(p).m_61143_(EngineFillerBlock.ROLE)).toList());
        // The axle clicked onto the filler gives the engine something to drive. The steel rod
        // clicked on the tank's south face then links the tank to the engine.
        hold(player, new ItemStack(TIBAMBlocks.CAST_IRON_AXLE.get()));
        Game.rightClick(player, engine.m_122012_(), Direction.NORTH);
        BoilerTankBlockEntity tank = tank(player, 0, TIBAMBlocks.STEEL_BOILER_TANK.get());
        hold(player, rod(Metal.Default.STEEL));
        Game.rightClick(player, tank.m_58899_(), Direction.SOUTH);

        TIBAMNetwork.CHANNEL.clearSentLog();
        TripleExpansionEngineBlockEntity te = (TripleExpansionEngineBlockEntity) level.m_7702_(engine);
        // Ticks until the RUNNING state appears, but stops after 5000 ticks. An engine that never
        // starts then fails on the speed check instead of looping forever.
        int ticks = 0;
        while (!level.m_8055_(engine).m_61143_(TripleExpansionEngineBlock.RUNNING) && ticks++ < 5000) loader.tick(1);
        float speed = te.getSourceRotation().speed();
        assertTrue(speed > 0);
        // Oldest first, a speed of 0 comes before the running speed, so exactly two packets are
        // expected for this engine.
        assertEquals(List.of(0f, speed), speedsSent(engine));
        // The speed also reaches TFC's rotation network: the node two steps from the engine turns
        // at exactly the engine's source speed.
        assertEquals(speed, RotationNetworkManager.get(level).getNode(engine.m_122013_(2)).rotation().speed());

        // Breaking only the diagonal filler must clear all four blocks, drop one engine item and
        // one rod, and unlink the tank. Placing a new engine and linking it again then shows the
        // freed tank accepts a new engine.
        player.f_8941_.m_9280_(engine.m_7494_().m_122012_());
        assertTrue(List.of(engine, engine.m_7494_(), engine.m_122012_(), engine.m_7494_().m_122012_()).stream().allMatch(p -> level.m_8055_(p).m_60795_()));
        assertEquals(1, dropped(level, engine, TIBAMBlocks.TRIPLE_EXPANSION_ENGINE.get().m_5456_()));
        assertEquals(1, rodsDropped(engine));
        assertEquals(0, tank.getLinkedEngineCount());
        place(player, TIBAMBlocks.TRIPLE_EXPANSION_ENGINE.get(), engine, 0f);
        hold(player, rod(Metal.Default.STEEL));
        Game.rightClick(player, tank.m_58899_(), Direction.SOUTH);
        assertTrue(level.m_8055_(engine).m_61143_(TripleExpansionEngineBlock.LINKED));
    }

    @Test
    void largeSinglePistonEngineSendsItsSpeedFromItsFirstRunningTickAndFreesTheTankWhenBroken() {
        ServerPlayer player = playerAt(10);
        BoilerTankBlockEntity tank = tank(player, 10, TIBAMBlocks.BOILER_TANK.get());
        while (tank.getPsi() < 20) loader.tick(1);
        BlockPos engine = new BlockPos(10, 64, -2);
        place(player, TIBAMBlocks.LARGE_SINGLE_PISTON_ENGINE.get(), engine, 0f);
        hold(player, rod(Metal.Default.CAST_IRON));
        Game.rightClick(player, tank.m_58899_(), Direction.SOUTH);
        // With the pressure already up, one tick is enough. Unlike the triple engine, exactly one
        // packet is expected, carrying the running speed, with no zero before it.
        TIBAMNetwork.CHANNEL.clearSentLog();
        loader.tick(1);
        LargeSinglePistonEngineBlockEntity lsp = (LargeSinglePistonEngineBlockEntity) level.m_7702_(engine);
        assertTrue(lsp.isRunning());
        assertEquals(List.of(lsp.getSourceRotation().speed()), speedsSent(engine));

        // Breaking the filler removes the engine and its other block too, and gives back the cast
        // iron rod.
        player.f_8941_.m_9280_(engine.m_7494_());
        assertTrue(level.m_8055_(engine).m_60795_() && level.m_8055_(engine.m_122019_()).m_60795_());
        assertEquals(1, rodsDropped(engine));
        assertEquals(0, tank.getLinkedEngineCount());
        place(player, TIBAMBlocks.LARGE_SINGLE_PISTON_ENGINE.get(), engine, 0f);
        hold(player, rod(Metal.Default.CAST_IRON));
        Game.rightClick(player, tank.m_58899_(), Direction.SOUTH);
        assertTrue(level.m_8055_(engine).m_61143_(LargeSinglePistonEngineBlock.LINKED));
    }
}
