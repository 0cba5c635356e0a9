package net.dries007.tfc.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkHooks;

// Stand-in for TerraFirmaCraft's Helpers: small shared helpers (tags, screens, dropping items, recipes by type).
public final class Helpers {

    public static boolean isItem(ItemStack stack, TagKey<Item> tag) {
        return stack.m_204117_(tag);
    }

    public static boolean isBlock(BlockState state, Block block) {
        return state.m_60713_(block);
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        NetworkHooks.openScreen(player, provider, pos);
    }

    /** Drops the stack as an item entity at the centre of the block, with the default pickup delay. */
    public static void spawnItem(Level level, BlockPos pos, ItemStack stack) {
        final ItemEntity entity = new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack);
        entity.m_32060_();
        level.m_7967_(entity);
    }

    /** The recipes of a type in the level's recipe manager, by id, in load order. */
    public static <C extends Container, R extends Recipe<C>> Map<ResourceLocation, R> getRecipes(Level level, Supplier<RecipeType<R>> type) {
        final Map<ResourceLocation, R> recipes = new LinkedHashMap<>();
        for (R recipe : level.m_7465_().m_44013_(type.get())) {
            recipes.put(recipe.m_6423_(), recipe);
        }
        return recipes;
    }
}
