/*
 * When a sealable device's block entity is about to be removed on the server, drops the rod item
 * of any valid brace stored at its position. It then deletes that brace data and tells clients to
 * remove it.
 */
package dalbevik.tfcitembarrelsandmore.mixin;

import net.dries007.tfc.common.blockentities.InventoryBlockEntity;
import net.dries007.tfc.common.blocks.devices.SealableDeviceBlock;
import net.dries007.tfc.util.Helpers;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import dalbevik.tfcitembarrelsandmore.common.BraceData;
import dalbevik.tfcitembarrelsandmore.common.TIBAMCommonEvents;
import dalbevik.tfcitembarrelsandmore.common.network.TIBAMNetwork;

@Mixin(SealableDeviceBlock.class)
public class SealableDeviceBlockMixin {

    @Inject(
        method = "beforeRemove(Lnet/dries007/tfc/common/blockentities/InventoryBlockEntity;)V",
        at = @At("HEAD"),
        remap = false
    )
    private void dalbevik$onBeforeRemove(InventoryBlockEntity blockEntity, CallbackInfo ci) {
        Level level = blockEntity.m_58904_();
        // Stopping on a missing level or on the client keeps the drop and sync on the server,
        // which is also what lets the ServerLevel cast below hold.
        if (level == null || level.m_5776_()) return;
        BlockPos pos = blockEntity.m_58899_();
        BraceData data = TIBAMCommonEvents.getBraceData(level, pos);
        if (data == null || !data.isValid()) return;

        // Server-side only: drop the brace item, then clear and sync the brace
        ResourceLocation rodId;
        // Wood braces use the brace's own mod namespace: variant oak gives <mod>:wood/lumber/oak.
        // Every other type maps to tfc:metal/rod/<variant>.
        if (data.type.equals("wood")) {
            rodId = new ResourceLocation(data.mod, "wood/lumber/" + data.variant);
        } else {
            rodId = new ResourceLocation("tfc", "metal/rod/" + data.variant);
        }
        Item rodItem = ForgeRegistries.ITEMS.getValue(rodId);
        // An id that resolves to null or to the excluded vanilla item drops nothing, but the brace
        // is still cleared.
        if (rodItem != null && rodItem != Items.f_41852_) {
            Helpers.spawnItem(level, pos, new ItemStack(rodItem));
        }

        // Cleared only after the drop, because the item id above was built from this data.
        TIBAMCommonEvents.removeBraceData(level, pos);
        TIBAMNetwork.removeBrace(pos, (ServerLevel) level);
    }
}
