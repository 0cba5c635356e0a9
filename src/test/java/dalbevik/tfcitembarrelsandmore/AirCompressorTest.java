/*
 * Exercises the air compressor end to end in a booted server overworld: placing it from an item,
 * driving it with a TFC rotation source, filling its hose inventory through its menu, linking
 * players by sneak-click, venting air through the bleeder packet, and breaking it. The helpers
 * place, turn, sneakClick and shiftClickAll act for the player in every test. All tests share one
 * level, so each puts its compressor at its own x (0, 20, -20, -25 and 40) to keep the blocks,
 * links and rotation networks apart.
 */
package dalbevik.tfcitembarrelsandmore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.dries007.tfc.util.rotation.NetworkAction;
import net.dries007.tfc.util.rotation.RotationNetworkManager;
import net.dries007.tfc.util.rotation.SourceNode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.simple.SimpleChannel;

import dalbevik.tfcitembarrelsandmore.common.RotationNetworkWalker;
import dalbevik.tfcitembarrelsandmore.common.SinkTollRegistry;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.TIBAMItems;
import dalbevik.tfcitembarrelsandmore.common.TollTier;
import dalbevik.tfcitembarrelsandmore.common.blockentities.AirCompressorBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.container.AirCompressorContainer;
import dalbevik.tfcitembarrelsandmore.common.network.TIBAMNetwork;

/** J14 air compressor: placed, turned, given hoses through its menu, linked by sneak-clicks, bled, broken. */
class AirCompressorTest {
    /**
     * Set once for the whole class by boot and shared by every test, none of which clears it.
     */
    static ServerLevel level;

    @BeforeAll
    static void boot() {
        level = Game.boot().overworld();
    }

    /** A player stands south of a stone block at x and places a compressor (with the given item) on it. */
    static AirCompressorBlockEntity place(ServerPlayer player, int x, ItemStack compressor) {
        // The compressor goes on the block above this floor, and standing at z 3.5 keeps the
        // player within reach of it for the clicks that follow.
        BlockPos floor = new BlockPos(x, 63, 0);
        level.m_46597_(floor, Blocks.STONE.m_49966_());
        player.m_6034_(x + 0.5, 64, 3.5);
        // The given stack replaces whatever was held, so a stack carrying NBT such as
        // CompressedAir is placed as it is.
        player.m_21008_(InteractionHand.MAIN_HAND, compressor);
        Game.rightClick(player, floor, Direction.UP);
        return (AirCompressorBlockEntity) level.m_7702_(floor.m_7494_());
    }

    /** A TFC rotation source on the compressor's flywheel face (north: the player faced south). */
    static SourceNode turn(AirCompressorBlockEntity be, double rpm) {
        // Multiplying rpm by pi over 600 gives radians per tick at 20 ticks a second: 120 rpm
        // becomes 0.2 pi, about 0.628 a tick. The source sits one block north of the compressor
        // and drives its south face, the face toward the compressor.
        SourceNode source = new SourceNode(be.m_58899_().m_122012_(), EnumSet.of(Direction.SOUTH), Direction.SOUTH, (float) (rpm * Math.PI / 600));
        RotationNetworkManager.get(level).performAction(source, NetworkAction.ADD_SOURCE);
        return source;
    }

    /** Sneak-clicks the compressor with an empty hand; returns the message shown. */
    static String sneakClick(ServerPlayer player, BlockPos pos) {
        player.m_20260_(true);
        Game.rightClick(player, pos, Direction.UP);
        player.m_20260_(false);
        // Reads the newest message, so the click must have sent at least one; otherwise the index
        // is -1 and get throws.
        return player.getMessages().get(player.getMessages().size() - 1).text().getString();
    }

    static void shiftClickAll(ServerPlayer player, int from, int to) {
        // The upper bound is clamped to the menu's slot count, so callers pass 99 to mean every
        // slot from the start on.
        for (int slot = from; slot < Math.min(to, player.f_36096_.f_38839_.size()); slot++) {
            player.f_36096_.m_150399_(slot, 0, ClickType.QUICK_MOVE, player);
        }
    }

    @Test
    void aTurnedCompressorFillsAndLinksThePlayerThroughItsHoses() {
        ServerPlayer player = Game.player();
        AirCompressorBlockEntity be = place(player, 0, new ItemStack(TIBAMBlocks.AIR_COMPRESSOR.get()));
        BlockPos pos = be.m_58899_();
        turn(be, 120);
        // At 120 rpm, 40 ticks take the tank from 0 to 40 air.
        Game.boot().tick(40);
        assertEquals(40, be.getCompressedAir());

        // Selects hotbar slot 8, so the right-click below uses that slot instead of the one the
        // compressor was placed from, and the menu check after it can pass.
        player.m_150109_().f_35977_ = 8;
        player.m_150109_().m_36054_(new ItemStack(TIBAMItems.AIR_HOSE.get(), 3));
        Game.rightClick(player, pos, Direction.UP);
        assertInstanceOf(AirCompressorContainer.class, player.f_36096_);
        // Slots from 6 on are the player's side of this menu, so this moves all 3 hoses into the
        // compressor, which the next assertion counts.
        shiftClickAll(player, 6, 99);
        player.m_6915_();
        assertEquals(3, be.getTotalHoseCount());

        assertEquals("tibam.air_compressor.hose_linked", sneakClick(player, pos));
        assertTrue(be.isPlayerConnected(player));

        // Packets sent through TIBAMNetwork are then handled as coming from this player, which the
        // reach check in the last test depends on.
        SimpleChannel.setClientPlayer(player);
        TIBAMNetwork.setBleederRate(pos, 4);
        assertEquals(4, be.getBleederRate());

        assertEquals("tibam.air_compressor.hose_unlinked", sneakClick(player, pos));
        assertFalse(be.isLinked(player));
    }

    @Test
    void airFollowsShaftSpeedAndPressureTheBleederVentsItAndDangerBlowsUp() {
        ServerPlayer player = Game.player();
        AirCompressorBlockEntity be = place(player, 20, new ItemStack(TIBAMBlocks.AIR_COMPRESSOR.get()));
        BlockPos pos = be.m_58899_();
        SourceNode source = turn(be, 5);
        Game.boot().tick(20);
        assertEquals(0, be.getCompressedAir());   // under compressorMinRpm
        assertFalse(SinkTollRegistry.isWorking(level, pos, be, be.getRotationNode()));

        source.rotation().setSpeed((float) (65 * Math.PI / 600));
        Game.boot().tick(20);
        assertEquals(10, be.getCompressedAir());  // halfway to the ceiling: 2 air a pulse
        // An engine driving this network finds the compressor and tolls it as a light sink while it works.
        assertEquals(List.of(be.getRotationNode()), RotationNetworkWalker.findSinks(level, source.pos(), source.network()));
        assertTrue(SinkTollRegistry.isWorking(level, pos, be, be.getRotationNode()));
        assertEquals(TollTier.LIGHT, SinkTollRegistry.getTier(TIBAMBlocks.AIR_COMPRESSOR.get()));

        be.setCompressedAir(2400);                // 80 PSI: back pressure leaves 0.36 of a pulse
        Game.boot().tick(20);
        assertEquals(2405, be.getCompressedAir());

        // With the shaft stopped no air is added, so over 20 ticks the bleeder at rate 7 alone
        // takes the tank from 2405 down to 2398.
        source.rotation().setSpeed(0);
        be.setBleederRate(7);
        Game.boot().tick(20);
        assertEquals(2398, be.getCompressedAir());

        be.setCompressedAir(2550);                // 85 PSI
        Game.boot().tick(1);
        // With 2400 at 80 PSI and 2550 at 85 PSI, each PSI is 30 air; a single tick at 85 PSI
        // leaves air where the compressor stood.
        assertTrue(level.m_8055_(pos).m_60795_());
    }

    @Test
    void aBrokenCompressorCarriesItsAirOnceAndIsPlacedWithIt() {
        ServerPlayer player = Game.player();
        ItemStack carrying = new ItemStack(TIBAMBlocks.AIR_COMPRESSOR.get());
        carrying.m_41784_().m_128405_("CompressedAir", 500);
        AirCompressorBlockEntity be = place(player, -20, carrying);
        BlockPos pos = be.m_58899_();
        assertEquals(500, be.getCompressedAir());
        be.getInventory().insertItem(0, new ItemStack(TIBAMItems.AIR_HOSE.get(), 2), false);
        sneakClick(player, pos);

        // Breaks the block through the player's game mode, as a survival player would, so the
        // drops, unlinking and node removal checked below all run.
        player.f_8941_.m_9280_(pos);
        // Collects every item entity within 2 blocks of the compressor's box, where its drops
        // land.
        List<ItemStack> drops = level.m_6443_(ItemEntity.class, new AABB(pos).m_82400_(2), e -> true).stream().map(ItemEntity::m_32055_).toList();
        List<ItemStack> compressors = drops.stream().filter(s -> s.m_41720_() == TIBAMBlocks.AIR_COMPRESSOR.get().m_5456_()).toList();
        assertEquals(1, compressors.size());
        assertEquals(500, compressors.get(0).m_41783_().m_128451_("CompressedAir"));
        assertEquals(2, drops.stream().filter(s -> s.m_41720_() == TIBAMItems.AIR_HOSE.get()).mapToInt(ItemStack::m_41613_).sum());
        // The link made by the earlier sneak-click is gone, and the rotation node was removed
        // along with the block.
        assertTrue(AirCompressorBlockEntity.getLinkedCompressors(player.m_20148_()).isEmpty());
        assertNull(RotationNetworkManager.get(level).getNode(pos));

        // A creative player's break gives nothing.
        BlockPos creative = place(player, -25, new ItemStack(TIBAMBlocks.AIR_COMPRESSOR.get())).m_58899_();
        player.m_150110_().f_35937_ = true;
        player.f_8941_.m_9280_(creative);
        player.m_150110_().f_35937_ = false;
        assertTrue(level.m_6443_(ItemEntity.class, new AABB(creative).m_82400_(2), e -> true).isEmpty());
    }

    @Test
    void oneHoseLinkTheMenuTakesOnlyHosesAndTheBleederPacketIsGuarded() {
        ServerPlayer player = Game.player();
        AirCompressorBlockEntity be = place(player, 40, new ItemStack(TIBAMBlocks.AIR_COMPRESSOR.get()));
        BlockPos pos = be.m_58899_();
        // This first sneak-click links the player, so the compressor's single hose link is taken
        // before the other player tries.
        sneakClick(player, pos);
        ServerPlayer other = Game.player();
        other.m_6034_(40.5, 64, 2.5);
        assertEquals("tibam.air_compressor.hose_occupied", sneakClick(other, pos));
        assertFalse(be.isLinked(other));

        player.m_150109_().f_35977_ = 8;
        player.m_150109_().m_36054_(new ItemStack(Items.CHARCOAL, 3));
        be.getInventory().insertItem(0, new ItemStack(TIBAMItems.AIR_HOSE.get(), 2), false);
        Game.rightClick(player, pos, Direction.UP);
        shiftClickAll(player, 6, 99);
        // Charcoal is refused from the player's side, then slots 0 to 5 send the 2 hoses back to
        // the player, leaving none in the compressor.
        shiftClickAll(player, 0, 6);
        assertEquals(0, be.getTotalHoseCount());
        assertEquals(3, player.m_150109_().m_18947_(Items.CHARCOAL));
        assertEquals(2, player.m_150109_().m_18947_(TIBAMItems.AIR_HOSE.get()));

        SimpleChannel.setClientPlayer(player);
        TIBAMNetwork.setBleederRate(pos, 15);
        assertEquals(10, be.getBleederRate());   // clamped
        // Moved to z 12.5, nine blocks further south than where place left them, the player is out
        // of reach, so the next packet leaves the rate at 10.
        player.m_6034_(40.5, 64, 12.5);
        TIBAMNetwork.setBleederRate(pos, 3);
        assertEquals(10, be.getBleederRate());   // out of reach: unchanged
    }
}
