/*
 * Picks the block state that a worn item barrel is drawn as. getBlock hands the stack to
 * resolveBarrelState, which checks that the stack's item is a block item whose block is an
 * ItemBarrelBlock. It then finds the wood whose registered item barrel is that same block and
 * looks up the TFC barrel block for that wood in the block registry. That block's default state
 * gets its sealed property from isSealed. A null result comes back when the stack is not an item
 * barrel, when no wood matches, or when the registry entry is not a BarrelBlock.
 */
package dalbevik.tfcitembarrelsandmore.client.curios;

import com.eerussianguy.barrels_2012.client.BlockItemCurioRenderer;
import com.eerussianguy.barrels_2012.client.BodyCurioModel;

import net.dries007.tfc.common.blocks.devices.BarrelBlock;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.ItemBarrelBlock;

/**
 * Curios renderer for a worn {@link ItemBarrelBlock}, drawn as the matching TFC barrel block
 * in its sealed or unsealed state.
 */
public class ItemBarrelCurioRenderer extends BlockItemCurioRenderer {
    public ItemBarrelCurioRenderer() {
        super(new BodyCurioModel(bake("barrel"), "body"));
    }

    @Nullable
    @Override
    public BlockState getBlock(LivingEntity entity, ItemStack stack) {
        return resolveBarrelState(stack);
    }

    @Nullable
    private static BlockState resolveBarrelState(ItemStack stack) {
        if (stack.m_41720_() instanceof BlockItem blockItem && blockItem.m_40614_() instanceof ItemBarrelBlock) {
            TIBAMBlocks.Wood woodType = null;
            // Linear scan over every wood value, comparing by identity; the first wood whose
            // registered item barrel is this exact block instance wins.
            for (TIBAMBlocks.Wood wood : TIBAMBlocks.Wood.values()) {
                if (TIBAMBlocks.ITEM_BARRELS.get(wood).get() == blockItem.m_40614_()) {
                    woodType = wood;
                    break;
                }
            }
            // An item barrel block that no wood entry owns renders nothing rather than failing.
            if (woodType == null) return null;

            // The registry key is the wood's own mod namespace plus "wood/barrel/" and the wood
            // id, so woods from different mods resolve to their own barrel blocks.
            Block tfcBarrel = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(woodType.getMod(), "wood/barrel/" + woodType.getId()));
            if (tfcBarrel instanceof BarrelBlock barrelBlock) {
                return barrelBlock.m_49966_().m_61124_(BarrelBlock.SEALED, isSealed(stack));
            }
            return null;
        }
        return null;
    }

    private static boolean isSealed(ItemStack stack) {
        // A stack with no tag at all counts as unsealed.
        if (!stack.m_41782_()) return false;
        CompoundTag blockEntityTag = stack.m_41783_().m_128469_("BlockEntityTag");
        // The key check comes first, so a block entity tag without "Sealed" reads as unsealed.
        return blockEntityTag.m_128441_("Sealed") && blockEntityTag.m_128471_("Sealed");
    }
}
