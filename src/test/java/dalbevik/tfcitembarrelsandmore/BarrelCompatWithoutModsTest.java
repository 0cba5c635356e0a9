/*
 * Checks that, booted with AstikorCarts alone, a sealed barrel has no Curios capability and a
 * crouching click on a TFC supply cart leaves the barrel in the hand.
 */
package dalbevik.tfcitembarrelsandmore;

import static dalbevik.tfcitembarrelsandmore.BarrelPlay.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import tfcastikorcarts.common.entities.carts.TFCSupplyCartEntity;
import top.theillusivec4.curios.api.CuriosCapability;

/** J28, J29: with AstikorCarts but not its TFC add-on, and without Curios, the barrel cart handler and the curio are not there. */
class BarrelCompatWithoutModsTest {
    static ServerPlayer player;

    @BeforeAll
    static void boot() {
        Game.boot(List.of("astikorcarts"));
        player = Game.player();
    }

    @Test
    void aSealedBarrelNeitherRidesInACartNorIsWorn() {
        ItemStack sealed = sealedBarrel(player, 0);
        assertFalse(sealed.getCapability(CuriosCapability.ITEM).isPresent());

        // The TFC cart class is built directly even though its add-on is not among the booted
        // mods, so the test can show that nothing takes the barrel on the click.
        TFCSupplyCartEntity cart = new TFCSupplyCartEntity(null, player.m_9236_());
        player.m_9236_().m_7967_(cart);
        hold(player, sealed);
        player.m_20260_(true);
        player.m_36157_(cart, InteractionHand.MAIN_HAND);
        // One item left in the hand and nothing in slot 0 show the barrel was neither stored nor
        // used up.
        assertEquals(1, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
        assertEquals(0, cart.inventory.getStackInSlot(0).m_41613_());
    }
}
