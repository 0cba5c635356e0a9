/*
 * Drives barrel bracing through player clicks. A sneaking click with lumber or a metal rod on a
 * sideways barrel sets the barrel's BRACED state where it has one, stores a BraceData record in
 * the level's saved data and mirrors it to BraceClientCache. The tests follow that record through
 * a save and reload, through syncing to a newly watching player, and through breaking the barrel,
 * which must drop the brace once and clear both copies. The player, level and lumber are shared by
 * all tests and set once in boot(), so each test uses its own positions to keep its barrels apart.
 */
package dalbevik.tfcitembarrelsandmore;

import static dalbevik.tfcitembarrelsandmore.BarrelPlay.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import net.dries007.tfc.common.blockentities.InventoryBlockEntity;
import net.dries007.tfc.common.blocks.wood.Wood;
import net.dries007.tfc.common.items.TFCItems;
import net.dries007.tfc.util.Metal;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import dalbevik.tfcitembarrelsandmore.client.BraceClientCache;
import dalbevik.tfcitembarrelsandmore.common.BraceData;
import dalbevik.tfcitembarrelsandmore.common.TIBAMCommonEvents;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.ItemBarrelBlock;
import dalbevik.tfcitembarrelsandmore.mixin.SealableDeviceBlockMixin;

/** J7 braces: a sneaking player braces a sideways barrel with lumber or a metal rod; the brace is saved, synced and dropped. */
class BraceTest {
    static ServerPlayer player;
    static ServerLevel level;
    static Item lumber;

    @BeforeAll
    static void boot() {
        Game.bootClient();
        player = Game.player();
        level = player.m_284548_();
        lumber = TFCItems.LUMBER.get(Wood.OAK).get();
    }

    /**
     * The final true makes the click a sneaking one, and every click hits the NORTH face.
     */
    static void sneakClick(BlockPos pos, ItemStack held) {
        Game.click(player, pos, Direction.NORTH, held, true);
    }

    @Test
    void aBraceIsSavedSyncedAndDroppedOnceWithItsBarrel() {
        // Facing NORTH gives a sideways barrel, the only orientation that takes a brace; the
        // second test shows that an upright one refuses it.
        BlockPos pos = place(player, new BlockPos(0, 64, -2), Direction.NORTH);
        ItemStack held = new ItemStack(lumber, 3);
        sneakClick(pos, held);
        // Three lumber are held and two are left, so the brace takes exactly one.
        assertEquals(2, held.m_41613_());
        assertTrue(level.m_8055_(pos).m_61143_(ItemBarrelBlock.BRACED));
        BraceData synced = BraceClientCache.get(pos);
        // The synced record's fields join as type/mod:variant, so oak lumber reads "wood/tfc:oak".
        assertEquals("wood/tfc:oak", synced.type + "/" + synced.mod + ":" + synced.variant);

        // The world is saved and loaded again; a player who comes to watch the chunk is sent the brace.
        CompoundTag saved = level.getDataStorage().save();
        // 10 is the NBT compound tag id, so "braces" is read as a list of compounds and must not
        // be empty.
        assertTrue(saved.m_128469_("tfc_barrel_braces").m_128437_("braces", 10).size() > 0);
        // With the client cache emptied, the lookup at the end of this block passes only if the
        // reloaded level sends the brace again.
        BraceClientCache.clear();
        // The new level is built from the saved tag alone, so the brace must come back from the
        // save.
        ServerLevel reloaded = new ServerLevel(new MinecraftServer(), Level.OVERWORLD, saved);
        assertEquals("oak", TIBAMCommonEvents.getBraceData(reloaded, pos).variant);
        ServerPlayer watcher = new ServerPlayer(reloaded);
        watcher.m_6034_(0.5, 64, 0.5);
        // Adding the watcher to the reloaded level is what causes the brace to be sent to the
        // client.
        reloaded.m_7967_(watcher);
        assertEquals("oak", BraceClientCache.get(pos).variant);

        // Sealed with a sneak click, it breaks into one lumber and a sealed barrel that does not carry the brace.
        sneakClick(pos, ItemStack.f_41583_);
        player.f_8941_.m_9280_(pos);
        List<ItemStack> dropped = pickUp(player, pos);
        assertEquals(1, dropped.stream().filter(s -> s.m_150930_(lumber)).count());
        // BlockEntityTag carries the dropped barrel's saved state. It must say Sealed but have no
        // BraceType key, or the brace would come back a second time beside the dropped lumber.
        CompoundTag sealedBarrel = dropped.stream().filter(s -> s.m_150930_(barrelItem())).findFirst().get().m_41737_("BlockEntityTag");
        assertTrue(sealedBarrel.m_128471_("Sealed") && !sealedBarrel.m_128441_("BraceType"));
        // Both the server's saved record and the client's copy must be gone after the break.
        assertNull(TIBAMCommonEvents.getBraceData(level, pos));
        assertNull(BraceClientCache.get(pos));
    }

    @Test
    void onlyASneakingMainHandClickWithAKnownBraceOnASidewaysBarrelBracesIt() {
        // Facing UP makes an upright barrel; the sneak click leaves the count at 3, sets no BRACED
        // state and stores no record.
        BlockPos upright = place(player, new BlockPos(2, 63, -2), Direction.UP);
        ItemStack held = new ItemStack(lumber, 3);
        sneakClick(upright, held);
        assertEquals(3, held.m_41613_());
        assertFalse(level.m_8055_(upright).m_61143_(ItemBarrelBlock.BRACED));
        assertNull(TIBAMCommonEvents.getBraceData(level, upright));

        BlockPos sideways = place(player, new BlockPos(2, 64, -2), Direction.NORTH);
        // The plain right click below is not sneaking, so it must leave the sideways barrel
        // unbraced too.
        hold(player, held);
        Game.rightClick(player, sideways, Direction.NORTH);
        // A sterling silver rod is not a known brace material, so the sneak click with it must
        // keep the one rod and store no record.
        ItemStack sterling = new ItemStack(TFCItems.METAL_ITEMS.get(Metal.Default.STERLING_SILVER).get(Metal.ItemType.ROD).get());
        sneakClick(sideways, sterling);
        assertEquals(3, held.m_41613_());
        assertEquals(1, sterling.m_41613_());
        assertNull(TIBAMCommonEvents.getBraceData(level, sideways));
    }

    @Test
    void aTfcBarrelIsBracedThroughTheEventAndItsBraceDroppedByTheMixinBeforeRemoval() throws ReflectiveOperationException {
        // TFC's own barrel takes a metal rod: the brace lives in the saved data only, as the barrel has no BRACED state.
        level.m_46597_(new BlockPos(4, 64, -2), Blocks.STONE.m_49966_());
        hold(player, new ItemStack(TFCItems.BARRELS.get(Wood.OAK).get()));
        Game.rightClick(player, new BlockPos(4, 64, -2), Direction.NORTH);
        BlockPos tfcBarrel = new BlockPos(4, 64, -3);
        Item steelRod = TFCItems.METAL_ITEMS.get(Metal.Default.STEEL).get(Metal.ItemType.ROD).get();
        ItemStack rods = new ItemStack(steelRod, 2);
        sneakClick(tfcBarrel, rods);
        // Two rods held and one left: the brace took one.
        assertEquals(1, rods.m_41613_());
        // The client learns of the brace even though TFC's barrel has no BRACED state to show it.
        assertEquals("steel", BraceClientCache.get(tfcBarrel).variant);

        // SealableDeviceBlockMixin is not applied by the stand-in loader: its handler is called as the mixin does it,
        // at the head of SealableDeviceBlock.beforeRemove, which the break then reaches.
        Method head = SealableDeviceBlockMixin.class.getDeclaredMethod("dalbevik$onBeforeRemove", InventoryBlockEntity.class, CallbackInfo.class);
        head.setAccessible(true);
        // The block entity is looked up before the break, so the handler receives it while it
        // still exists, just as it would at the head of beforeRemove.
        head.invoke(new SealableDeviceBlockMixin(), level.m_7702_(tfcBarrel), new CallbackInfo("beforeRemove", false));
        player.f_8941_.m_9280_(tfcBarrel);
        // Exactly one steel rod must drop, so the handler and the break do not both return the
        // brace.
        assertEquals(1, pickUp(player, tfcBarrel).stream().filter(s -> s.m_150930_(steelRod)).count());
        assertNull(TIBAMCommonEvents.getBraceData(level, tfcBarrel));
        assertNull(BraceClientCache.get(tfcBarrel));
    }
}
