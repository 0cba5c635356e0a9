/*
 * Draws an item barrel by rendering its block model into the solid buffer, then, only when the
 * client brace cache holds valid data for this position and the barrel faces a horizontal
 * direction, adds the brace on top through BraceRenderer. Nothing is drawn while the block entity
 * has no level.
 */
package dalbevik.tfcitembarrelsandmore.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

import dalbevik.tfcitembarrelsandmore.client.BraceClientCache;
import dalbevik.tfcitembarrelsandmore.common.BraceData;
import dalbevik.tfcitembarrelsandmore.common.blockentities.ItemBarrelBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.ItemBarrelBlock;

public class ItemBarrelRenderer implements BlockEntityRenderer<ItemBarrelBlockEntity> {

    private final RandomSource random = RandomSource.m_216327_();

    public ItemBarrelRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void m_6922_(ItemBarrelBlockEntity be, float partialTicks, PoseStack ps, MultiBufferSource buffers,
            int packedLight, int packedOverlay) {
        final BlockState state = be.m_58900_();

        if (be.m_58904_() == null) return;
        final BlockPos pos = be.m_58899_();
        final BraceData brace = BraceClientCache.get(pos);
        // Requires the FACING property to exist before reading it; a barrel facing up or down
        // counts as not side-facing, so it never shows a brace.
        final boolean sideFacing = state.m_61138_(ItemBarrelBlock.FACING) &&
                state.m_61143_(ItemBarrelBlock.FACING).m_122434_().m_122479_();
        // A missing cache entry, invalid brace data or vertical facing each skip the brace, while
        // the barrel model itself is still drawn.
        final boolean braced = brace != null && brace.isValid() && sideFacing;

        final Minecraft mc = Minecraft.m_91087_();
        final BakedModel model = mc.m_91289_().m_110910_(state);
        final ModelBlockRenderer modelRenderer = mc.m_91289_().m_110937_();
        ps.m_85836_();
        // Uses the solid render type for both the buffer and the model pass, with a white tint so
        // the model's own colours are unchanged.
        modelRenderer.renderModel(
                ps.m_85850_(),
                buffers.m_6299_(RenderType.m_110457_()),
                state,
                model,
                1.0F, 1.0F, 1.0F,
                packedLight,
                packedOverlay,
                ModelData.EMPTY,
                RenderType.m_110457_()
        );

        ps.m_85849_();

        if (braced) {
            BraceRenderer.render(ps, buffers, brace, state.m_61143_(ItemBarrelBlock.FACING), packedLight, packedOverlay, 0.0F);
        }
    }
}
