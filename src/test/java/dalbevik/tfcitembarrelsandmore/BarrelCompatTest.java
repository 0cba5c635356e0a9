/*
 * Tests that a sealed item barrel can be stored in a TFC supply cart by a crouching click and worn
 * in the Curios back slot. One game is booted for the whole class, and its loader, player and
 * level are kept in static fields, so every test works in the same world and state left by one
 * test is seen by the next. Each test builds sealed barrels through BarrelPlay.sealedBarrel at its
 * own x positions, spawns its own cart with cart(), and drives every cart interaction through
 * crouchClick, which undoes the crouch after each click.
 */
package dalbevik.tfcitembarrelsandmore;

import static dalbevik.tfcitembarrelsandmore.BarrelPlay.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.dries007.tfc.common.blocks.wood.Wood;
import net.dries007.tfc.common.items.Food;
import net.dries007.tfc.common.items.TFCItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoader;

import tfcastikorcarts.common.entities.carts.TFCSupplyCartEntity;
import top.theillusivec4.curios.api.CuriosCapability;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;

/** J28 barrel carts and J29 Curios: sealed item barrels ride in a TFC supply cart and are worn on the back. */
class BarrelCompatTest {
    /**
     * Kept so a test can advance game time, as the second test does before sealing the TFC barrel.
     */
    static ModLoader loader;
    static ServerPlayer player;
    static ServerLevel level;

    @BeforeAll
    static void boot() {
        loader = Game.boot();
        player = Game.player();
        level = player.m_284548_();
    }

    /**
     * Each call spawns a separate cart into the shared level, so every test starts with an empty
     * cart inventory even though the level carries over between tests.
     */
    static TFCSupplyCartEntity cart() {
        TFCSupplyCartEntity cart = new TFCSupplyCartEntity(null, level);
        cart.m_6034_(0.5, 64, -2.5);
        level.m_7967_(cart);
        return cart;
    }

    /** The player crouches and right-clicks the cart with the stack in the main hand; returns what the hand holds after. */
    static ItemStack crouchClick(TFCSupplyCartEntity cart, ItemStack held) {
        hold(player, held);
        player.m_20260_(true);
        player.m_36157_(cart, InteractionHand.MAIN_HAND);
        // The crouch is undone at once, so later clicks by the shared player are not crouching
        // ones unless a test asks for it.
        player.m_20260_(false);
        return player.m_21120_(InteractionHand.MAIN_HAND);
    }

    @Test
    void sealedBarrelsGoIntoTheFirstFreeSlotAndComeBackLastFirst() {
        TFCSupplyCartEntity cart = cart();
        // The barrels stand at x -2 and 0 so their blocks don't meet; first and second are kept
        // unchanged for the comparisons below, while the clicks are handed stacks made from them
        // by m_41777_.
        ItemStack first = sealedBarrel(player, -2), second = sealedBarrel(player, 0);
        // An empty hand after the click means the cart took the barrel; the first goes to slot 0,
        // so the second must land in slot 1, as checked next.
        assertTrue(crouchClick(cart, first.m_41777_()).m_41619_());
        assertTrue(crouchClick(cart, second.m_41777_()).m_41619_());
        assertTrue(ItemStack.m_150942_(second, cart.inventory.getStackInSlot(1)));
        // An empty-handed crouching click takes a barrel back out: slot 1, the last filled, is
        // emptied while slot 0 still holds the first barrel, and the player ends up with one of
        // the second barrel's item.
        crouchClick(cart, ItemStack.f_41583_);
        assertTrue(cart.inventory.getStackInSlot(1).m_41619_());
        assertTrue(ItemStack.m_150942_(first, cart.inventory.getStackInSlot(0)));
        assertEquals(1, player.m_150109_().m_18947_(second.m_41720_()));
    }

    @Test
    void unsealedBarrelsAreRefusedTfcBarrelsCountBySealedTickAndAFullCartTakesNoMore() {
        TFCSupplyCartEntity cart = cart();
        // A plain barrel stack with nothing sealed in it is refused: the hand still holds its
        // single item and slot 0 stays empty.
        assertEquals(1, crouchClick(cart, new ItemStack(barrelItem())).m_41613_());
        assertTrue(cart.inventory.getStackInSlot(0).m_41619_());

        // TFC's barrel, sealed with a sneak click and broken, carries the calendar tick it was sealed at.
        loader.tick(10);
        // The TFC oak barrel is placed on top of the block at (2, 63, 2), so it stands at tfcPos,
        // one above.
        hold(player, new ItemStack(TFCItems.BARRELS.get(Wood.OAK).get()));
        Game.rightClick(player, new BlockPos(2, 63, 2), Direction.UP);
        BlockPos tfcPos = new BlockPos(2, 64, 2);
        Game.click(player, tfcPos, Direction.UP, ItemStack.f_41583_, true);
        player.f_8941_.m_9280_(tfcPos);
        // Breaking the block leaves the barrel as an item around tfcPos; pickUp removes that item
        // entity and returns its stack.
        ItemStack tfcBarrel = pickUp(player, tfcPos).get(0);
        // With the plain barrel refused, the TFC barrel takes slot 0.
        assertTrue(crouchClick(cart, tfcBarrel).m_41619_());

        // Three more sealed barrels, at x -4, -2 and 0, fill slots 1 to 3, making four in all with
        // the TFC barrel.
        for (int x = -4; x < 2; x += 2) crouchClick(cart, sealedBarrel(player, x));
        ItemStack fifth = sealedBarrel(player, 4);
        // The fifth barrel is refused and stays in the hand: the cart holds four barrels and slot
        // 4 remains empty.
        assertEquals(1, crouchClick(cart, fifth).m_41613_());
        for (int slot = 0; slot < 4; slot++) assertTrue(!cart.inventory.getStackInSlot(slot).m_41619_());
        assertTrue(cart.inventory.getStackInSlot(4).m_41619_());
    }

    @Test
    void aSealedBarrelIsWornInTheBackSlotOnly() {
        ItemStack sealed = sealedBarrel(player, -4);
        // resolve().get() fails the test outright if the sealed barrel has no Curios capability.
        ICurio curio = sealed.getCapability(CuriosCapability.ITEM).resolve().get();
        assertTrue(curio.canEquip(new SlotContext("back", player, 0, false, true)));
        assertFalse(curio.canEquip(new SlotContext("belt", player, 0, false, true)));
        // A plain barrel still carries the capability but refuses even the back slot, while food
        // carries no capability at all.
        ICurio open = new ItemStack(barrelItem()).getCapability(CuriosCapability.ITEM).resolve().get();
        assertFalse(open.canEquip(new SlotContext("back", player, 0, false, true)));
        assertFalse(food(Food.BEEF, 1).getCapability(CuriosCapability.ITEM).isPresent());
    }
}
