package dalbevik.tfcitembarrelsandmore;

import java.util.List;

import net.dries007.tfc.common.blocks.devices.SealableDeviceBlock;
import net.dries007.tfc.common.items.Food;
import net.dries007.tfc.common.items.TFCItems;
import net.dries007.tfc.network.PacketHandler;
import net.dries007.tfc.network.ScreenButtonPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;

/** A player's moves on item barrels, shared by the barrel tests: placing, filling through the menu, the seal button. */
final class BarrelPlay {
    private BarrelPlay() {}

    /**
     * The oak item barrel in item form, the one every barrel test places.
     */
    static Item barrelItem() {
        return TIBAMBlocks.ITEM_BARRELS.get(TIBAMBlocks.Wood.OAK).get().m_5456_();
    }

    static ItemStack food(Food food, int count) {
        return new ItemStack(TFCItems.FOOD.get(food).get(), count);
    }

    static void hold(ServerPlayer player, ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
    }

    /** Places a barrel against the face of the block at against (stone where there is none); returns where it stands. */
    static BlockPos place(ServerPlayer player, BlockPos against, Direction face) {
        // A barrel needs a block to be placed against, so air at that spot is replaced with stone
        // first. A block already there is left as it is.
        if (player.m_9236_().m_8055_(against).m_60795_()) player.m_9236_().m_46597_(against, Blocks.STONE.m_49966_());
        hold(player, new ItemStack(barrelItem()));
        Game.rightClick(player, against, face);
        return against.m_121945_(face);
    }

    /** Opens the barrel with an empty hand and moves each stack from the hotbar into the next barrel slot by clicks; the menu stays open. */
    static void fill(ServerPlayer player, BlockPos pos, ItemStack... stacks) {
        // With an empty hand the right-click opens the barrel's menu instead of using an item on
        // it.
        hold(player, ItemStack.f_41583_);
        Game.rightClick(player, pos, Direction.UP);
        AbstractContainerMenu menu = player.f_36096_;
        for (int i = 0; i < stacks.length; i++) {
            // Menu index 12 + 27 + 1 = 40 is hotbar slot 1: it comes after the barrel's 12 slots
            // and the 27 main inventory slots. The stack is picked up there and dropped into
            // barrel slot i, so at most 12 stacks fit.
            player.m_150109_().m_6836_(1, stacks[i]);
            menu.m_150399_(12 + 27 + 1, 0, ClickType.PICKUP, player);
            menu.m_150399_(i, 0, ClickType.PICKUP, player);
        }
    }

    /** What the player's open menu shows in a slot. */
    static ItemStack slot(ServerPlayer player, int index) {
        return player.f_36096_.m_38853_(index).m_7993_();
    }

    /** The seal button of the open barrel screen, sent as the screen sends it. */
    static void pressSeal(ServerPlayer player) {
        // The seal packet goes out as if the client sent it. The client player must be set first
        // so the server credits the packet to this player.
        SimpleChannel.setClientPlayer(player);
        PacketHandler.send(PacketDistributor.SERVER.noArg(), new ScreenButtonPacket(0, null));
    }

    static boolean sealed(ServerPlayer player, BlockPos pos) {
        return player.m_9236_().m_8055_(pos).m_61143_(SealableDeviceBlock.SEALED);
    }

    /** A sealed item barrel as a player gets it: placed at x, filled, sealed with its button and broken. */
    static ItemStack sealedBarrel(ServerPlayer player, int x) {
        BlockPos pos = place(player, new BlockPos(x, 63, 2), Direction.UP);
        fill(player, pos, food(Food.BEEF, 1));
        pressSeal(player);
        // The block is broken as the player would break it, so the sealed contents drop with the
        // barrel item.
        player.f_8941_.m_9280_(pos);
        return pickUp(player, pos).get(0);
    }

    /** The items lying around pos, which are picked up (removed) as they are read. */
    static List<ItemStack> pickUp(ServerPlayer player, BlockPos pos) {
        // The box is grown by one block on every side so that drops lying next to pos are caught
        // too. Removing them means a later pickUp at the same spot does not see them again.
        // Callers take get(0), so the barrel has to be the only drop there.
        List<ItemEntity> entities = player.m_9236_().m_6443_(ItemEntity.class, new AABB(pos).m_82400_(1), e -> true);
        entities.forEach(ItemEntity::m_146870_);
        return entities.stream().map(ItemEntity::m_32055_).toList();
    }
}
