/*
 * Checks the dive suit against an air compressor. dive places a compressor holding the given air
 * and hoses, links the player to it, floods a pool south of it and dresses the player in all four
 * suit pieces. The tests then tick the game and read breathing, the compressor's air, the player's
 * air supply and the player's position. Each dive uses its own player and a compressor at its own
 * x (0, 20, 40, -20), so pools and links stay apart in the world shared with AirCompressorTest.
 */
package dalbevik.tfcitembarrelsandmore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.TIBAMItems;
import dalbevik.tfcitembarrelsandmore.common.blockentities.AirCompressorBlockEntity;

/** J15 dive suit: a suited player in water, linked to a compressor, breathes off its air and is held by the hose. */
class DiveSuitTest {
    static ServerLevel level;

    @BeforeAll
    static void boot() {
        AirCompressorTest.boot();
        level = AirCompressorTest.level;
    }

    /**
     * A player places a compressor carrying the air at (x, 64, 0), which holds the hoses, links to it with a sneak-click,
     * puts on the whole suit and stands in a pool south of it.
     */
    static AirCompressorBlockEntity dive(ServerPlayer player, int x, int air, int hoses) {
        ItemStack compressor = new ItemStack(TIBAMBlocks.AIR_COMPRESSOR.get());
        // The air goes into the item's CompressedAir tag before placing, so the placed compressor
        // starts with it; the first test's drop from 100 to 95 depends on that.
        compressor.m_41784_().m_128405_("CompressedAir", air);
        AirCompressorBlockEntity be = AirCompressorTest.place(player, x, compressor);
        // With hoses 0 nothing is inserted, leaving a hoseless compressor for the no-hose case.
        if (hoses > 0) be.getInventory().insertItem(0, new ItemStack(TIBAMItems.AIR_HOSE.get(), hoses), false);
        Game.click(player, be.m_58899_(), Direction.UP, ItemStack.f_41583_, true);
        // The pool spans x-2 to x+2, z 1 to 12 and y 64 to 66, so a player at y 67 has the head
        // above it.
        for (int dx = -2; dx <= 2; dx++) {
            for (int z = 1; z <= 12; z++) {
                for (int y = 64; y <= 66; y++) level.m_46597_(new BlockPos(x + dx, y, z), Blocks.WATER.m_49966_());
            }
        }
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(TIBAMItems.DIVING_HELMET.get()));
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(TIBAMItems.DIVING_SUIT.get()));
        player.m_8061_(EquipmentSlot.LEGS, new ItemStack(TIBAMItems.DIVING_LEGGINGS.get()));
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(TIBAMItems.DIVING_BOOTS.get()));
        return be;
    }

    static boolean breathes(ServerPlayer player) {
        return player.m_21023_(MobEffects.f_19608_);
    }

    @Test
    void aSuitedLinkedDiverBreathesOffTheCompressorsAir() {
        ServerPlayer player = Game.player();
        AirCompressorBlockEntity be = dive(player, 0, 100, 2);
        Game.boot().tick(20);
        assertTrue(breathes(player));
        // Air drops 5 per 20 ticks: 100 to 95 here, then 40 more ticks take it to 85 while the
        // player's own air supply stays put.
        assertEquals(95, be.getCompressedAir());
        int supply = player.m_20146_();
        Game.boot().tick(40);
        assertTrue(breathes(player));
        assertEquals(85, be.getCompressedAir());
        assertEquals(supply, player.m_20146_());

        // Loaded from its saved tag as after a restart, with no link left in the registry, the compressor still feeds the diver.
        AirCompressorBlockEntity loaded = new AirCompressorBlockEntity(be.m_58899_(), be.m_58900_());
        // The new entity loads the old one's saved tag and takes its place in the level; 85 to 80
        // after 20 ticks shows it still feeds the diver at the same rate.
        loaded.m_142466_(be.m_187480_());
        level.m_151523_(loaded);
        Game.boot().tick(20);
        assertEquals(80, loaded.getCompressedAir());
    }

    @Test
    void noBreathWithoutTheWholeSuitAirWaterOrHose() {
        ServerPlayer player = Game.player();
        AirCompressorBlockEntity be = dive(player, 20, 100, 2);
        player.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
        Game.boot().tick(20);
        assertFalse(breathes(player));
        // Without boots there is no breathing and the air stays at 100.
        assertEquals(100, be.getCompressedAir());

        player.m_8061_(EquipmentSlot.FEET, new ItemStack(TIBAMItems.DIVING_BOOTS.get()));
        player.m_6034_(20.5, 67, 3.5);           // head above the water
        Game.boot().tick(20);
        assertFalse(breathes(player));
        assertEquals(100, be.getCompressedAir());

        // Head back under water but with no air left, breathing stops as well.
        be.setCompressedAir(0);
        player.m_6034_(20.5, 64, 3.5);
        Game.boot().tick(20);
        assertFalse(breathes(player));

        ServerPlayer unhosed = Game.player();
        dive(unhosed, 40, 100, 0);
        Game.boot().tick(20);
        assertFalse(breathes(unhosed));
    }

    @Test
    void theHoseHoldsTheDiverWithinItsRange() {
        ServerPlayer player = Game.player();
        AirCompressorBlockEntity be = dive(player, -20, 100, 2);   // 2 hoses: 8 blocks
        Vec3 port = be.hosePortPos();
        player.m_6034_(-19.5, 64.5, 20.5);
        player.m_20256_(new Vec3(0.3, 0, 0.5));
        Game.boot().tick(1);
        // Starting far out with velocity (0.3, 0, 0.5), one tick must leave the player exactly 8
        // blocks from the port, with no velocity along the line to the port while the x component
        // 0.3 is kept.
        assertEquals(8, player.m_20182_().m_82554_(port), 1e-6);
        assertEquals(0, player.m_20184_().m_82526_(player.m_20182_().m_82546_(port)), 1e-6);
        assertEquals(0.3, player.m_20184_().f_82479_, 1e-6);

        Game.boot().tick(20);                    // pulled back in, it breathes again
        assertTrue(breathes(player));

        player.m_6034_(-19.5, 64.5, 6.5);
        Game.boot().tick(1);
        // Inside the range the hose does nothing: a player set there stays exactly where placed
        // after a tick.
        assertEquals(new Vec3(-19.5, 64.5, 6.5), player.m_20182_());
    }
}
