/*
 * Attaches a Curios item capability to item barrel stacks so they can be worn. The handler runs
 * for every ItemStack that receives capabilities and compares the stack's item with the block item
 * of each entry in TIBAMBlocks.ITEM_BARRELS. Stacks that match none of them get nothing. A
 * matching stack gets a provider that hands out a lazily built ICurio only when asked for the
 * Curios item capability. That curio allows equipping only in the "back" slot, and only when the
 * stack's BlockEntityTag has its Sealed flag set.
 */
package dalbevik.tfcitembarrelsandmore.common.curios;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;

import top.theillusivec4.curios.api.CuriosCapability;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;

public class CuriosCompat {

    @SubscribeEvent
    public void onAttachCapabilities(AttachCapabilitiesEvent<ItemStack> event) {
        ItemStack stack = event.getObject();

        // Check if this item is a Item Barrel by matching the Item (supports all wood types)
        Item stackItem = stack.m_41720_();
        // anyMatch stops at the first barrel block whose item equals this stack's item, so every
        // wood variant registered in the map is accepted.
        boolean isItemBarrel = TIBAMBlocks.ITEM_BARRELS.values().stream()
                .anyMatch(registryObject -> {
                    Block block = registryObject.get();
                    return block.m_5456_() == stackItem;
                });
        // Returning here means stacks that are not barrels never receive a provider.
        if (!isItemBarrel) {
            return;
        }

        // Create a capability
        LazyOptional<ICurio> lazyOptional = LazyOptional.of(() -> new ICurio() {

            @Override
            public ItemStack getStack() {
                // The curio always refers to the same stack object the event was fired for, so its
                // tag is read live on each call.
                return stack;
            }

            @Override
            public boolean canEquip(SlotContext slotContext) {
                // Check if the slot identifier is "back"
                if (!slotContext.identifier().equals("back")) {
                    // The comparison is exact, so any other slot identifier refuses the barrel.
                    return false;
                }

                // Check if the barrel is sealed
                CompoundTag tag = stack.m_41783_();
                // A stack with no tag, or with no BlockEntityTag inside it, cannot be equipped.
                if (tag == null) {
                    return false;
                }
                if (!tag.m_128441_("BlockEntityTag")) {
                    return false;
                }
                CompoundTag blockEntityTag = tag.m_128469_("BlockEntityTag");

                // The result is the Sealed boolean stored in BlockEntityTag, so sealing or
                // unsealing the stored barrel changes the answer.
                return blockEntityTag.m_128471_("Sealed");
            }

        });

        // Attach the capability
        event.addCapability(new ResourceLocation("tfc_item_barrels_and_more", "curio_barrel"), new ICapabilityProvider() {
            @Nonnull
            @Override
            public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
                // orEmpty returns the curio only for the Curios ITEM capability and an empty
                // optional for any other, so other capability lookups on the stack are unaffected.
                // The side argument is ignored.
                return CuriosCapability.ITEM.orEmpty(cap, lazyOptional);
            }
        });
    }

}
