/*
 * Draws the exploration lamp as an item. It reads the mode from the stack, draws the search model
 * or the area model, and, when the stack reports lit, overlays the same flickering glow that
 * ExplorationLampBER draws for placed lamps. The glow takes the client level's game time, so an
 * item and a placed lamp with the same mode get identical colours at the same time. Without a
 * level it falls back to time 0.
 */
package dalbevik.tfcitembarrelsandmore.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.model.data.ModelData;

import dalbevik.tfcitembarrelsandmore.common.blockentities.ExplorationLampBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.items.ExplorationLampBlockItem;

public class ExplorationLampISTER extends BlockEntityWithoutLevelRenderer {

    /**
     * Only SEARCH selects SEARCH_MODEL; every other mode uses this model.
     */
    private static final ResourceLocation AREA_MODEL =
            new ResourceLocation("tfc_item_barrels_and_more", "block/exploration_lamp_area");
    private static final ResourceLocation SEARCH_MODEL =
            new ResourceLocation("tfc_item_barrels_and_more", "block/exploration_lamp_search");

    /**
     * The superclass gets two values taken from the Minecraft instance.
     */
    public ExplorationLampISTER() {
        super(Minecraft.m_91087_().m_167982_(),
              Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext,
                             PoseStack ps, MultiBufferSource buffers,
                             int packedLight, int packedOverlay) {
        Minecraft mc = Minecraft.m_91087_();
        Level level  = mc.f_91073_;

        var mode = ExplorationLampBlockItem.getModeFromStack(stack);

        ResourceLocation modelLoc = mode == ExplorationLampBlockEntity.Mode.SEARCH
                ? SEARCH_MODEL : AREA_MODEL;
        BakedModel model = mc.m_91304_().getModel(modelLoc);

        // No placed block exists, so the block state argument is null. The same Sheets render type
        // is used for the buffer and the final argument.
        mc.m_91289_().m_110937_().renderModel(
                ps.m_85850_(), buffers.m_6299_(Sheets.m_110790_()),
                null, model, 1f, 1f, 1f, packedLight, packedOverlay,
                ModelData.EMPTY,
                Sheets.m_110790_()
        );

        // An unlit stack shows only the model.
        if (!ExplorationLampBlockItem.isLit(stack)) return;

        // With no level, time 0 puts the glow in bucket 0, so its colours stay fixed.
        long gameTime = level != null ? level.m_46467_() : 0L;
        // No facing turn is applied here, so the glow sits where a north-facing placed lamp shows
        // it, whose turn is 0 degrees.
        ExplorationLampBER.drawGlow(mode, gameTime, ps, buffers);
    }
}
