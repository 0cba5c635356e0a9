/*
 * With the vs_sails compat in Game.boot's default mod list, checks that each TIBAMBlocks.Wood
 * value has a helm block and a helm wheel block that a player can place from its item, and that
 * the Douglas fir wheel is registered under the key wood/douglas_fir/vs_sails_helm_wheel.
 */
package dalbevik.tfcitembarrelsandmore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSSailsBlocks;

/** J30: with vs_sails, a wooden helm and a helm wheel of every wood are registered and a player can place them. */
class HelmsTest {
    @BeforeAll
    static void boot() {
        // This boots the shared game once before the test; the test itself gets its player from
        // Game.player.
        Game.boot();
    }

    @Test
    void aHelmAndAWheelOfEveryWoodArePlaced() {
        ServerPlayer player = Game.player();
        // (0, 63, 0) is part of the stone floor that Game.player lays, so each block is placed at
        // (0, 64, 0).
        BlockPos floor = new BlockPos(0, 63, 0);
        for (TIBAMBlocks.Wood wood : TIBAMBlocks.Wood.values()) {
            for (Block block : new Block[] {VSSailsBlocks.HELMS.get(wood).get(), VSSailsBlocks.HELM_WHEELS.get(wood).get()}) {
                ItemStack item = new ItemStack(block.m_5456_());
                player.m_21008_(InteractionHand.MAIN_HAND, item);
                Game.rightClick(player, floor, Direction.UP);
                assertTrue(player.m_9236_().m_8055_(floor.m_7494_()).m_60713_(block), wood + " " + block);
                // The one-item stack is used up by the placement.
                assertTrue(item.m_41619_());
                // The placed block is broken again through the player's interaction handler, so
                // the next block can be placed in the same spot.
                player.f_8941_.m_9280_(floor.m_7494_());
            }
        }
        // The registry path nests the block under wood/<wood name>/, as checked here for Douglas
        // fir.
        assertEquals(new ResourceLocation("tfc_item_barrels_and_more", "wood/douglas_fir/vs_sails_helm_wheel"),
            ForgeRegistries.BLOCKS.getKey(VSSailsBlocks.HELM_WHEELS.get(TIBAMBlocks.Wood.DOUGLAS_FIR).get()));
    }
}
